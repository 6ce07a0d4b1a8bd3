/*
 * Wraps a TextInputContainer as a configurable text field. applyProperties maps config keys onto
 * the inner text layout: text and hint by selected language, prefix, helper and error state, a
 * value from stored preferences, and optional apply and cross buttons whose actions run through
 * ButtonClickListener. validateParent runs the component's validators against the typed or stored
 * text and shows the first failure's error on the field.
 */
package app.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.action.Action
import app.action.ValidationRules
import app.adapters.PreferenceStore
import app.ui.view.GradientBuilder
import com.google.android.material.textfield.TextInputLayout
import com.galsavik.poslite.R
import org.json.JSONObject
import textinput.TextInputContainer

class TextInputView : BaseComponent<TextInputContainer> {

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)

    override fun validateParent(parent: ContainerElement<*>?): Boolean {

        // A hidden field always passes, and any previous error is removed.
        if (view!!.visibility == View.GONE) {
            clearError()
            return true
        }
        // Each validator checks the typed text or, when it has a param, the value getStoredValue
        // returns for that param, which must not be null.
        if (!validators.isNullOrEmpty()) {
            clearError()
            validators!!.forEach { model ->
                val isValid =
                    if (model.param.isNullOrEmpty()) {
                        ValidationRules.validateText(
                            model,
                            parent!!,
                            view!!.mEditText.editText?.text.toString()
                        )
                    } else {
                        val editTextText = getStoredValue(model.param.orEmpty())!!
                        ValidationRules.validateText(model, parent!!, editTextText)
                    }

                // "empty" validators also turn off error display on the TextInputLayout children
                // of container at the listed indexes, whether or not the check passed.
                if (model.type.equals("empty", true)) {
                    model.resetChildAtIndex?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { indexToFindInView ->
                                if (container.getChildAt(indexToFindInView) is TextInputLayout) {
                                    (container.getChildAt(indexToFindInView) as TextInputLayout).isErrorEnabled =
                                        false
                                }
                            }
                        }
                    }
                }
                // forEach is inline, so this return leaves validateParent itself. The first
                // failing validator shows its error and stops the rest, while each passing one
                // clears the error.
                if (!isValid) {
                    showError(model.error.orEmpty(), view!!.mEditText.editText!!)
                    return isValid
                } else {
                    clearError()
                }
            }
        }
        // Reached when there are no validators or when all of them pass.
        return true
    }

    /** The action of the cross button ("OnCrossClickAction"). */
    @JvmField
    var crossClickAction: Action? = null

    fun clearError() {
        view?.mEditText?.isErrorEnabled = false
    }

    fun showError(error: String, editText: EditText) {
        // When the container holds exactly two children, the second is made visible; then the
        // error text is set and the field takes focus.
        if (view!!.childCount == 2) view!!.getChildAt(1).visibility = View.VISIBLE
        view?.mEditText?.error = error
        editText.requestFocus()
    }


    override fun applyProperties() {
        super.applyProperties()

        if (config.has("backgroundGradient") && config.optJSONObject("backgroundGradient") != null) {
            view?.let {
                val gradCfg = config.optJSONObject("backgroundGradient")!!
                it.background = GradientBuilder(context, gradCfg).buildDrawable()
            }
        }
        // The English strings are used when the stored language is "en" or empty. Any other
        // language uses the "-hi" key and, if that key is absent, leaves the text or hint
        // unchanged.
        val selectedLanguage =
            PreferenceStore(context).getString("language") //en, hi
        if (config.has("text")) {
            if (selectedLanguage.equals("en") || selectedLanguage.equals(""))
                view?.mEditText?.editText?.setText(config.getString("text"))
            else if (config.has("text-hi")) {
                view?.mEditText?.editText?.setText(config.getString("text-hi"))
            }
        }

        if (config.has("hint")) {
            if (selectedLanguage.equals("en") || selectedLanguage.equals(""))
                view?.mEditText?.hint = config.getString("hint")
            else if (config.has("hint-hi")) {
                view?.mEditText?.hint = config.getString("hint-hi")
            }
        }

        if (config.has("setHelperEnabled")) {
            view?.mEditText?.isHelperTextEnabled = config.optBoolean("setHelperEnabled")
        }
        if (config.has("setHintEnabled")) {
            view?.mEditText?.isHintEnabled = config.optBoolean("setHintEnabled")
        }
        if (config.has("enabled")) {
            // "enabled" must be a number; only 1 enables the view, and any other number disables
            // it.
            view?.isEnabled = config.getInt("enabled") == 1
        }
        if (config.has("focusable")) {
            view?.isFocusable = config.optBoolean("focusable")
        }
        if (config.has("prefixText")) {
            view?.mEditText?.prefixText = config.optString("prefixText")
        }
        if (config.has("prefixTextColor")) {
            view?.mEditText?.setPrefixTextColor(
                ColorStateList.valueOf(
                    Color.parseColor(
                        config.optString(
                            "prefixTextColor"
                        )
                    )
                )
            )
        }
        // Only the key's presence matters; its value is not read.
        if (config.has("prefixTextStyle")) {
            view?.mEditText?.setPrefixTextAppearance(R.style.PrefixTextInput)
        }
        // An "errorMsg" shows the error as soon as the properties are applied, before any
        // validation, and moves focus to the field.
        if (config.has("errorMsg")) {
            val errorMsg = config.optString("errorMsg")
            showError(errorMsg, view?.mEditText?.editText!!)
        }

        // This runs after "text", so a "preferenceGet" key overrides it, and an empty stored value
        // clears the field.
        if (config.has("preferenceGet")) {
            val store = PreferenceStore(context)
            val preferenceGetKey = config.optString("preferenceGet")
            val preferenceGetValue = store.getString(preferenceGetKey)
            if (preferenceGetValue.isNotEmpty()) {
                view?.mEditText?.editText?.setText(preferenceGetValue)
            } else {
                view?.mEditText?.editText?.setText("")
            }
        }

        if (config.has("removeEdittextUnderline") && config.getBoolean("removeEdittextUnderline")) {
            view?.mEditText?.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE)
        }

        if (config.has("focusableInTouchMode")) {
            view?.isFocusableInTouchMode = config.getBoolean("focusableInTouchMode")
            view?.isClickable = true
        }

        // These text appearances are set on every call, after all the config keys above.
        view?.mEditText?.setHintTextAppearance(R.style.HintStyle)
        view?.mEditText?.setHelperTextTextAppearance(R.style.HintStyle)
        view?.mEditText?.setErrorTextAppearance(R.style.ErrorHintStyle)

        // The buttons only become visible here; a button without its matching action key gets no
        // click listener.
        if (config.has("applyButtonEnabled") && config.optBoolean("applyButtonEnabled", false)) {
            view?.mApplyButton?.visibility = View.VISIBLE

        }

        if (config.has("crossButtonEnabled") && config.optBoolean("crossButtonEnabled", false)) {
            view?.mCrossButton?.visibility = View.VISIBLE
        }

        // The apply action is the component's onClickAction; the cross action below has its own
        // field. The apply listener is set on the apply button only.
        if (config.has("OnApplyClickAction")) {
            onClickAction = Action.Factory.createWithParent(
                this,
                config.optJSONObject("OnApplyClickAction"), sharedConfig
            )
            try {

                // The when has only an else branch, so every click reaches ButtonClickListener
                // with index 0; the cross button below uses index 1.
                view?.mApplyButton?.setOnClickListener { v ->
                    when (v.id) {

                        else -> {

                            ButtonClickListener(this, 0).onClick(v)
                        }
                    }
                }

            } catch (e: Exception) {
                // An exception while attaching the listener is caught and discarded, and
                // onClickAction stays set.
                e.localizedMessage
            }
        }

        if (config.has("OnCrossClickAction")) {
            crossClickAction = Action.Factory.createWithParent(
                this,
                config.optJSONObject("OnCrossClickAction"), sharedConfig
            )
            try {

                // Both buttons run their action through ButtonClickListener.
                view?.mCrossButton?.setOnClickListener { v ->
                    when (v.id) {

                        else -> {
                            ButtonClickListener(this, 1).onClick(v)
                        }
                    }
                }

            } catch (e: Exception) {
                e.localizedMessage
            }
        }

    }

    override fun buildView(context: Context): TextInputContainer {
        return TextInputContainer(context)
    }
}
