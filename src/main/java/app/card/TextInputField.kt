/*
 * Wraps a Material TextInputLayout as a card element driven by JSON config, and supplies its text
 * as a value. applyProperties sets text, hint, styling and state from config keys, then subscribes
 * FieldEventListener instances on the buses. populate adds the inner EditText and, when
 * onTextComplete is configured, a watcher and the completion action. validateParent runs the
 * validators and reports the first failure through showError. showError then installs a fresh
 * TextChangeWatcher, which can clear the error styling and runs completion after valid edits.
 */
package app.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.action.Action
import app.action.ValidationRules
import app.adapters.PreferenceStore
import app.model.CallbackDispatcher
import app.model.CardLoadController
import app.model.ShareStateHolder
import app.model.TabBusHolder
import app.model.WidgetBusHolder
import app.actions.MultiKindHandler
import app.actions.MultiKindTaskHandler
import app.action2.ViewActions
import com.google.android.material.textfield.TextInputLayout
import com.galsavik.poslite.R
import org.json.JSONObject
import kotlin.math.min

class TextInputField : ContainerElement<ViewGroup>, ValueProvider {
    /**
     * Built in populate from onTextComplete and executed by TextChangeWatcher.afterTextChanged.
     */
    var completion: Action? = null
    /**
     * Kept so that setTextWatcher can detach the old watcher before it adds a new one.
     */
    private var textWatcher: TextChangeWatcher? = null
    /**
     * Read by FieldEventListener mode 0 to choose the language.
     */
    val prefs: PreferenceStore = PreferenceStore(context)

    constructor(cfg: JSONObject, base: JSONObject?, view: ViewGroup) : super(cfg, base, view)

    constructor(cfg: JSONObject, base: JSONObject?, parent: ContainerElement<*>?) : super(cfg, base, parent)

