/*
 * Reacts to a date chosen in a DatePickerDialog owned by a DatePickerAction. Type 0 only opens a
 * TimePickerDialog when the config sets withTimePicker, handing day, month and year to a
 * TimeSelectListener that formats date and time together. Any other type formats the date alone
 * and posts a TextUpdateTask to each component listed in onSelectionAction, choosing the task kind
 * by the component's class. Checked exceptions such as ParseException are rethrown from the
 * callback undeclared.
 */
package app.action;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.DatePicker;

import app.card.BaseComponent;
import app.card.EditTextComponent;
import app.card.TextElement;
import app.card.TextInputField;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DateSelectListener implements DatePickerDialog.OnDateSetListener {

   public final DatePickerAction host;
   public final int type;


   public DateSelectListener(DatePickerAction host, int type) {
      this.type = type;
      this.host = host;
   }

   @Override
   public final void onDateSet(DatePicker view, int year, int month, int day) {
      try {
         switch(this.type) {
         default:
            Action owner = this.host;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            // The picker's month is zero-based, hence month + 1 in every string built from it.
            Log.d("DATEPICKER", day + "-" + (month + 1) + "-" + year);
            JSONArray actions = owner.config.optJSONArray("onSelectionAction");
            if(actions != null) {
               // Walks indices 0 to length - 1; an empty array posts nothing and still returns.
               IntIterator iterator = RangesKt.until(0, actions.length()).iterator();

               while(iterator.hasNext()) {
                  JSONObject item = actions.optJSONObject(iterator.nextInt());
                  int id = item.optInt("id");
                  BaseComponent component = owner.findCard(id);
                  StringBuilder message = (new StringBuilder("|setText for id |")).append(id).append(" values = ");
                  Intrinsics.checkNotNullParameter(message.append(item).toString(), "value");
                  // The "d-M-yyyy" text is parsed with dd-MM-yyyy and reformatted as "dd MMM,
                  // yyyy" with English month names; day 5 with month index 2 gives "05 Mar, "
                  // followed by the four-digit year.
                  String text = (new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)).format((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)).parse(day + "-" + (month + 1) + "-" + year)).toString();
                  // TextInputField, TextElement and EditTextComponent map to TextUpdateTask kinds
                  // 0, 1 and 2; each new Handler posts to the calling thread's looper, so the
                  // update runs after this callback returns.
                  if(component instanceof TextInputField) {
                     (new Handler()).post((Runnable)(new TextUpdateTask(component, text, 0)));
                  }

                  if(component instanceof TextElement) {
                     (new Handler()).post((Runnable)(new TextUpdateTask(component, text, 1)));
                  }

                  if(component instanceof EditTextComponent) {
                     (new Handler()).post((Runnable)(new TextUpdateTask(component, text, 2)));
                  }
               }
               return;
            }
            // Reached only when onSelectionAction is absent, in which case the date is just
            // logged.
            break;
         case 0:
            DatePickerAction action = this.host;
            Intrinsics.checkNotNullParameter(action, "this$0");
            // The holder starts with a null element; TimeSelectListener fills it with the
            // formatted date and time once a time is picked.
            Ref.ObjectRef textDisplay = new Ref.ObjectRef();
            // Without withTimePicker the type-0 path ends here; the time dialog opens at the
            // action's hour and minute in 12-hour mode.
            if(action.config.optBoolean("withTimePicker")) {
               (new TimePickerDialog(action.context, new TimeSelectListener(textDisplay, day, month, year, action), action.hour, action.minute, false)).show();
            }
         }
      } catch (Throwable thrown) {
         // SimpleDateFormat.parse throws the checked ParseException, which onDateSet cannot
         // declare, so it leaves through sneakyThrow.
         throw sneakyThrow(thrown);
      }

   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

}
