/*
 * Fills an edit-text component's text in reaction to bus events. The constructor used decides
 * which event is handled: the component-first order sets type 0 and handles ImeiScanEvent, while
 * the store-first order sets type 1 and handles LanguageEvent. The text comes from the component's
 * JSON config or from the preference store, and objects of other classes are ignored.
 */
package app.card;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

import app.adapters.PreferenceStore;
import app.bus.ImeiScanEvent;
import app.bus.LanguageEvent;
import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class TextFillConsumer implements Consumer<Object> {
    public final int type;
    public final EditTextComponent owner;
    public final PreferenceStore preferences;

    /**
     * Argument order alone selects the mode, so swapping the two arguments at a call site changes
     * the behaviour without a compile error.
     */
    public TextFillConsumer(EditTextComponent editTextComponent, PreferenceStore preferenceStore) {
        this.type = 0;
        this.owner = editTextComponent;
        this.preferences = preferenceStore;
    }

    public TextFillConsumer(PreferenceStore preferenceStore, EditTextComponent editTextComponent) {
        this.type = 1;
        this.preferences = preferenceStore;
        this.owner = editTextComponent;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EditTextComponent editTextComponent = this.owner;
                PreferenceStore preferenceStore = this.preferences;
                if (obj instanceof ImeiScanEvent) {
                    EditText editText = (TextInputEditText) editTextComponent.view;
                    boolean z = false;
                    // An event matches only when it names this view's Android id.
                    if (editText != null && editText.getId() == ((ImeiScanEvent) obj).viewId) {
                        z = true;
                    }
                    // A matching event with a default in the config sets that fixed text and never
                    // reads the scanned value from preferences.
                    if (z && editTextComponent.config.has("default")) {
                        EditText editText2 = (TextInputEditText) editTextComponent.view;
                        if (editText2 != null) {
                            editText2.setText(editTextComponent.config.optString("default"));
                            return;
                        }
                        return;
                    }
                    // This id check gives the same result as the first one, so the branch below
                    // runs exactly when the event matches and the config has no default.
                    EditText editText3 = (TextInputEditText) editTextComponent.view;
                    if (editText3 != null && editText3.getId() == ((ImeiScanEvent) obj).viewId) {
                        z = true;
                    }
                    if (z) {
                        EditText editText4 = (TextInputEditText) editTextComponent.view;
                        if (editText4 != null) {
                            // The text is read from the store under the key the event carries.
                            editText4.setText(preferenceStore.getString(((ImeiScanEvent) obj).prefKey));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                PreferenceStore preferenceUtils = this.preferences;
                EditTextComponent component = this.owner;
                if (obj instanceof LanguageEvent) {
                    String language = preferenceUtils.getString("language");
                    // Any stored language other than "en" or the empty string, including a null
                    // result, selects text-hi; otherwise text is used, and a missing key sets an
                    // empty string.
                    if (!Objects.equals(language, "en") && !Objects.equals(language, "")) {
                        EditText editText5 = (TextInputEditText) component.view;
                        if (editText5 != null) {
                            editText5.setText(component.config.optString("text-hi"));
                            return;
                        }
                        return;
                    }
                    EditText editText6 = (TextInputEditText) component.view;
                    if (editText6 != null) {
                        editText6.setText(component.config.optString("text"));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
