/*
 * Builds a config-driven text component: a TextView whose text, color, size and layout come from a
 * JSON config, with values taken from preferences, the activity bundle and the shared config.
 * applyProperties first picks the text for the stored language, then runs a chain of config-driven
 * rewrites. Each later step reads and overwrites the text left by earlier ones, so their order
 * decides the final text, and some branches end the chain early. After the chain it subscribes
 * five CardEventHandler instances to event buses, adds them to the activity's disposables, and can
 * attach a text-change watcher. validateParent checks the current text against the configured
 * validators, and the companion helpers do value mapping, masking and template resolution from
 * JSON without needing an instance.
 */
package app.card

import app.log.Timber

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.ContactsContract
import android.provider.ContactsContract.PhoneLookup
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.action.Action
import app.action.ValidationRules
import app.actions.MultiKindHandler
import app.actions.MultiKindTaskHandler
import app.adapters.DimensionParser
import app.adapters.PreferenceStore
import app.model.CallbackDispatcher
import app.model.CardLoadController
import app.model.ShareStateHolder
import app.model.TabBusHolder
import app.model.WidgetBusHolder
import app.action2.ViewActions
import app.typeface.TypefaceProvider
import validation.Validator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.utils.AppUtils
import com.galsavik.poslite.utils.ConditionUtils
import com.galsavik.poslite.utils.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.ArrayList

