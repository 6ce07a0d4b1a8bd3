/*
 * Intercepts touches on a check box card so that its state changes only through validated clicks,
 * picking the rule set from the config's OnTouchAction object by the current state.
 */
package app.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import app.action.ValidationRules;

import java.util.Objects;

import org.json.JSONObject;

public final class CheckBoxTouchListener implements View.OnTouchListener {
    public final CheckBoxCard card;

    public CheckBoxTouchListener(CheckBoxCard checkBoxCard) {
        this.card = checkBoxCard;
    }

    // Toggles the box itself only when its validation rules pass; otherwise the touch is consumed.
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        CheckBoxCard checkBoxCard = this.card;
        // The current state becomes the key "1" or "0" into OnTouchAction, so each state can carry
        // its own rules.
        String checkValue = ((CheckBox) checkBoxCard.view).isChecked() ? "1" : "0";
        JSONObject optJSONObject = checkBoxCard.config.optJSONObject("OnTouchAction");
        // A config without OnTouchAction throws NullPointerException on the first touch.
        Objects.requireNonNull(optJSONObject);
        JSONObject optJSONObject2 = optJSONObject.optJSONObject(checkValue);
        if (optJSONObject2 != null && (optJSONObject2.has("validateId") || optJSONObject2.has("validateIdsCombine"))) {
            // Only the finger-up event can trigger the click; down and move events are swallowed,
            // as is any touch whose rules lack both validate keys.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && new ValidationRules(optJSONObject2, checkBoxCard).isValid()) {
                ((CheckBox) checkBoxCard.view).performClick();
                return true;
            }
        }
        return true;
    }
}
