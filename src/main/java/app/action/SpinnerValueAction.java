/*
 * Sets the selection of Spinner components named in the config's values array. For each entry it
 * resolves a value, first by mapping an extras value through the entry's "key" and "values" table,
 * then, if that gives nothing, by reading the extras key named by setSpinner, and posts a kind-6
 * TextUpdateTask for the component. Emits true after the loop and false if any step throws.
 */
package app.action;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Spinner;

import app.card.BaseComponent;
import app.log.ExceptionLogger;
import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerValueAction extends Action {

   public static final int DEFAULT_FLAG = 0;


   public SpinnerValueAction(BaseComponent card, JSONObject config, JSONObject extras) {
      super(card, config, extras, new JSONObject());
   }

   @Override
   public Observable<Boolean> run2() {
      try {
         JSONArray values = this.config.optJSONArray("values");
         if (values != null) {
            int index = 0;

            for (int length = values.length(); index < length; ++index) {
               JSONObject item = values.optJSONObject(index);
               int id = item.optInt("id");
               String value = this.lookupValue(item);
               if (TextUtils.isEmpty((CharSequence)value)) {
                  String key = item.optString("setSpinner");
                  value = this.extras.optString(key);
               }

               BaseComponent component = this.findCard(id);
               // Entries whose id finds no component, or whose component's view is not a Spinner,
               // are skipped.
               if (component != null && component.view instanceof Spinner) {
                  Handler handler = new Handler();
                  TextUpdateTask task = new TextUpdateTask(component, value, 6);
                  handler.post(task);
               }
            }
         }
         return Observable.just(Boolean.valueOf(true));
      } catch (Exception e) {
         // Logs only when the exception carries a message; the result is false either way.
         if (!TextUtils.isEmpty("o1") && !TextUtils.isEmpty(e.getMessage())) {
            ExceptionLogger.log("o1", e, "o1", "tag", e, "exception");
         }

         return Observable.just(Boolean.valueOf(false));
      }
   }

   public final String lookupValue(JSONObject item) {
      if (item.has("key") && item.has("values")) {
         JSONObject extras = this.extras;
         String key = item.optString("key");
         String selected = extras.optString(key);

         // "values" is a pipe-separated list of key:value pairs; "a:Alpha|b:Beta" with selected
         // "b" returns "Beta", and the first entry containing the selected text wins, so an empty
         // selection matches the first entry.
         for(String entry : item.optString("values").split("\\|", -2)) {
            if (entry.contains(selected)) {
               return entry.split(":")[1];
            }
         }
      }

      // An empty result sends the caller to the setSpinner fallback.
      return "";
   }
}
