/*
 * Builds and runs configurable UI actions from JSON, with one abstract base that every concrete
 * action extends by supplying run2(). The Factory maps a config's "type" string to a concrete
 * action. execute() applies optional validation and then executeActions(), which either chains the
 * nested "actions" children one after another or falls back to run2(). The shared helpers let
 * subclasses resolve values from views, preferences or responses, apply transitions, finish the
 * activity, and show or hide a loading overlay through the controller field.
 */
package app.action

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import io.reactivex.Observable as ActionObservable
import io.reactivex.Single as ResultSingle
import app.model.CallbackDispatcher
import app.card.BaseComponent
import app.card.ContainerElement
import app.adapters.LoadingOverlay
import app.adapters.PreferenceStore
import app.adapters.VisibilityToggle
import androidx.appcompat.view.ContextThemeWrapper as ThemedContextWrapper
import app.actions.TaskCallback
import lc.SecurityCheckAction
import app.action2.ViewActions
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The emptyFallback parameter is not read anywhere in this class.
 */
abstract class Action(
    @JvmField var card: BaseComponent<*>,
    config: JSONObject?,
    extras: JSONObject? = JSONObject(),
    emptyFallback: JSONObject = JSONObject()
) {
    /**
     * A null config becomes an empty object, so subclasses can call has/opt on it without null
     * checks.
     */
    @JvmField val config: JSONObject = config ?: JSONObject()
    @JvmField val extras: JSONObject? = extras
    /**
     * Copied from the card once at construction; setCard() later replaces the card but leaves this
     * context and the controller as they were.
     */
    @JvmField var context: Context = card.context
    /**
     * In this initializer, config refers to the constructor argument, which may be null, not the
     * non-null property declared above.
     */
    @JvmField var controller: LoadingOverlay? = LoadingOverlay(config, this.context)

    // ---------- public entry points ----------

    fun executeAll(): ActionObservable<Boolean> = executeActions(null)

    /**
     * Validation runs only when the config names "validateId" or "validateIdsCombine". A failed
     * check emits a single false and runs neither the children nor run2().
     */
    fun execute(): ActionObservable<Boolean> =
        if (!config.has("validateId") && !config.has("validateIdsCombine")) {
            executeActions(null)
        } else {
            val rules = ValidationRules(this.config, this.card)
            if (rules.isValid()) executeActions(null)
            else ActionObservable.just(false)
        }

    /**
     * Same gate as execute(), but the extras are passed on to every child action that
     * executeActions() creates.
     */
    fun execute(extras: JSONObject?): ActionObservable<Boolean> =
        if (!config.has("validateId") && !config.has("validateIdsCombine")) {
            executeActions(extras)
        } else {
            val rules = ValidationRules(this.config, this.card)
            if (rules.isValid()) executeActions(extras)
            else ActionObservable.just(false)
        }

    // ---------- child action dispatch ----------

    /**
     * Chains the nested actions listed under the "actions" key; falls back to run2() when there are none.
     */
    open fun executeActions(extras: JSONObject?): ActionObservable<Boolean> {
        // Stays null until the first child is created, so it also tells whether any child exists.
        var chain: ActionObservable<Boolean>? = null
        try {
            if (config.has("actions")) {
                val children = config.optJSONArray("actions") ?: JSONArray()
                val count = children.length()
                for (i in 0 until count) {
                    // A non-object entry gives null here, and the factory then returns null, so
                    // that entry is skipped.
                    val childConfig = children.optJSONObject(i)
                    // Children are bound to this action's card, so their value lookups and
                    // findCard() searches start from the same component.
                    val child = Factory.createWithParent(this.card, childConfig, extras)
                    if (child != null) {
                        chain = if (chain == null) {
                            // The first child opens the chain by itself; each later child is
                            // attached through flatMap, so it starts only after the previous one
                            // emits. Example: three children A, B, C run as A, then B, then C.
                            child.execute(extras)
                        } else {
                            @Suppress("UNCHECKED_CAST") chain.flatMap(TaskCallback(child, extras) as Function<Boolean, ObservableSource<Boolean>>)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A JSONException from the factory stops the loop, and only the children chained
            // before it still run.
            app.log.Timber.Forest.logDebugThrowable(e)
        }
        @Suppress("UNCHECKED_CAST")
        // The chain starts here, as the first child already has, so the later children and run2()
        // also run for callers that never subscribe; subscribers get the same (cached) result.
        return if (chain == null) run2() else chain.flatMap(CallbackDispatcher(this) as Function<Boolean, ObservableSource<Boolean>>).cache().also { it.subscribe({}, {}) }
    }

    // ---------- shared helpers ----------

    fun applyAnimation() {
        if (config.has("anim")) {
            val anim = config.optJSONObject("anim")
            if (anim != null && anim.has("type")) {
                val type = anim.optString("type")
                when {
                    // Type names are matched case-insensitively. A recognized "anim" object with a
                    // missing or unknown type applies no transition at all, unlike a config with
                    // no "anim" key.
                    type.equals("bottomTop", true) -> overrideTransition(R.anim.slide_up, R.anim.slide_down)
                    type.equals("rightLeft", true) -> overrideTransition(R.anim.slide_in, R.anim.slide_out)
                    type.equals("topBottom", true) -> overrideTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                    type.equals("leftRight", true) -> overrideTransition(R.anim.exit_slide_in, R.anim.exit_slide_out)
                    type.equals("slideUp", true) -> overrideTransition(R.anim.fade_up, R.anim.no_change)
                    type.equals("slideDown", true) -> overrideTransition(R.anim.no_change, R.anim.fade_down)
                    type.equals("slideOut", true) -> overrideTransition(R.anim.no_change, R.anim.fade_out)
                    type.equals("slideIn", true) -> overrideTransition(R.anim.fade_in, R.anim.no_change)
                    type.equals("dissolveIn", true) -> overrideTransition(R.anim.dissolve_in, R.anim.no_change)
                    type.equals("dissolveOut", true) -> overrideTransition(R.anim.no_change, R.anim.dissolve_out)
                }
            }
        } else {
            // With no "anim" key, the default is a fade-in enter and an unchanged exit.
            overrideTransition(R.anim.fade_in, R.anim.no_change)
        }
    }

    @Suppress("DEPRECATION")
    fun overrideTransition(enter: Int, exit: Int) {
        // Activity is tested first because android.view.ContextThemeWrapper is a superclass of
        // Activity. The wrapper branches assume their base context is an EventActivity, and any
        // other context is ignored.
        when (context) {
            is Activity -> (context as Activity).overridePendingTransition(enter, exit)
            is ThemedContextWrapper -> (((context as ThemedContextWrapper).baseContext) as EventActivity)
                .overridePendingTransition(enter, exit)
            is ContextThemeWrapper -> (((context as ContextThemeWrapper)).baseContext as EventActivity)
                .overridePendingTransition(enter, exit)
        }
    }

    /**
     * Always emits true. The activity is finished only when "exit" is true and the context is an
     * EventActivity. A missing key counts as false.
     */
    fun handleExit(): ResultSingle<Boolean> {
        if (config.has("exit")
            && context is EventActivity
            && config.optBoolean("exit")
        ) {
            ViewActions.findActivity(context).finish()
            return ResultSingle.just(true)
        }
        return ResultSingle.just(true)
    }

    fun setCard(c: BaseComponent<*>) { card = c }

    /**
     * Returns null when either argument is null or the source type is unknown. "default" returns
     * the field itself as a literal value.
     */
    fun resolveValue(reactive: JSONObject?, sourceType: String?, field: String?): String? {
        if (sourceType == null || field == null) return null
        return when (sourceType) {
            "id" -> getValue2("id", field)
            "parentId" -> when {
                // A numeric field is read as a view id inside the card's container. If no view
                // matches, the result is the string "null".
                TextUtils.isDigitsOnly(field) -> {
                    val v = card.container.findViewById<TextView>(field.toInt())
                    v?.text.toString()
                }
                field.isBlank() -> ""
                else -> field
            }
            "prefs" -> PreferenceStore(context).getString(field)
            "default" -> field
            "api" -> if (reactive != null && reactive.has(field)) reactive.optString(field) else null
            "activity" -> card.getActivityBundle(card).getString(field)
            else -> null
        }
    }

    /**
     * A non-empty id must parse as an integer, or toInt() throws. An id that matches no component
     * is passed on to getComponentValue() as null.
     */
    fun getValue2(sourceType: String, viewId: String): String {
        if (viewId.isEmpty()) return ""
        val target = findCard(viewId.toInt())
        return card.getComponentValue(target, sourceType)
    }

    /**
     * The search checks the card itself first. It then searches inside the card when it is a
     * container, or inside its parent otherwise. A card with no parent yields null.
     */
    fun findCard(viewId: Int): BaseComponent<*>? {
        if (card.viewId == viewId) return card
        val scope = if (card is ContainerElement<*>) card as ContainerElement<*> else card.parent
        return scope?.findById(viewId)
    }

    // ---------- loading overlay ----------

    fun hideKeyboard() {
        val overlay = controller
        if (overlay != null) {
            val activity = ViewActions.findActivity(overlay.context)
            // The literal "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            val imm = activity.getSystemService("input_method") as? InputMethodManager
            val anchor = activity.currentFocus
            if (imm != null) {
                // With nothing focused, a new unattached View supplies the window token.
                imm.hideSoftInputFromWindow((anchor ?: View(activity)).windowToken, 0)
            }
            // All the loader steps are skipped when the overlay has no loader view. In that case
            // neither the touch block nor the loader event happens.
            if (overlay.loaderView != null) {
                activity.runOnUiThread(VisibilityToggle(overlay, 0))
                // FLAG_NOT_TOUCHABLE stops the window from receiving touch events while the loader
                // is visible.
                activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                overlay.sendLoaderEvent(1)
            }
        }
    }

    /**
     * Reverses hideKeyboard(): it sends the opposite visibility code, lifts the touch block,
     * cancels any pending timer, and sends the opposite loader event code.
     */
    fun cleanup() {
        val overlay = controller
        if (overlay != null && overlay.loaderView != null) {
            val activity = ViewActions.findActivity(overlay.context)
            activity.runOnUiThread(VisibilityToggle(overlay, 1))
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            overlay.timer?.cancel()
            overlay.sendLoaderEvent(0)
        }
    }

    /**
     * Each subclass's own work. It runs when the config has no "actions" children, or when none of
     * them could be created.
     */
    abstract fun run2(): ActionObservable<Boolean>

    // ---------- factory ----------

    object Factory {

        @JvmStatic
        @Throws(JSONException::class)
        fun create(card: BaseComponent<*>?, config: JSONObject?): Action? =
            createWithParent(card, config, null)

        @JvmStatic
        @Throws(JSONException::class)
        fun createWithParent(
            card:   BaseComponent<*>?,
            config: JSONObject?,
            extras: JSONObject?
        ): Action? {
            // Returns null when the card or config is null or "type" is absent, and callers such
            // as executeActions() skip those entries.
            if (config == null || !config.has("type") || card == null) return null
            val type = config.optString("type")
            // The type match is exact and case-sensitive, and unknown types return null. Some
            // classes serve several types and take an integer selector, for example MiscAction
            // with 0 to 3. "tapTargetAction" is the one type built without extras.
            return when (type) {
                "api" -> JsonActionRunner(card, config, extras)
                "alert" -> AlertDialogAction2(card, config, extras)
                "toast" -> ToastAction(card, config, extras)
                "snackBar" -> SnackbarAction(card, config, extras)
                "analytics" -> PushEventHandler(card, config, extras)
                "fragment" -> FragmentAction(card, config, extras)
                "mapFragment" -> MapDialogAction(card, config, extras)
                "mapActivity" -> ActivityAction(card, config, extras)
                "activity" -> ActivityAction(card, config, extras)
                "permission" -> PermissionAction(card, config, extras)
                "url" -> OpenUrlAction(card, config, extras)
                "list" -> DataSyncAction(card, config, extras)
                "sms" -> ViewAction2(card, config, extras, 2)
                "delay" -> DelayAction(card, config, extras)
                "setEditText" -> TextReplaceAction(card, config, extras)
                "textChangeListen" -> MarginTdsAction(card, config, extras)
                "setText" -> SetTextTask(card, config, extras)
                "datePicker" -> DatePickerAction(card, config, extras)
                "utility" -> UtilityAction(card, config, extras)
                "expandableList" -> ApiContentAction(card, config, extras)
                "saveToPreference" -> TypedAction(card, config, extras, 3)
                "arrayManipulation" -> EventTask(card, config, extras, 0)
                "listViewUpdate" -> UpdateViewAction(card, config, extras)
                "refreshView" -> EventTask(card, config, extras, 2)
                "tapTargetAction" -> ShowTutorialAction(card, config)
                "walkThrough" -> IntroAction(card, config, extras)
                "otpAction" -> ViewAction2(card, config, extras, 1)
                "prefActions" -> PrefAction(card, config, extras)
                "securityCheck" -> SecurityCheckAction(card, config, extras)
                "conditional" -> MiscAction(card, config, extras, 0)
                "vibrate" -> MiscAction(card, config, extras, 3)
                "copyToClipboard" -> MiscAction(card, config, extras, 1)
                "statusBarAction" -> MiscAction(card, config, extras, 2)
                "onScratchAction" -> ScratchCardAction(card, config, extras)
                "bottomSheetDialog" -> TypedAction(card, config, extras, 0)
                "customDialog" -> AlertDialogAction(card, config, extras)
                "closeDrawer" -> CardAction(card, config, extras, 2)
                "playAudio" -> CardAction(card, config, extras, 3)
                "setKeyValue" -> CardAction(card, config, extras, 4)
                "imageIntent" -> CardAction(card, config, extras, 1)
                "setBackgroundColor" -> ViewAction(card, config, extras, 1)
                "requestFocusAction" -> ViewAction(card, config, extras, 0)
                "setParentVisibility" -> ViewAction(card, config, extras, 3)
                "setViewPager2CurrentPage" -> ViewAction(card, config, extras, 4)
                "setColorFilter" -> ViewAction(card, config, extras, 2)
                "setVisibility" -> ViewAction(card, config, extras, 5)
                "proxyClick" -> ClickViewAction(card, config, extras)
                "animation" -> ResetAction(card, config, extras)
                "setupPageIndicatorAdaptor" -> PostDelayedAction(card, config, extras)
                "onBack" -> ActivityBusAction(card, config, extras)
                "clearPref" -> TypedAction(card, config, extras, 1)
                "bus" -> EventTask(card, config, extras, 1)
                "splitText" -> SavePreferencesAction(card, config, extras)
                "setCheckBox" -> CheckBoxAction(card, config, extras)
                "remainder" -> AlarmAction(card, config, extras)
                "inAppUpdate" -> InAppUpdateAction(card, config, extras)
                "downloadfile" -> FileDownloadAction(card, config, extras)
                "get_api" -> FileDownloadAction2(card, config, extras)
                "validatePref" -> CheckValueAction(card, config, extras)
                "navFragment" -> TypedAction(card, config, extras, 2)
                "downloadBase64File" -> FileDownloadAction(card, config, extras)
                "respToPreference" -> ContentReorderAction(card, config, extras)
                "changeIdicatorPosition" -> AutoScrollAction(card, config, extras)
                "downloadImage" -> DownloadImageAction(card, config, extras)
                "setTitle" -> SetTextAction(card, config, extras)
                "setSpinner" -> SpinnerValueAction(card, config, extras)
                "setColor" -> ViewAction2(card, config, extras, 3)
                "viewpager2AutoScroll" -> AutoSlideAction(card, config, extras)
                "app" -> CardAction(card, config, extras, 0)
                "click" -> ViewAction2(card, config, extras, 0)
                "bottomSheetFragment" -> ShowBottomSheetAction(card, config, extras)
                "smsUserConsent" -> SmsConsentAction(card, config, extras)
                "inAppRating" -> InAppReviewAction(card, config, extras)
                "setImage" -> ImageLoadAction(card, config, extras)
                else -> null
            }
        }
    }

    /**
     * Static entry points kept alongside Factory. parse2 behaves like Factory.create, and create3
     * behaves like Factory.createWithParent.
     */
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse2(card: BaseComponent<*>?, config: JSONObject?): Action? =
            Factory.createWithParent(card, config, null)

        @JvmStatic
        @Throws(JSONException::class)
        fun create3(
            card: BaseComponent<*>?, config: JSONObject?, extras: JSONObject?
        ): Action? = Factory.createWithParent(card, config, extras)
    }
}
