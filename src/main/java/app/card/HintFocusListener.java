/*
 * Ties an edit-text component's hint to its focus state, reading the text to restore from the
 * component's JSON config.
 */
package app.card;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class HintFocusListener implements View.OnFocusChangeListener {
    public final EditTextComponent component;

    public HintFocusListener(EditTextComponent editTextComponent) {
        this.component = editTextComponent;
    }

    // Clears the hint while focused and restores the placeholder otherwise.
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        EditTextComponent editTextComponent = this.component;
        if (hasFocus) {
            // A null view, as before rendering, makes focus changes do nothing.
            TextInputEditText textInputEditText = (TextInputEditText) editTextComponent.view;
            if (textInputEditText != null) {
                textInputEditText.setHint("");
                return;
            }
            return;
        }
        TextInputEditText textInputEditText2 = (TextInputEditText) editTextComponent.view;
        if (textInputEditText2 != null) {
            // If editText_placeholder is absent the hint becomes "0"; an empty value in the config
            // gives an empty hint.
            textInputEditText2.setHint(editTextComponent.config.optString("editText_placeholder", "0"));
        }
    }
}
