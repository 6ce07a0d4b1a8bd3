/*
 * Watches key presses on an edit-text component so that deleting past the start of its text can
 * trigger the action this listener holds.
 */
package app.card;

import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;

import app.action.Action;

public final class BackspaceKeyListener implements View.OnKeyListener {
    public final Action action;
    public final EditTextComponent component;

    public BackspaceKeyListener(EditTextComponent editTextComponent, Action action) {
        this.component = editTextComponent;
        this.action = action;
    }

    // On backspace in an empty field, runs the action after a short delay.
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        EditTextComponent editTextComponent = this.component;
        Action action = this.action;
        // Only the key-down half of a delete press counts, so one press schedules the action once
        // rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppCompatEditText editText = (TextInputEditText)editTextComponent.view;
            Editable s;
            if (editText == null) {
                s = null;
            } else {
                s = editText.getText();
            }

            // A null view, null text or text of only whitespace all count as empty; the 100 ms
            // post goes through a Handler tied to the current thread's looper.
            if (s == null || kotlin.text.StringsKt.isBlank(s)) {
                (new Handler()).postDelayed(new UiThreadStep(action), 100L);
            }
        }

        // Returning false leaves the event to the view, so the delete still reaches the field.
        return false;
    }
}
