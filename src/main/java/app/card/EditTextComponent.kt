package app.card

import app.action2.ViewActions
import com.galsavik.poslite.utils.AppUtils
import app.action.Action
import app.action.ValidationRules
import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.ui.click.ClickHandler
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.galsavik.poslite.EventActivity
import app.dispatch.TaskRunnable
import app.typeface.TypefaceProvider
import app.adapters.KeyboardHelper
import app.adapters.PreferenceStore
import app.ui.view.ClearIconTextWatcher
import app.ui.view.EditTextTouchListener
import app.model.CardLoadController
import app.model.WidgetBusHolder
import org.json.JSONObject
import app.actions.MultiKindTaskHandler
import app.log.Timber
import push.util.isNotNull

/**
 * UI component that builds a TextInputEditText and configures it from its view JSON.
 */
class EditTextComponent : BaseComponent<View>, ValueProvider {

    /**
     * Hands the config, shared config and owning container straight to BaseComponent; use this
     * overload when the component sits inside another component rather than a plain view group.
     */
    constructor(config: JSONObject?, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(
        config,
        sharedConfig,
        parent
    )

    /**
     * Same as the other constructor, but the parent is a raw Android ViewGroup instead of a
     * ContainerElement.
     */
    constructor(config: JSONObject?, sharedConfig: JSONObject?, parent: ViewGroup?) : super(
        config,
        sharedConfig,
        parent
    )

    // The built view as an edit text, or null before it exists
    private val clear: TextInputEditText?
        get() = view as TextInputEditText?

    override fun getValue(): String {
        // Kotlin's toString on a null receiver yields the text "null", so before the view exists
        // this returns that four-letter string rather than an empty one.
        return clear?.text.toString()
    }

    override fun buildView(context: Context): View {
        // The view must stay a TextInputEditText, because the clear getter casts view to that type
        // and every property setter below goes through it.
        return TextInputEditText(context, null)
    }

    /**
     * Inside a TextInputField the left padding is fixed at dipToPxInt(5) and the configured left
     * side is ignored; the configured right side is kept as is.
     */
    override fun applyPadding() {
        if (parent is TextInputField) {
            val padding = getSides("padding")
            // setPadding takes left, top, right, bottom, so padding[1] and padding[3] get
            // dipToPxInt(6) added; for example sides of 0, 8, 4, 8 px with dipToPxInt(6) = 12 give
            // top 20, right 4 and bottom 20.
            clear?.setPadding(dipToPxInt(5), padding[1] + dipToPxInt(6) , padding[2] ,padding[3] + dipToPxInt(6))
        } else {
            super.applyPadding()
        }
    }

    override fun applyProperties() {
        // Base properties go first so that every edit-text setting below can override what
        // BaseComponent applied.
        super.applyProperties()

        val context: Context = this.context

        // The same store serves the language lookup here and the later preferenceGet,
        // preferenceAddIntoOne and preferenceSet keys.
        val clearStore = PreferenceStore(context)
        val lang: String = clearStore.getString("language")
        if (config.has("text")) {
            // A blank language or "en" takes the plain "text"; any other language takes only
            // "text-hi" and leaves the field untouched when that key is absent, even if "text"
            // exists.
            if (lang != "en" && lang != "") {
                if (config.has("text-hi")) {
                    clear?.setText(config.optString("text-hi"))
                    // Moving the selection to the text length places the caret after the last
                    // character.
                    clear?.text?.let { clear?.setSelection(it.length) }
                }
            } else {
                clear?.setText(config.optString("text"))
                clear?.text?.let { clear?.setSelection(it.length) }
            }
        }
        // Focus is requested here and again near the end, where the soft keyboard is also shown or
        // hidden.
        if (config.has("requestFocus")) {
            if (config.optBoolean("requestFocus")) {
                clear?.requestFocus()
            }
        }
        if (config.has("isLongClickable")) {
            clear?.isLongClickable = config.optBoolean("isLongClickable")
        }
        if (config.has("focusableInTouchMode")) {
            clear?.isFocusableInTouchMode = config.optBoolean("focusableInTouchMode")
        }
        // "hintColor" and "hintTextColor" both set the hint colour; when both are present the
        // later "hintTextColor" wins. Color.parseColor throws IllegalArgumentException for a
        // string it cannot read.
        if (config.has("hintColor")) {
            clear?.let {
                it.setHintTextColor(
                    Color.parseColor(
                        config.optString("hintColor")
                    )
                )
            }
        }
        // This first sets the plain hint for every language; the second hint block further down
        // replaces it with "hint-hi" for a non-English language, or keeps it when "hint-hi" is
        // missing.
        if (config.has("hint")) clear?.hint = config.optString("hint")
        if (config.has("hintTextColor")) {
            clear?.setHintTextColor(
                Color.parseColor(
                    config.optString("hintTextColor")
                )
            )
        }
        if (config.has("backgroundColor")) {
            clear?.setBackgroundColor(Color.parseColor(config.optString("backgroundColor")))
        }
        if (config.has("color")) {
            clear?.setTextColor(Color.parseColor(config.optString("color")))
        }
        if (config.has("enabled")) {
            // Only a value that optInt reads as 1 enables the field; optInt yields 0 for a boolean
            // true, so "enabled": true disables it.
            clear?.isEnabled = config.optInt("enabled") == 1
        }
        if (config.has("lines")) {
            clear?.setLines(config.optInt("lines"))
        }
        if (config.has("maxLines")) {
            clear?.maxLines = config.optInt("maxLines")
        }
        // The key's presence alone turns on end ellipsizing; its value, even false, is not read.
        if (config.has("ellipsis")) {
            clear?.setEllipsize(TextUtils.TruncateAt.END)
        }
        if (config.has("textSize")) {
            // The 14 fallback is used only when the value cannot be read as a number; the textSize
            // property setter takes the size in sp.
            clear?.textSize = config.optInt("textSize", 14).toFloat()
        }
        if (config.has("scrollHorizontally")) {
            val scrollHorizontally = config.optBoolean("scrollHorizontally")
            clear?.setHorizontallyScrolling(scrollHorizontally)
        }
        if (config.has("inputType")) {
            // The integer is passed through untouched as an Android InputType bit set, e.g. 2 is
            // TYPE_CLASS_NUMBER.
            val type = config.optInt("inputType")
            setInputType(type)
        }
        if (config.has("gravity")) {
            // An unrecognised gravity string matches no branch and leaves the current gravity as
            // it was.
            when (config.optString("gravity")) {
                "center_vertical" -> clear?.gravity =
                    Gravity.CENTER_VERTICAL

                "center_horizontal" -> clear?.gravity =
                    Gravity.CENTER_HORIZONTAL

                "top" -> clear?.gravity = Gravity.TOP
                "left" -> clear?.gravity = Gravity.LEFT
                "right" -> clear?.gravity = Gravity.RIGHT
                "bottom" -> clear?.gravity = Gravity.BOTTOM
                "center" -> clear?.gravity = Gravity.CENTER
                "relative_layout_direction" -> clear?.gravity = Gravity.RELATIVE_LAYOUT_DIRECTION
            }
        }
        if (config.has("hint")) {
            if (lang == "en") {
                clear?.hint = config.optString("hint")
            } else {
                if (config.has("hint-hi")) {
                    clear?.hint = config.optString("hint-hi")
                }
            }
        }
        if (config.has("typeface")) {
            clear?.let {
                it.setTypeface(
                    TypefaceProvider.getTypeface(
                        config.optString("typeface"),
                        context
                    )
                )
            }
        }
        // Filters collected here are applied together by setInputFilters below; e.g. "length": 10
        // with "allcaps": true yields a LengthFilter(10) and an AllCaps filter.
        var filterList = ArrayList<InputFilter>()

        if (config.has("length")) {
            val maxLength = config.optInt("length")
            filterList.add(InputFilter.LengthFilter(maxLength))
        }
        if (config.has("allcaps")) {
            val allCaps = config.optBoolean("allcaps")
            if (allCaps) {
                filterList.add(InputFilter.AllCaps())
            }
        }
        if (config.has("setText")) {
            // Reads a string extra from the activity bundle under the key named by "setText", with
            // "" when the extra is missing.
            val bundle = getActivityBundle(this)
            val text = bundle.getString(config.optString("setText"), "")
            // Posting defers the work until after applyProperties returns, so it runs after every
            // synchronous setText in this method, such as the placeholder and customMessage steps.
            setTextDeferred(text)
        }
        if (config.has("preferenceGet")) {
            val text = clearStore.getString(config.optString("preferenceGet"))
            setTextDeferred(text)
        }
        if (config.has("preferenceAddIntoOne")) {
            val preferenceNames =
                config.optJSONArray("preferenceAddIntoOne")
            if (preferenceNames != null) {
                val gsonBuilder = Gson()
                // The JSON array is converted to a List<String> through Gson using the type from
                // StringListType.
                val stringListType = StringListType().type
                val preferenceNamesList =
                    gsonBuilder.fromJson<List<String>>(preferenceNames.toString(), stringListType)

                val text = java.lang.StringBuilder()
                // Each stored value is followed by a space, so names "first" and "last" holding
                // "A" and "B" produce "A B " with a trailing space.
                for (preferenceName in preferenceNamesList) {
                    text.append(clearStore.getString(preferenceName))
                    text.append(" ")
                }

                setTextDeferred(text.toString())
            }
        }
        if (config.has("preferenceSet")) {
            // This stores the text as it stands now, after "text" or "text-hi", but before any
            // deferred text from setText or the preference keys has been posted and run.
            clearStore.putString(
                config.optString("preferenceSet"), clear?.text.toString()
            )
        }
        // Replaces every filter already on the field; an empty list leaves it with none.
        setInputFilters(filterList)
        // The activity is found from the view's context, either directly or one theme wrapper
        // deep; the cast requires that base context to be an EventActivity.
        if (config.has("softInputMode")) {
            if (clear?.context is EventActivity) {
                (clear?.context as EventActivity).window
                    .setSoftInputMode(config.optInt("softInputMode"))
            } else if (clear?.context is androidx.appcompat.view.ContextThemeWrapper) {
                // The appcompat wrapper is checked before the platform ContextThemeWrapper because
                // it is not a subclass of it.
                val activity = (clear?.context as androidx.appcompat.view.ContextThemeWrapper).baseContext as EventActivity
                activity.window
                    .setSoftInputMode(config.optInt("softInputMode"))
            } else if (clear?.context is ContextThemeWrapper) {
                val activity: EventActivity = (clear?.context as ContextThemeWrapper).baseContext as EventActivity
                activity.window
                    .setSoftInputMode(config.optInt("softInputMode"))
            }
        }
        // Runs after softInputMode, so a true "hideKeyBoardOnStart" replaces whatever mode was set
        // just above with SOFT_INPUT_STATE_HIDDEN.
        if (config.has("hideKeyBoardOnStart") && config.optBoolean("hideKeyBoardOnStart")) {
            if (clear?.context is EventActivity) {
                (clear?.context as EventActivity).window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            } else if (clear?.context is androidx.appcompat.view.ContextThemeWrapper) {
                // For the appcompat wrapper the activity is either wrapped directly or two wrappers deep.
                val context1 = (clear?.context as androidx.appcompat.view.ContextThemeWrapper).baseContext
                val activity = if (context1 is EventActivity) context1 else (context1 as ContextThemeWrapper).baseContext as EventActivity
                activity.window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            } else if (clear?.context is ContextThemeWrapper) {
                val activity: EventActivity = (clear?.context as ContextThemeWrapper).baseContext as EventActivity
                activity.window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
        }
        if (config.has("isCursorVisible")) {
            // The true fallback applies only when the value is not readable as a boolean.
            clear?.isCursorVisible = config.optBoolean("isCursorVisible", true)
        }
        if (config.has("requestFocus")) {
            if (config.optBoolean("requestFocus")) {
                clear?.requestFocus()
                // The non-null assertion throws if the view has not been built yet.
                val editText = view!! as EditText
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline.
                inputMethodManager?.showSoftInput(
                    editText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            } else {
                // Every case except a true "requestFocus" hides the keyboard, including a missing
                // key.
                KeyboardHelper.hideKeyboard(context, view as EditText?)
            }
        } else {
            KeyboardHelper.hideKeyboard(context, view as EditText?)
        }
        // After the focus handling the caret is again put at the end of any text present.
        if (!TextUtils.isEmpty(clear?.text)) {
            clear?.text?.let { clear?.setSelection(it.length) }
        }

        // Replace a <placeholder> text with its value from the shared config
        val cardReplaceablePlaceHolder: String =
            clear?.text.toString()
        // Empty text is skipped, and the field is rewritten only when fillPlaceholder gives back a
        // non-empty string, so a failed fill keeps the raw text.
        if (!TextUtils.isEmpty(cardReplaceablePlaceHolder)) {
            val placeHolderValue =
                AppUtils.fillPlaceholder(
                    cardReplaceablePlaceHolder,
                    sharedConfig
                )
            if (!TextUtils.isEmpty(placeHolderValue)) {
                clear?.setText(placeHolderValue)
            }
        }
        this.view?.let {
            // The touch listener is attached only once the view exists and "customTouchEvent" is
            // true.
            if (config.has("customTouchEvent") && config.optBoolean(
                    "customTouchEvent"
                )
            ) {
                val listener =
                    EditTextTouchListener(config, this, clear!!.context)

                if (listener.isNotNull()) {
                    clear?.setOnTouchListener(listener)
                }
            }
        }
        if (config.has("enableTextWatcher")) {
            if (config.optBoolean(
                    "enableTextWatcher"
                )
            ) {
                // The watcher receives the same config object, from which it reads its own
                // settings.
                clear?.addTextChangedListener(
                    ClearIconTextWatcher(view!! as EditText, config)
                )
            }
        }
        if (config.has("onTextChange")) {
            // Builds an action from the "onTextChange" object with this component as its parent; a
            // missing or invalid object can give null, which skips the subscription.
            val textObserver: Action? = Action.Factory.createWithParent(
                this, config.optJSONObject(
                    "onTextChange"
                ), null
            )
            // The action is executed once here while properties are applied, and its result is
            // handed to TextChangeObserver.
            textObserver?.execute()?.subscribe(TextChangeObserver())
        }
        if (config.has("onTextChangeAction")) {
            val textObserver: Action? = Action.Factory.createWithParent(
                this, config.optJSONObject(
                    "onTextChangeAction"
                ), null
            )
            // Unlike onTextChange, this action is not run now; it goes to a text watcher, even
            // when the factory returned null.
            if (clear != null) {
                clear?.addTextChangedListener(
                    SearchTextWatcher(textObserver)
                )
            }
        }
        if (config.has("autoMoveToNextEditText")) {
            // The focus listener, key listener and text watcher for this key are all attached to
            // the same field, and the last two share one action instance.
            if (clear != null) {
                clear?.onFocusChangeListener = HintFocusListener(this)
            }
            val otp: Action? = Action.Factory.createWithParent(
                this, config.optJSONObject(
                    "autoMoveToNextEditText"
                ),
                null
            )

            if (clear != null) {
                clear?.setOnKeyListener(
                    BackspaceKeyListener(this, otp)
                )
            }
            if (clear != null) {
                clear?.addTextChangedListener(
                    ActionTextWatcher(otp)
                )
            }
        }

        // Only the key's presence is checked; its value is never read.
        if (config.has("autoMoveToPreviousEditText")) {
            if (clear != null) {
                clear?.addTextChangedListener(
                    AutoMoveTextWatcher(
                        this
                    )
                )
            }
        }
        // The action from "autoscrollToView" runs through a click listener, so it fires on taps
        // rather than on focus.
        if (config.has("autoscrollToView")) {
            val on: Action? = Action.Factory.createWithParent(
                this, config.optJSONObject(
                    "autoscrollToView"
                ),
                null
            )
            if (clear != null) {
                clear?.setOnClickListener(
                    ClickHandler(on)
                )
            }
        }

        // "from" pulls values from one source chosen by its "type": activity extras, the shared
        // config, or device accounts.
        if (config.has("from") && config.optJSONObject("from") != null) {
            val `object` = config.optJSONObject("from")
            if (`object`?.optString("type") != null) {
                when (`object`.optString("type")) {
                    "activity" -> if (`object`.optJSONArray("items") != null) {
                        val jsonArray = `object`.optJSONArray("items")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray.length()) {
                                if (jsonArray.optJSONObject(i) != null) {
                                    val obj = jsonArray.optJSONObject(i)
                                    if (obj.has("property")) {
                                        // Checked for null here, while the "setText" step above
                                        // uses the bundle without a check.
                                        val intentBundle = getActivityBundle(this)
                                        if (intentBundle != null) {
                                            // A fresh filter list is made per item and applied at
                                            // the end of that item, so each item with a filter
                                            // replaces all earlier filters, including the
                                            // top-level ones; items for "length" then "allcaps"
                                            // leave only AllCaps.
                                            val itemFilters = ArrayList<InputFilter>()
                                            when (obj.optString("property")) {
                                                "text" -> {
                                                    val text =
                                                        intentBundle.getString(
                                                            obj.optString(
                                                                "value"
                                                            )
                                                        )
                                                    if (clear != null) {
                                                        clear?.setText(text)
                                                    }
                                                }
                                                "color" -> {
                                                    val color =
                                                        intentBundle.getString(
                                                            obj.optString(
                                                                "value"
                                                            )
                                                        )
                                                    clear?.setTextColor(Color.parseColor(color))
                                                }
                                                "length" -> {
                                                    val length =
                                                        intentBundle.getInt(obj.optString("value"))
                                                    itemFilters.add(InputFilter.LengthFilter(length))
                                                }
                                                "allcaps" -> {
                                                    val boolean =
                                                        intentBundle.getBoolean(obj.optString("value"))
                                                    if (boolean) {
                                                        itemFilters.add(InputFilter.AllCaps())
                                                    }
                                                }
                                                "inputType" -> {
                                                    val type =
                                                        intentBundle.getInt(obj.optString("value"))
                                                    setInputType(type)
                                                }
                                                "enabled" -> {
                                                    // Kotlin's toBoolean on a nullable string is true
                                                    // only for "true" in any case; a missing extra gives
                                                    // false and so disables the field.
                                                    val isEnable =
                                                        intentBundle.getString(obj.optString("value"))
                                                            .toBoolean()
                                                    clear?.isEnabled = isEnable
                                                }
                                                "disabled" -> if (obj.has(
                                                        "value"
                                                    )
                                                ) {
                                                    val isEnable =
                                                        intentBundle.getString(obj.optString("value"))
                                                            .toBoolean()
                                                    clear?.isEnabled = !isEnable
                                                }
                                            }
                                            if (itemFilters.size > 0) {
                                                setInputFilters(itemFilters)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "api" -> if (`object`.optJSONArray("items") != null) {
                        val jsonArray = `object`.optJSONArray("items")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray.length()) {
                                if (jsonArray.optJSONObject(i) != null) {
                                    val obj = jsonArray.optJSONObject(i)
                                    if (obj?.optString("property") != null) {
                                        val property = obj.optString("property")
                                    }
                                    val configObject = jsonArray.optJSONObject(i)
                                    if (configObject != null) {
                                        // A null shared config makes every "api" item a no-op.
                                        if (sharedConfig != null) {
                                            if (configObject.has("property") && configObject.has(
                                                    "value"
                                                )
                                            ) {
                                                val itemFilters = ArrayList<InputFilter>()
                                                when (configObject.optString("property")) {
                                                    "text" -> {
                                                        // optString gives "" for a missing shared-config
                                                        // key, which then becomes the field's text.
                                                        val text =
                                                            sharedConfig.optString(
                                                                configObject.optString(
                                                                    "value"
                                                                )
                                                            )
                                                        clear?.setText(text)
                                                    }
                                                    "color" -> {
                                                        val color =
                                                            sharedConfig.optString(
                                                                configObject.optString(
                                                                    "value"
                                                                )
                                                            )
                                                        clear?.setTextColor(Color.parseColor(color))
                                                    }
                                                    "length" -> {
                                                        // optInt gives 0 for a missing key, so a
                                                        // LengthFilter of 0 would block every keystroke.
                                                        val length =
                                                            sharedConfig.optInt(configObject.optString("value"))
                                                        itemFilters.add(InputFilter.LengthFilter(length))
                                                    }
                                                    "allcaps" -> {
                                                        val boolean =
                                                            sharedConfig.optBoolean(
                                                                configObject.optString(
                                                                    "value"
                                                                )
                                                            )
                                                        if (boolean) {
                                                            itemFilters.add(InputFilter.AllCaps())
                                                        }
                                                    }
                                                    "inputType" -> {
                                                        val type =
                                                            sharedConfig.optInt(
                                                                configObject.optString(
                                                                    "value"
                                                                )
                                                            )
                                                        setInputType(type)
                                                    }
                                                    "enabled" -> {
                                                        // Here the flag is read through optBoolean, which
                                                        // accepts a JSON true or the string "true", while
                                                        // the activity path reads only a string extra.
                                                        val isEnable =
                                                            sharedConfig.optBoolean(
                                                                configObject.optString(
                                                                    "value"
                                                                )
                                                            )
                                                        clear?.isEnabled = isEnable
                                                    }
                                                    else -> {
                                                    }
                                                }
                                                // As in the activity path, the filters are rebuilt
                                                // and replaced for each item.
                                                if (itemFilters.size > 0) {
                                                    setInputFilters(itemFilters)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    "accounts" ->                             // Needs the GET_ACCOUNTS permission, without it the text is empty
                        if (clear != null) {
                            // The empty default is written to the field whenever no matching
                            // account is found.
                            var emailId = ""
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    "android.permission.GET_ACCOUNTS"
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                val pattern = Patterns.EMAIL_ADDRESS
                                // Only the first account whose name matches the standard email
                                // pattern is taken, and the loop stops there.
                                val accounts = AccountManager.get(context).accounts
                                for (account in accounts) {
                                    if (account != null && !TextUtils.isEmpty(account.name)
                                        && pattern.matcher(account.name).matches()
                                    ) {
                                        emailId = account.name
                                        break
                                    }
                                }
                            }
                            clear?.setText(emailId)
                        }
                }
            }
        }
        if (config.has("focusable")) {
            clear?.isFocusable = config.optBoolean("focusable")
        }
        // Overrides any text set earlier in this method, but deferred text posted by
        // setTextDeferred still runs later.
        if (config.has("customMessage")) {
            clear?.setText(config.optString("customMessage"))
        }
        if (config.has("background")) {
            // opt returns the raw JSON value, which equals 0 only for a numeric zero; the string
            // "0" or false keeps the background.
            if (config.opt("background") == 0) {
                clear?.setBackground(null)
            }
        }
        if (config.has("focusableInTouchMode")) {
            // Applied a second time here, now also making the field clickable.
            clear?.isFocusableInTouchMode = config.optBoolean("focusableInTouchMode")
            clear?.isClickable = true
        }

        // Runs on every applyProperties call, each time registering new listener objects, which
        // end when the activity is destroyed.
        val disposables = ViewActions.findActivity(context).disposables
        // Adding to the activity's disposables ties these subscriptions to that activity, so they
        // can be disposed together with it.
        disposables.add(CardLoadController.getInstance().subscribe(TextFillConsumer(this, clearStore)))
        // In the four-argument RxJava subscribe, TASK_TWENTY_TWO is the error handler,
        // EMPTY_ACTION the completion handler and emptyConsumer the subscription callback.
        disposables.add(WidgetBusHolder.getInstance().bus.subscribe(
            TextFillConsumer(clearStore, this),
            MultiKindTaskHandler.TASK_TWENTY_TWO,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        ))
    }

    /**
     * Validates the text of the input field against its validation rules.
     *
     * @param cardBeanModel container passed to each validation rule
     * @return false if a rule fails, true otherwise
     */
    override fun validateParent(cardBeanModel: ContainerElement<*>?): Boolean {
        // With no validators the loop never runs, so the field counts as valid.
        var isValidated = true
        // A hidden field is not validated
        if (clear != null && clear?.visibility == View.GONE) {
            return true
        }
        if (validators != null && validators!!.size > 0) {
            if (clear != null) {
                // Any earlier error is cleared before the rules run again.
                clear?.error = null
            }

            for (validationModel in this.validators!!) {
                // The non-null assertion throws when validators exist but cardBeanModel is null.
                isValidated =
                    ValidationRules.validateText(
                        validationModel,
                        cardBeanModel!!,
                        clear?.text.toString()
                    )
                // Validation stops at the first failing rule, whose message is both set on the
                // field and shown as a toast, so later rules are never checked.
                if (!isValidated) {
                    val errorMessage = validationModel.error
                    if (clear != null) {
                        clear?.error = errorMessage
                    }
                    if (clear != null) {
                        // Focusable is forced on so the user can move to the field with the error.
                        clear?.isFocusable = true
                    }
                    ViewActions.findActivity(context).showProgressToast(errorMessage, null, null)

                    break
                } else {
                    if (clear != null) {
                        clear?.setError(null)
                    }
                }
            }
        }
        return isValidated
    }

    /**
     * Copies the list into a fresh array and assigns it, which replaces every filter the field
     * had; an empty list removes them all.
     */
    fun setInputFilters(filterList: List<InputFilter>) {
        val inputFilters = arrayOfNulls<InputFilter>(filterList.size)

        for ((index, _) in filterList.withIndex()) {
            inputFilters[index] = filterList.get(index)
        }
        clear?.filters = inputFilters
    }

    /**
     * Sets the raw InputType bits; callers pass either a config value or one read from a bundle or
     * the shared config.
     */
    fun setInputType(inputType: Int) {
        clear?.inputType = inputType
    }

    /**
     * Posts a TaskRunnable holding this component and the text to the view's message queue, so it
     * runs later on the UI thread; with no view nothing is posted.
     */
    fun setTextDeferred(text: String) {
        try {
            if (clear != null) {
                clear?.let { it.post(TaskRunnable(this, text)) }
            }
        } catch (e: Exception) {
            // An exception from posting is only logged, so applyProperties carries on.
            Timber.logDebugThrowable(e)
        }
    }


    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