    /**
     * Each setting below applies only when its key is present in config. All of them reach the
     * widget by casting view to TextInputLayout.
     */
    override fun applyProperties() {
        super.applyProperties()
        val language = PreferenceStore(context).getString("language")
        if (config.has("text")) {
            // For any language other than English or empty, the text changes only if "text-hi"
            // exists; otherwise the EditText keeps its current text. Hints follow the same rule.
            if (language.equals("en") || language == "") {
                (view as TextInputLayout?)?.editText?.setText(config.optString("text"))
            } else if (config.has("text-hi")) {
                (view as TextInputLayout?)?.editText?.setText(config.optString("text-hi"))
            }
        }
        if (config.has("hint")) {
            if (language.equals("en") || language == "") {
                (view as TextInputLayout?)?.hint = config.optString("hint")
            } else if (config.has("hint-hi")) {
                (view as TextInputLayout?)?.hint = config.optString("hint-hi")
            }
        }
        if (config.has("setHelperEnabled")) {
            val helperEnabled: Boolean = config.optBoolean("setHelperEnabled")
            (view as TextInputLayout?)?.isHelperTextEnabled = helperEnabled
        }
        if (config.has("setHintEnabled")) {
            val hintEnabled: Boolean = config.optBoolean("setHintEnabled")
            (view as TextInputLayout?)?.isHintEnabled = hintEnabled
        }
        if (config.has("enabled")) {
            // Read as an integer: 1 enables the layout, and any other value disables it.
            val enabled: Boolean = config.optInt("enabled") == 1
            (view as TextInputLayout?)?.isEnabled = enabled
        }
        if (config.has("focusable")) {
            (view as TextInputLayout?)?.isFocusable = config.optBoolean("focusable")
        }
        if (config.has("prefixText")) {
            (view as TextInputLayout?)?.prefixText = config.optString("prefixText")
        }
        if (config.has("prefixTextColor")) {
            (view as TextInputLayout?)?.setPrefixTextColor(
                ColorStateList.valueOf(Color.parseColor(config.optString("prefixTextColor"))))
        }
        if (config.has("prefixTextStyle")) {
            (view as TextInputLayout?)?.setPrefixTextAppearance(R.style.PrefixTextInput)
        }
        // A configured errorMsg is shown as soon as the properties are applied, which also
        // installs a text watcher through showError.
        if (config.has("errorMsg") && view != null) {
            val errorText: String = config.optString("errorMsg")
            showError(errorText, (view as TextInputLayout?)?.editText)
        }
        if (config.has("preferenceGet")) {
            val store = PreferenceStore(context)
            // Copies the string stored under the configured key into the EditText.
            val key: String = config.optString("preferenceGet")
            val value = store.getString(key)
            if (value.isEmpty()) {
                (view as TextInputLayout?)?.editText?.setText("")
            } else {
                (view as TextInputLayout?)?.editText?.setText(value)
            }
        }
        if (config.has("removeEdittextUnderline") && config.optBoolean("removeEdittextUnderline")) {
            (view as TextInputLayout?)?.boxBackgroundMode = 0
        }
        if (config.has("focusableInTouchMode")) {
            (view as TextInputLayout?)?.isFocusableInTouchMode = config.optBoolean("focusableInTouchMode")
            (view as TextInputLayout?)?.isClickable = true
        }
        (view as TextInputLayout?)?.setErrorTextAppearance(R.style.ErrorHintStyle)
        (view as TextInputLayout?)?.setHintTextAppearance(R.style.HintStyle)
        (view as TextInputLayout?)?.setHelperTextTextAppearance(R.style.HintStyle)
        // Listen on the buses that can update this field; the mode tells the listener which event it handles.
        // The subscriptions end when the activity is destroyed.
        val disposables = ViewActions.findActivity(context).disposables
        // Mode 0 on the widget bus handles language changes.
        disposables.add(WidgetBusHolder.getInstance().bus.subscribe(FieldEventListener(this, 0),
            MultiKindTaskHandler.TASK_TWENTY_TWO, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
        // Modes 1 and 4 on the tab bus both reach the calculation branch of FieldEventListener.
        disposables.add(TabBusHolder.getInstance().bus.subscribe(FieldEventListener(this, 1),
            MultiKindHandler.KIND_TWENTY_FIVE, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
        // Mode 2 on the share-state bus handles sums.
        disposables.add(ShareStateHolder.getInstance().bus.subscribe(FieldEventListener(this, 2),
            CallbackDispatcher(ShareStateHolder.getInstance()), io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()))
        // Mode 3 receives scan events from the card load controller.
        disposables.add(CardLoadController.getInstance().subscribe(FieldEventListener(this, 3)))
        disposables.add(TabBusHolder.getInstance().bus.subscribe(FieldEventListener(this, 4),
            MultiKindHandler.KIND_TWENTY_FIVE, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()))
    }

    /**
     * Returns false at the first failing rule, after showing that rule's error. Otherwise it
     * returns true.
     */
    override fun validateParent(viewActions: ContainerElement<*>?): Boolean {
        // A hidden field always passes validation.
        if (view != null && view!!.visibility == View.GONE) {
            clearError()
            return true
        }
        val validatorList = validators
        if (validatorList != null && validatorList.size > 0) {
            clearError()
            for (rule in validatorList) {
                // A rule with an empty param checks the field's own text. Otherwise it checks the
                // value that getStoredValue returns for param.
                val result = if (TextUtils.isEmpty(rule.param)) {
                    val fieldText: Editable? = (view as TextInputLayout?)?.editText?.text
                    ValidationRules.validateText(rule, viewActions!!, fieldText.toString())
                } else {
                    val storedValue = getStoredValue(rule.param)!!
                    ValidationRules.validateText(rule, viewActions!!, storedValue)
                }
                // For an "empty" rule, the children of container at the listed indexes that are
                // TextInputLayouts have their error display turned off. This happens whether or
                // not the rule passes.
                if ("empty".equals(rule.type, ignoreCase = true) &&
                    rule.resetChildAtIndex != null && rule.resetChildAtIndex!!.isNotEmpty()) {
                    for (childIndex in rule.resetChildAtIndex!!) {
                        val childView = container.getChildAt(childIndex)
                        if (childView is TextInputLayout) {
                            childView.isErrorEnabled = false
                        }
                    }
                }
                if (!result) {
                    showError(rule.error, (view as TextInputLayout?)?.editText)
                    return false
                } else {
                    clearError()
                }
            }
        }
        return true
    }

    override fun populate() {
        // An "editText" config entry becomes a child element and is rendered into this one.
        // Otherwise a plain EditText is added.
        if (config.has("editText")) {
            createChildWithExtra(config.optJSONObject("editText"), sharedConfig).render(context, true)
        } else {
            val editText = EditText(context)
            (view as TextInputLayout?)?.addView(editText)
        }
        if (config.has("onTextComplete")) {
            // false means edits do not clear the error styling. The watcher then only checks the
            // rules and runs completion.
            setTextWatcher(false)
            completion = Action.Factory.createWithParent(this, config.optJSONObject("onTextComplete"), null)
        }
    }

    fun clearError() {
        (view as TextInputLayout?)?.isErrorEnabled = false
    }

    /**
     * Only one TextChangeWatcher stays attached, so a single edit does not run completion more
     * than once.
     */
    fun setTextWatcher(afterError: Boolean) {
        val editText = (view as TextInputLayout?)?.editText
        textWatcher?.let { editText?.removeTextChangedListener(it) }
        val watcher = TextChangeWatcher(afterError, this)
        textWatcher = watcher
        editText?.addTextChangedListener(watcher)
    }

    fun showError(message: String?, editText: EditText?) {
        val container = view as TextInputLayout
        // When the layout has exactly two children, the second one is made visible before the
        // error is set.
        if (container.childCount == 2) {
            container.getChildAt(1).visibility = View.VISIBLE
        }
        (view as TextInputLayout?)?.error = message
        // The text takes the configured error_color, or "#EB0000" if none is set.
        editText?.setTextColor(Color.parseColor(config.optString("error_color", "#EB0000")))
        // Handler() binds to the calling thread's looper, so UiThreadStep runs on that thread
        // about 100 ms later.
        Handler().postDelayed(UiThreadStep(this), 100)
        if (config.optBoolean("showToast", false)) {
            ViewActions.findActivity(context).showProgressToast(message, null, null)
        }
        editText?.requestFocus()
        // Each call replaces the previous watcher. By default it resets the error styling on the next edit.
        setTextWatcher(config.optBoolean("set_textWatcher_afterError", true))
    }

    /**
     * The cursor moves to the end of the new text. For example, the value "abc" puts the cursor at
     * position 3.
     */
    fun setText2(value: String) {
        if ((view as TextInputLayout?)?.editText != null) {
            (view as TextInputLayout?)?.editText?.setText(value)
            (view as TextInputLayout?)?.editText?.setSelection(
                min((view as TextInputLayout?)?.editText?.length()!!, value.length)
            )
        }
    }

    override fun getValue(): String {
        // Returns "" when there is no view or no EditText.
        return (view as TextInputLayout?)?.editText?.text?.toString() ?: ""
    }

    override fun buildView(context: Context): View {
        // Every cast of view to TextInputLayout in this class depends on this return type.
        return TextInputLayout(context, null)
    }

    class TextChangeWatcher(
        private val resetStyle: Boolean,
        private val owner: TextInputField,
    ) : TextWatcher {
        /**
         * Nothing needs doing before the text changes.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (resetStyle) {
                owner.clearError()
                val editText = (owner.view as TextInputLayout?)?.editText
                // Black replaces the error_color that showError set.
                editText?.setTextColor(Color.parseColor("#000000"))
                owner.view?.let { layout ->
                    (layout as TextInputLayout?)?.setHintTextAppearance(R.style.HintStyle)
                    (layout as TextInputLayout?)?.setHelperTextTextAppearance(R.style.HintStyle)
                    (layout as TextInputLayout?)?.setErrorTextAppearance(R.style.ErrorHintStyle)
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            // The onTextComplete action runs only once every rule passes.
            val ruleList = owner.validators
            var isValid = true
            if (ruleList != null && ruleList.size > 0) {
                for (rule in ruleList) {
                    val fieldText = (owner.view as TextInputLayout?)?.editText?.text
                    // The owner's parent is passed as the validation context, so parent must be
                    // non-null whenever an edit happens.
                    if (!ValidationRules.validateText(rule, owner.parent!!, fieldText.toString())) {
                        isValid = false
                        break
                    }
                }
            }
            if (isValid) {
                owner.completion?.execute()
            }
        }
    }

    companion object {
        /**
         * Holds 0, the same number passed as the mode of the language listener.
         */
        const val DEFAULT_MODE: Int = 0
    }
}
