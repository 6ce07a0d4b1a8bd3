/*
 * Looks up the component named by the config's id and starts its animations, emitting false when
 * id is missing and true otherwise, even when no component matches.
 */
package app.action;

import app.card.BaseComponent;
import io.reactivex.Observable;

import org.json.JSONObject;

public class ResetAction extends Action {

   public ResetAction(BaseComponent card, JSONObject config, JSONObject extras) {
      super(card, config, extras, new JSONObject());
   }

   @Override
   public Observable<Boolean> run2() {
      if (!this.config.has("id")) {
         return Observable.just(Boolean.valueOf(false));
      } else {
         int id = this.config.optInt("id");
         BaseComponent component = this.findCard(id);
         if (component != null) {
            component.startAnimations();
         }

         return Observable.just(Boolean.valueOf(true));
      }
   }
}