open class TextElement : BaseComponent<TextView>, ValueProvider {
    /**
     * Built once per instance from the component's context. applyProperties uses it to read the
     * language, placeholder values and preferenceGet keys, and to write preferenceSet.
     */
    val prefs: PreferenceStore = PreferenceStore(getContext())
    /**
     * Starts empty. findById searches it only when this element has no parent.
     */
    var children: List<BaseComponent<*>> = ArrayList()

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parentCard: ContainerElement<*>?
    ) : super(config, sharedConfig, parentCard)

    constructor(config: JSONObject, sharedConfig: JSONObject?, group: ViewGroup?) : super(
        config,
        sharedConfig,
        group
    )

    /**
     * Runs the validators in order against the current text, using the component's own parent and
     * viewId. It returns true when the list is null, is empty or every rule passes.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        if (validators != null && validators.size > 0) {
            for (nativeValidator in validators) {
                if (!ValidationRules.validateInput(
                        nativeValidator,
                        this.parent,
                        view?.text.toString(),
                        viewId
                    )
                ) {
                    // A failing validator must carry an error message, because the non-null
                    // assertion throws otherwise.
                    val msg = nativeValidator.error!!
                    // Activity is a ContextThemeWrapper subclass, so the cast holds in both cases;
                    // the message is shown only when the base context turns out to be an
                    // EventActivity. When no EventActivity is reachable, no message is shown, but
                    // validation still fails.
                    if (getContext() is EventActivity) {
                        (getContext() as EventActivity).showMessage(msg, null, null)
                    } else if (getContext() is ContextThemeWrapper || getContext() is Activity) {
                        ((getContext() as ContextThemeWrapper).baseContext as? EventActivity)?.showMessage(
                            msg,
                            null,
                            null
                        )
                    }
                    // Stops at the first failing rule, so later validators are not run and only
                    // one message appears.
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns itself on an id match. With a parent, the lookup is handed wholly to
     * parent.findChildById. Without one, it scans its own children one level deep and descends
     * into ContainerElement children. It returns null when nothing matches.
     */
    fun findById(id: Int): BaseComponent<*>? {
        if (viewId == id) return this
        // The run block executes only when parent is null, and every path inside it returns. The
        // final line is therefore reached only with a non-null parent.
        parent ?: run {
            for (e in children) {
                if (e.viewId == id) return e
                if (e is ContainerElement<*>) {
                    e.findChildById(id)?.let { return it }
                }
            }
            return null
        }
        return parent.findChildById(id)
    }

    /**
     * Steps run in the order written, and most of them replace view.text. Flags placed further
     * down therefore win over earlier ones when several are set.
     */
    override fun applyProperties() {
        super.applyProperties()

        // Text for the language stored in preferences
        val language = prefs.getString("language")
        // "en" and an unset (empty) language both use "text", and any other language uses
        // "text-hi". A missing key gives "" from optString.
        if (language == "en" || language == "") {
            view?.text = config.optString("text")
        } else {
            view?.text = config.optString("text-hi")
        }

        // Some branches end the property handling early; the subscriptions below still run
        run l1@{
            // Each listed key that appears literally in the current text is replaced everywhere by
            // the preference of the same name, or by "" when that preference is absent. For
            // example, "Welcome shop" with preference shop = "Main" becomes "Welcome Main".
            if (config.has("appendValuesFromPref")) {
                val keysJson = config.optJSONArray("appendValuesFromPref")
                // When Validator.isNull reports the array as null, return@l1 skips every later
                // step of the chain, not just this one.
                if (Validator.isNull(keysJson)) {
                    return@l1
                }
                if (keysJson != null) {
                    for (item in ViewActions.asIterable<Any?>(keysJson)) {
                        val key = item as String
                        if (view?.text != null && view?.text!!.contains(key)) {
                            val result = view?.text.toString().replace(
                                key,
                                prefs.getStringOrDefault(key, "")!!
                            )
                            view?.text = result
                        }
                    }
                }
            }

            // Color.parseColor throws IllegalArgumentException on an empty or malformed string, so
            // a present "color" key must hold a valid color.
            if (config.has("color"))
                view?.setTextColor(Color.parseColor(config.optString("color")))

            // The config value names a sharedConfig field that holds the color. Because this runs
            // after "color", it wins when both are present.
            if (config.has("text_color_api"))
                view?.setTextColor(Color.parseColor(sharedConfig.optString(config.optString("text_color_api"))))
            // "lines" fixes the height to exactly n lines, while "maxLines" only caps it. getInt
            // throws when the value is not numeric.
            if (config.has("lines"))
                view?.setLines(config.getInt("lines"))
            if (config.has("maxLines"))
                view?.maxLines = config.getInt("maxLines")
            // Only the key's presence matters; its value is ignored.
            if (config.has("ellipsis"))
                view?.ellipsize = TextUtils.TruncateAt.END
            // Presence alone enables the marquee. It also replaces any END ellipsis set just above
            // with MARQUEE.
            if (config.has("scrollingBanner")) {
                view?.setSingleLine(true)
                view?.ellipsize = TextUtils.TruncateAt.MARQUEE
                view?.setHorizontallyScrolling(true)
                view?.setLines(1)
                view?.marqueeRepeatLimit = -1 // Repeat indefinitely
                view?.setHorizontalFadingEdgeEnabled(true)
                view?.isSelected = true // Required for marquee to start

            }
            // Both the number and the unit must be found in the string, because the non-null
            // assertions throw otherwise.
            if (config.has("textSize")) {
                val dimen = DimensionParser.parseFloatValue(config.optString("textSize"))
                val unit = DimensionParser.unitTypeOf(config.optString("textSize"))
                view?.setTextSize(unit!!, dimen!!.toFloat())
            }
            if (config.has("gravity")) {
                view?.gravity = parseGravity(config.optString("gravity"))
            }
            // The config value names a bundle key, and a missing key yields "". setDisplayValue is
            // open, so subclasses may route the value elsewhere.
            if (config.has("setText")) {
                val check = getActivityBundle(this)
                    .getString(config.optString("setText"), "")
                setDisplayValue(check)
            }
            // The bundle value replaces the placeholder captured by the <...> pattern in "text".
            // For example, text "Order <id>" with a bundle value of "42" becomes "Order 42".
            if (config.has("valueFromBundle")) {
                val check = getActivityBundle(this)
                    .getString(config.optString("valueFromBundle"), "")
                val key = AppUtils.extractRegexGroup(config.optString("text"), "\\<(.*?)\\>",1)
                val value = config.optString("text").replace("<$key>", check.toString())
                setDisplayValue(value)
            }

            // The preference named by getColorStatus (default "[]") must hold a JSON array of
            // objects, because the cast throws otherwise. The loop body reads only
            // sharedConfig.status, not the element, so an empty array skips the whole check.
            // Status "1" and "2" pick the primary and secondary colors; any other status falls
            // back to "color".
            if (config.has("setColorPrimary") || config.has("setColorSecondary")) {
                val getjRas = prefs.getStringOrDefault(config.optString("getColorStatus"), "[]")!!
                for (openJRAS in ViewActions.asIterable<Any?>(JSONArray(getjRas))) {
                    openJRAS as JSONObject
                    if (sharedConfig.has("status")) {
                        val status = sharedConfig.optString("status")
                        if (status == "1" && config.has("setColorPrimary")) {
                            view!!.setTextColor(Color.parseColor(config.optString("setColorPrimary")))
                            // A matched status ends the whole chain here, so bundle values, date
                            // labels, the conditions branch and spans are all skipped.
                            return@l1
                        }
                        if (status == "2" && config.has("setColorSecondary")) {
                            view!!.setTextColor(Color.parseColor(config.optString("setColorSecondary")))
                            return@l1
                        }
                        if (config.optString("color").isNotEmpty())
                            view?.setTextColor(Color.parseColor(config.optString("color")))
                    }
                }
            }

            // Can overwrite the text with a value read from bundle JSON. See applyBundleValues.
            applyBundleValues()

            // Resets the text to the config's "text" before resolving its placeholders, which
            // discards the values set above.
            applyMultipleData()

            // Decodes whatever text the steps above left. Base64.decode throws
            // IllegalArgumentException on invalid input, and an empty decoded result leaves the
            // text as it was.
            if (config.optBoolean("isBase64Text")) {
                val decoded = Base64.decode(view?.text.toString(), Base64.DEFAULT)
                    .toString(Charset.forName("UTF-8"))
                if (Validator.isNotEmpty(decoded)) {
                    view?.text = decoded
                }
            }

            // Replaces the text with the versionName of this app's own package.
            if (config.optBoolean("getAppVersion")) {
                view?.text = getContext().packageManager.getPackageInfo(
                    getContext().packageName,
                    0
                ).versionName
            }

            // Each date flag below replaces the text, so when several are set, the last one in
            // this order wins.
            if (config.optBoolean("getCurrentFiscalYear")) {
                view?.text = DateUtils.getFinancialYearLabel()
            }

            if (config.optBoolean("getPreviousFiscalYear")) {
                view?.text = DateUtils.getPreviousFinancialYear()
            }

            // For these offset keys, optInt yields 0 when the value is not a number.
            if (config.has("getFinancialYear")) {
                view?.text = DateUtils.getFinancialYearLabelOffset(config.optInt("getFinancialYear"))
            }

            if (config.has("getYear")) {
                view?.text = DateUtils.getYearOffset(config.optInt("getYear"))
            }

            if (config.has("getMonth")) {
                view?.text = DateUtils.getMonthNumberOffset(config.optInt("getMonth"))
            }
            if (config.has("currentMonth")) {
                view?.text = DateUtils.getMonthNameAfterMonths(config.optInt("currentMonth", 0))
            }


            // The placeholder name in "text" selects a sharedConfig field; for example,
            // "<created>" reads sharedConfig.created. Values other than the two shown leave the
            // text unchanged.
            if (config.has("formatDBdate")) {
                if (config.optString("formatDBdate") == "formatWithoutTime") {
                    val value2 =
                        AppUtils.extractRegexGroup(config.optString("text"), "\\<(.*?)\\>",1)
                    view?.text = DateUtils.formatDate(sharedConfig.optString(value2))
                } else if (config.optString("formatDBdate") == "formatWithTime") {
                    val value2 =
                        AppUtils.extractRegexGroup(config.optString("text"), "\\<(.*?)\\>",1)
                    view?.text = DateUtils.formatDateTime(sharedConfig.optString(value2))
                }
            }

            // A value of four or more characters keeps its first two and last two characters and
            // puts a fixed "XXXXXX" between them, whatever the length. For example, "9876543210"
            // becomes "98XXXXXX10" and "1234" becomes "12XXXXXX34". Shorter values skip this step
            // and keep the text set from setText.
            if (config.has("setText") && config.has("concatSetTextWith")) {
                val check = getActivityBundle(this).getString(config.optString("setText"), "")
                if (check != null && check.length >= 4) {
                    val builder =
                        StringBuilder(check)
                    val maskedContactNo =
                        builder.replaceRange(2, check.length - 2, "XXXXXX").toString()
                    val key = AppUtils.extractRegexGroup(config.optString("concatSetTextWith"), "\\<(.*?)\\>",1)
                    setDisplayValue(config.optString("concatSetTextWith").replace("<$key>", maskedContactNo))
                }

            }

            // When conditions apply, ConditionUtils takes over and the whole else branch is
            // skipped: typeface, preference reads and writes, line spacing, placeholders, date
            // parsing, visibility, spans and value pairs.
            if (config.has("conditions") && sharedConfig != null) {
                ConditionUtils.evaluateConditions(this, config, sharedConfig!!)
            } else {

                if (config.has("typeface") && getContext() != null) {
                    view?.typeface =
                        TypefaceProvider.getTypeface(config.optString("typeface"), getContext())
                }

                // When "text" is present, it serves as the default for a missing preference.
                if (config.has("preferenceGet") && config.has("text")) {
                    view?.text =
                        prefs.getStringOrDefault(config.optString("preferenceGet"), config.optString("text"))
                } else if (config.has("preferenceGet")) {
                    view?.text = prefs.getString(config.optString("preferenceGet"))
                }

                // Puts the preference value into the concatSetTextWith template, masked when
                // maskText is true. A one- to three-character value makes replaceRange throw
                // because its end falls before its start. The catch prints the exception, and the
                // chain continues with the text read from the preference.
                if (config.has("preferenceGet") && config.has("concatSetTextWith")) {
                    try {
                        val check = prefs.getStringOrDefault(config.optString("preferenceGet"), "")!!
                        val builder =
                            StringBuilder(check)
                        if (check.isEmpty()) {
                            // An empty preference leaves the run block here, so every later step,
                            // including line spacing, is skipped.
                            return@l1
                        }
                        val key = AppUtils.extractRegexGroup(config.optString("concatSetTextWith"), "\\<(.*?)\\>",1)

                        when  {
                            config.has("maskText") && config.optBoolean("maskText") ->{
                                val maskedContactNo =
                                builder.replaceRange(2, check.length - 2, "XXXXXX").toString()
                                setDisplayValue(config.optString("concatSetTextWith").replace("<$key>", maskedContactNo))
                            }
                            else -> {
                                setDisplayValue(
                                    config.optString("concatSetTextWith").replace("<$key>", check))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Masking runs only when the preferenceGet value is non-empty. Text already masked
                // above contains "XX", so maskValue leaves it alone unless maskStartIndex is set.
                if (config.has("maskText") && config.optBoolean("maskText")) {
                    if (prefs.getString(config.optString("preferenceGet")).length > 0) {
                        view?.text = maskValue(view?.text.toString())
                    }
                }


                // Stores the text as it is at this point, before the placeholder filling, date
                // parsing and spans below change it.
                if (config.has("preferenceSet")) {
                    prefs.putString(config.optString("preferenceSet"), view?.text.toString())
                }
                // Missing "add" or "mul" fields give NaN from optDouble. Without the key, a fixed
                // 1px extra and a 1.2 multiplier are used.
                if (config.has("lineSpacingExtra")) {
                    val innerObject = config.optJSONObject("lineSpacingExtra")
                    view?.setLineSpacing(
                        innerObject.optDouble("add").toFloat(),
                        innerObject.optDouble("mul").toFloat()
                    )
                } else {
                    view?.setLineSpacing(1f, 1.2f)
                }
                // Removes any transformation set on the view, so the text is shown exactly as set.
                view?.transformationMethod = null

                // Replaces the text with the value mapped from the preference, or with "text" when
                // no mapping applies. See lookupMappedValue.
                if (config.has("preferenceKey")) {
                    view?.text =
                        lookupMappedValue(
                            config.optString("preferenceKey"),
                            config,
                            config.optString("text"),
                            getContext()
                        )
                }

                // Fills placeholders from sharedConfig first, then applies the optional rounding,
                // then the extra replacement passes, and writes the result back once at the end.
                if (!TextUtils.isEmpty(view?.text.toString())) {
                    var v = AppUtils.fillPlaceholder(view?.text.toString(), sharedConfig)
                    if (config.has("numTransform")) {
                        v = AppUtils.roundNumber(v, config.optString("numTransform"))
                    }

                    // Each pass replaces one <key> with its sharedConfig field, so a text with
                    // three placeholders needs textReplaceNo of 3. A missing field gives "", which
                    // removes the placeholder.
                    if (config.has("textReplaceNo")) {
                        for (s in 0 until config.optInt("textReplaceNo")) {

                            if (v.contains("<")) {
                                if (v.contains(">")) {
                                    val key = AppUtils.extractRegexGroup(v, "\\<(.*?)\\>",1)
                                    v = v.replace(
                                        "<$key>",
                                        sharedConfig.optString(key)
                                    )
                                }
                            }
                        }
                    }

                    view?.text = v
                }

                // DateUtils.parseCardValue receives the whole config and reformats the current
                // text according to whichever of these flags is set.
                if (config.optBoolean("parseAsMonth") || config.optBoolean("parseAsYear") || config.optBoolean("parseAsDate") || config.optBoolean("parseAsDateOutput") || config.optBoolean("parseAsDateOutputYYYYMMDD") || config.optBoolean("parseAsServerTimeOutput")) {
                    view?.text = DateUtils.parseCardValue(config, view?.text.toString())
                }


                // The visibility check uses the freshly filled text, so a placeholder left
                // unresolved still starts with "<".
                val value1 = AppUtils.fillPlaceholder(view?.text.toString(), sharedConfig)
                if (config.has("triggerVisibilityOnValue") && config.optBoolean("triggerVisibilityOnValue")) {
                    // An empty, zero or unresolved value changes the parent's visibility
                    if (value1.isNullOrEmpty() || value1 == "0" || value1.startsWith("<")) {
                        // The fallback value differs by branch: 0 when the parent's id matches
                        // triggerVisibilityOnId, and 1 otherwise.
                        if (parent.viewId == config.optInt("triggerVisibilityOnId")) {
                            parent.applyVisibility(config.optInt("triggerVisibilityValue", 0))
                        } else {
                            Timber.logVerbose("triggerVisibilityOnId not found")
                            parent.applyVisibility(config.optInt("triggerVisibilityValue", 1))
                        }
                    }
                }

                // Overrides the text entirely. Visibility has already been decided from the
                // earlier value.
                if (config.has("customMessage")) {
                    view?.text = config.optString("customMessage")
                }

                // With type "activity", the text comes from the bundle's "bundleType" entry.
                if (config.has("from") && config.optJSONObject("from") != null) {
                    val fromObj = config.optJSONObject("from")
                    if (fromObj.optString("type") != null) {
                        if (fromObj.optString("type") == "activity") {
                            setTextFromBundleType()
                        }

                    }

                }

                // Starts again from the raw "text" config, discarding earlier transforms. Each
                // entry's text is located by its first occurrence, and entries not found (indexOf
                // -1) are skipped. For example, in "Read terms here", "terms" spans 5 to 10.
                // LinkMovementMethod is needed for the clickable spans to receive taps.
                if (config.has("spannable") && config.has("text")) {
                    val spannable =
                        Spannable.Factory.getInstance()
                            .newSpannable(config.optString("text"))
                    val actionClickSpans: JSONArray = config.getJSONArray("spannable")
                    for (actionClickSpan in ViewActions.asIterable<Any?>(actionClickSpans)) {
                        val linkText = (actionClickSpan as JSONObject).optString("text")
                        val linkTextStart: Int = spannable.toString().indexOf(linkText)
                        val linkTextEnd = linkTextStart + linkText.length
                        if (linkTextStart >= 0 && linkTextStart < spannable.length && linkTextEnd <= spannable.length) {
                            spannable.setSpan(
                                ActionClickSpan(
                                    actionClickSpan,
                                    this
                                ),
                                linkTextStart,
                                linkTextEnd,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                    view?.text = spannable
                    view?.movementMethod = LinkMovementMethod.getInstance()
                }

                // optBoolean defaults to true here, so a present key with a non-boolean value
                // still triggers the lookup. The current text is treated as the phone number.
                if (config.has("getContactName") && config.optBoolean("getContactName", true)) {
                    view?.text =
                        lookupContactName(getContext(), view?.text.toString())
                }

                // Parses the current text as HTML. Because it goes through toString, any spans set
                // earlier are lost.
                if (config.optBoolean("htmlText")) {
                    view?.let {
                        it.text = Html.fromHtml(it.text.toString())
                    }
                }

                // Each pair whose key equals the current text swaps in its value and, optionally,
                // a color, a visibility and a pixel size. Later pairs compare against the already
                // replaced text, so pairs can chain.
                if (config.has("textValuePair")) {
                    val textValuePairsArray = config.optJSONArray("textValuePair")
                    if (textValuePairsArray != null) {
                        for (i in 0 until textValuePairsArray.length()) {
                            val textValuePairObj = textValuePairsArray.optJSONObject(i)
                            if(view?.text  == textValuePairObj.optString("textValuePairKey")){
                                view?.text   = textValuePairObj.optString("textValuePairValue")
                                if(textValuePairObj.has("textValuePairColor")){
                                    view?.setTextColor(Color.parseColor(textValuePairObj.optString("textValuePairColor")))
                                }
                                if(textValuePairObj.has("textValuePairVisibility")){
                                    view?.visibility  = toVisibility(textValuePairObj.optInt("textValuePairVisibility"))
                                }
                                if(textValuePairObj.has("textValuePairTextSize")){
                                    view?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPxInt(textValuePairObj.optInt("textValuePairTextSize")).toFloat())
                                }
                            }

                        }
                    }
                }
            }
        }

        // Every call registers new handlers; the second argument tells apart the five handlers
        // registered here, two of them on the same tab bus kind. They end when the activity is
        // destroyed.
        val disposables = ViewActions.findActivity(context).disposables
        // The handler indexes 0 to 4 let CardEventHandler tell these five subscriptions apart. The
        // two trailing arguments are RxJava's no-op action and no-op consumer.
        disposables.add(WidgetBusHolder.getInstance().bus.subscribe(

            CardEventHandler(this, 0),
            MultiKindTaskHandler.TASK_TWENTY_TWO,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()

        ))


        disposables.add(TabBusHolder.getInstance().bus.subscribe(

            CardEventHandler(this, 1),
            MultiKindHandler.KIND_TWENTY_FIVE,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()

        ))

        // This bus is filtered by a CallbackDispatcher built over the same ShareStateHolder
        // instance.
        val shareState = ShareStateHolder.getInstance()
        disposables.add(shareState.bus.subscribe(
            CardEventHandler(this, 2),
            CallbackDispatcher(shareState),
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        ))


        // This subscription takes only the handler, with no kind filter.
        disposables.add(CardLoadController.getInstance().subscribe(
            CardEventHandler(this, 3)
        ))
        disposables.add(TabBusHolder.getInstance().bus.subscribe(

            CardEventHandler(this, 4),
            MultiKindHandler.KIND_TWENTY_FIVE,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        ))

        // The Action is created with this component as its parent. Each call to applyProperties
        // adds another watcher to the view.
        if (config.has("onTextChangeAction")) {
            val textChangeAction = Action.Factory.createWithParent(
                this,
                config.optJSONObject("onTextChangeAction"),
                null
            )
            view?.addTextChangedListener(TextFieldWatcher(this, textChangeAction))
        }

    }

    /**
     * A missing "bundleType" entry leaves the text null, which the TextView shows as empty.
     */
    fun setTextFromBundleType() {
        val i = getActivityBundle(this)
        view?.text = i.getString("bundleType")
    }

    /**
     * Returns the number unchanged without READ_CONTACTS permission. It returns null when the
     * query yields no cursor or no match, and otherwise the display name from the first matching
     * row only.
     */
    fun lookupContactName(context: Context, phoneNumber: String?): String? {
        if (context.checkPermission(
                Manifest.permission.READ_CONTACTS,
                Process.myPid(),
                Process.myUid()
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return phoneNumber
        }

        val cr = context.contentResolver
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )
        val cursor =
            cr.query(uri, arrayOf(PhoneLookup.DISPLAY_NAME), null, null, null) ?: return null

        var contactName: String? = null
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME))
        }

        // The cursor is closed before returning, on both the match and no-match paths.
        if (!cursor.isClosed) {
            cursor.close()
        }
        return contactName
    }

    /**
     * Delegates to createTextView, so subclasses can supply their own TextView type.
     */
    override fun buildView(context: Context): TextView {
        val textView: TextView = createTextView(context)
        return textView
    }

    open fun createTextView(context: Context): TextView {
        return TextView(context)
    }

    /**
     * 0 maps to GONE and 2 to INVISIBLE; 1 and every other value map to VISIBLE.
     */
    fun toVisibility(visibilityFlag: Int): Int {
        return when (visibilityFlag) {
            0 -> View.GONE
            2 -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    /**
     * Keeps maskStartIndex characters at the front and maskEndIndex at the back, and fills the
     * middle with one X per character. For example, "9876543210" with start 2 and end 3 becomes
     * "98XXXXX210". The value is returned unchanged when it already contains "XX" without
     * maskStartIndex, when maskEndIndex is absent, or when start plus end exceeds the length.
     */
    fun maskValue(value: String): String {
        if (value.contains("XX") && !config.has("maskStartIndex")) return value
        val builder = SpannableStringBuilder(value)
        if (config.has("maskEndIndex") && config.has("maskStartIndex")) {
            if (config.optInt("maskStartIndex") + config.optInt(
                    "maskEndIndex"
                ) > builder.length
            ) return value
        }
        if (builder.length > config.optInt("maskStartIndex") && config.has("maskEndIndex")) return builder.replace(
            config.optInt("maskStartIndex"),
            builder.length - config.optInt("maskEndIndex", 0),
            "X".repeat(builder.length - config.optInt("maskStartIndex") - config.optInt("maskEndIndex"))
        ).toString()
        return value
    }

    /**
     * Open, so subclasses can show values in their own way. Bundle, template and placeholder
     * results all pass through here.
     */
    open fun setDisplayValue(value: String) {
        view?.text = value
    }

    /**
     * When the view is null, this returns the string "null", because Kotlin's toString on null
     * gives that.
     */
    override fun getValue(): String {
        return view?.text.toString()
    }

    /**
     * Reads a JSON string from the bundle under getFromBundle, or under "apiAllData". A missing
     * entry becomes "", which makes JSONObject throw; the catch only prints the exception. A
     * setFromBundle containing "<" is treated as a template, so "Total <amt>" with {"amt":"50"}
     * gives "Total 50". Otherwise it is a plain field name, so "amt" gives "50".
     */
    fun applyBundleValues() {
        if (!config.has("setFromBundle")) return
        val bundle: Bundle = getActivityBundle(this)
        try {
            val `object` = if (config.has("getFromBundle")) {
                JSONObject(bundle.getString(config.optString("getFromBundle")).orEmpty())
            } else {
                JSONObject(bundle.getString("apiAllData").orEmpty())
            }
            if (!Validator.isNull(`object`) || `object`.length() != 0) {
                val displayValue =
                    if (config.optString("setFromBundle").contains("<")
                    ) resolveBundleTemplate(config, `object`)
                    else `object`.optString(
                        config.optString("setFromBundle")
                    )
                setDisplayValue(displayValue)
            }
            Timber.logVerbose("setTextViewProperties: " + getValue())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Every mapValues entry is expected to be a "from:to" string. Entries are matched with
         * contains, so the first entry containing the preference value anywhere wins, and the part
         * after its first colon is returned. For example, with ["1:Active","2:Closed"], the
         * preference "2" gives "Closed". The fallback is returned when mapValues is absent, the
         * preference is empty or nothing matches; "" is returned when mapValues is not an array.
         * An entry without a colon makes parts[1] throw.
         */
        @JvmStatic
        fun lookupMappedValue(
            key: String?,
            config: JSONObject,
            fallback: String?,
            context: Context
        ): String? {
            if (!config.has("mapValues")) {
                return fallback
            }

            val prefStore = PreferenceStore(context)
            val getVal = prefStore.getString(key.toString())

            val array = config.optJSONArray("mapValues") ?: return ""
            val gson = Gson()
            val type = object : TypeToken<List<String?>?>() {}.getType()
            if (getVal.isEmpty()) {
                return fallback
            } else {
                val listOutput = gson.fromJson<MutableList<String?>?>(array.toString(), type)
                for (item in listOutput!!) {
                    if (item!!.contains(getVal)) {
                        val parts: Array<String> =
                            item.split(":").toTypedArray()
                        return parts[1]
                    }
                }
                return fallback
            }
        }

        /**
         * Follows the same rules and gives the same results as maskValue, but takes the config as
         * an argument for callers without an instance.
         */
        @JvmStatic
        fun maskText(value: String, config: JSONObject): String {
            if (value.contains("XX") && !config.has("maskStartIndex")) return value
            val builder = SpannableStringBuilder(value)
            if (config.has("maskEndIndex") && config.has("maskStartIndex")) {
                if (config.optInt("maskStartIndex") + config.optInt(
                        "maskEndIndex"
                    ) > builder.length
                ) return value
            }
            if ((builder.length > config.optInt("maskStartIndex")) && config.has("maskEndIndex")) return builder.replace(
                config.optInt("maskStartIndex"),
                builder.length - config.optInt("maskEndIndex", 0),
                "X".repeat(builder.length - config.optInt("maskStartIndex") - config.optInt(
                    "maskEndIndex"
                ))
            ).toString()
            return value
        }

        /**
         * Returns "" when the template has no "<". Otherwise it replaces the one captured
         * placeholder with the matching bundleContent field, which is "" when that field is
         * missing.
         */
        @JvmStatic
        fun resolveBundleTemplate(config: JSONObject, bundleContent: JSONObject): String {
            if (!config.optString("setFromBundle").contains("<")) {
                return ""
            }
            val key = AppUtils.extractRegexGroup(
                config.optString("setFromBundle"), "\\<(.*?)\\>",1
            )
            return config.optString("setFromBundle")
                .replace("<$key>", bundleContent.optString(key))
        }
    }

    /**
     * Resets the text to the config's "text", then makes up to setMultipleDataCount passes, each
     * resolving one placeholder from the bundle JSON under getFromBundle. For example, "<a> of
     * <b>" with a count of 2 and {"a":"3","b":"5"} gives "3 of 5". Passes stop having any effect
     * once no "<" remains.
     */
    fun applyMultipleData() {
        when {
            config.has("setMultipleDataCount") -> {
                setDisplayValue(config.optString("text"))
                for (s in 0 until config.optInt("setMultipleDataCount")) {

                    if (getValue().contains("<")) {
                        val value1 =
                            AppUtils.extractRegexGroup(getValue(), "\\<(.*?)\\>",1)
                        val `object` = JSONObject(
                            getActivityBundle(this).getString(
                                config.optString(
                                    "getFromBundle"
                                )
                            ).orEmpty()
                        )
                        setDisplayValue(
                            getValue().replace(
                                "<$value1>", `object`.optString(value1)
                            )
                        )
                    }
                }
            }
        }
    }

}
