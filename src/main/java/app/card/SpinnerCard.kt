/*
 * Builds a dropdown card from JSON config: populate turns either device accounts (the "from"
 * source) or the "items" array into rendered child elements plus a matching list of labels, and
 * binds the labels to a Spinner. It can preselect from a stored preference, and it installs a
 * selection listener that records the chosen text, saves values to PreferenceStore and runs
 * configured actions. validateParent then checks that recorded text against the validators. The
 * cards and labels lists are filled in the same order, so a spinner position indexes both.
 */
package app.card

import app.log.Timber

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.action.Action
import app.action.ValidationRules
import app.adapters.PreferenceStore
import app.dispatch.TaskRunnable
import app.list.ListItem
import app.list.ViewItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import org.json.JSONArray
import org.json.JSONObject

class SpinnerCard : ContainerElement<ViewGroup> {

    /**
     * Holds one ViewItem per spinner row, in the same order as labels, so cards[position] is the
     * element behind the selected row.
     */
    private val cards: MutableList<ListItem>

    companion object {
        // Spinner position whose selection runs none of the onItemClick handling.
        @JvmField
        val DEFAULT_INDEX4: Int = 0
    }

    /**
     * Adapter data; each entry is the row text shown at the same index as its element in cards.
     */
    private val labels: MutableList<String> = mutableListOf()
    private val TAG: String = SpinnerCard::class.java.getSimpleName()
    /**
     * Text of the last selected row, read by validateParent. Only the listener installed when
     * config has "onItemClick" updates it, so without that key it stays empty.
     */
    private var selectedText = ""
    /**
     * Created during construction; populate reads the "preferenceKey" value from it and the
     * selection listener writes chosen values into it.
     */
    var preferences: PreferenceStore? = PreferenceStore(getContext())

    constructor(config: JSONObject?, data: JSONObject?, parent: ContainerElement<*>?) : super(
        config,
        data,
        parent
    ) {
        cards = ArrayList()
    }

    constructor(config: JSONObject?, data: JSONObject?, parent: ViewGroup?) : super(
        config,
        data,
        parent
    ) {
        cards = ArrayList()
    }

    /**
     * Passes when there are no validators or the spinner is GONE or INVISIBLE. Otherwise each
     * validator checks selectedText, and the first failure shows that validator's error and
     * returns false. A failing validator whose error is null throws at the !! assertion.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return if ((validators == null || validators.size <= 0)) true else {
            if ((view as Spinner?)?.visibility == View.GONE || (view as Spinner?)?.visibility == View.INVISIBLE) true else {
                for (validation in validators) {
                    if (!ValidationRules.validateInput(
                            validation,
                            this.parent,
                            selectedText,
                            viewId
                        )
                    ) {

                        if (config.has("showToastOnValidationFail") && config.optBoolean(
                                "showToastOnValidationFail"
                            )
                        ) {
                            showToast(validation.error!!)
                            return false
                        } else {
                            showToast(validation.error!!)
                        }
                        return false
                    }
                }

                true
            }
        }
    }

    /**
     * Any "background" key, whatever its value, gives the spinner the divider colour before the
     * base properties are applied.
     */
    override fun applyProperties() {
        if (config.has("background")) {

            (view as Spinner?)?.setBackgroundColor(
                context.resources.getColor(R.color.divider_color)
            )
        }
        super.applyProperties()
    }

    /**
     * Rows come from "from" when that key exists, otherwise from "items", which is then required.
     * After the adapter is set, the optional preference preselect, the enabled state and the
     * selection listener are applied in that order.
     */
    override fun populate() {
        val config: JSONObject = this.config
        if (config.has("from")) {
            val fromArray: JSONArray? = config.optJSONArray("from")
            if (null != fromArray && fromArray.length() > 0) {
                val length = fromArray.length()
                for (i in 0 until length) {
                    val jsonObject: JSONObject? = fromArray.optJSONObject(i)
                    var fromResult: ArrayList<String>? = null
                    if (jsonObject != null) {
                        val type = jsonObject.optString("type")
                        if ("accounts" == type) {
                            // Collect the e-mail names of the device accounts of the requested type
                            val accountType = jsonObject.optString("accountType")
                            // A result of 0 from checkSelfPermission means granted. Without the
                            // permission or with an empty accountType, fromResult stays null and
                            // this entry adds no rows.
                            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") == 0
                                && !TextUtils.isEmpty(accountType)
                            ) {
                                val accountManager = AccountManager.get(context)
                                fromResult = ArrayList()
                                val emailPattern = Patterns.EMAIL_ADDRESS
                                for (account in accountManager.accounts) {
                                    // Keeps only accounts of exactly the requested type whose
                                    // names match the e-mail address pattern.
                                    if (account != null && !TextUtils.isEmpty(account.name)
                                        && account.type == accountType
                                        && emailPattern.matcher(account.name).matches()
                                    ) {
                                        fromResult.add(account.name)
                                    }
                                }
                            }
                        }
                    }

                    if (null != fromResult) {
                        // fromResult is only set inside the jsonObject != null branch, so the
                        // assertion holds here. A missing customTypeId becomes -1.
                        val customTypeId = jsonObject!!.optInt("customTypeId", -1)
                        var template: JSONObject? = null
                        // A customTypeId of 0 skips the template search, so that entry adds no
                        // rows. Otherwise the first object in "items" with an equal customTypeId
                        // is used, for example 3 matching {"customTypeId":3}.
                        if (customTypeId != 0) {
                            val items = config.optJSONArray("items")
                            if (null != items) {
                                val count2 = items.length()
                                if (count2 != 0) {

                                    for (j in 0 until count2) {
                                        val item = items.optJSONObject(j)
                                        if (null != item) {
                                            val id = item.optInt("customTypeId")
                                            if (id == customTypeId) {
                                                template = item
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (template != null) {
                            // The same template object is reused for every account name, with
                            // "customMessage" overwritten before each child is created. For two
                            // names, two children and two labels are added.
                            for (item in fromResult) {
                                template.put("customMessage", item)
                                val element = createChildWithExtra(
                                    template, getApiContent(
                                        template
                                    )
                                )
                                cards.add(ViewItem(element, element.render(context, false)))
                                labels.add(item)
                            }
                        }
                    }
                }
            }
        } else {
            // getJSONArray throws when "items" is missing. Each item is passed to
            // createChildWithExtra together with its own nested "apiContent".
            val itemsArrayJson: JSONArray = config.getJSONArray("items")

            val count = itemsArrayJson.length()
            for (i in 0 until count) {
                val obj = itemsArrayJson.getJSONObject(i)
                val apiContentObject = itemsArrayJson.getJSONObject(i)
                val element: BaseComponent<*>? = createChildWithExtra(obj, getApiContent(apiContentObject))
                cards.add(ViewItem(element!!, element.render(context, false)))
                // The label is taken from the child's "text" config, so every item here must yield
                // a TextElement that has a "text" value, or the cast or lookup throws.
                labels.add((element as TextElement).config["text"].toString())
            }
        }

        // Creating adapter for spinner
        val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            context,
            android.R.layout.simple_spinner_dropdown_item, labels
        )

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (view as Spinner?)?.adapter = dataAdapter

        if (this.config.has("showBorder") && this.config.optBoolean("showBorder")) {
            (view as Spinner?)?.setBackgroundResource(R.drawable.spinner_border)
        }

        // A non-empty stored value is translated through "mapValues" and posted for the spinner.
        // In both branches the spinner stays disabled unless "isEnabled" is true.
        if (config.has("preferenceKey")) {
            val prefValue: CharSequence? = preferences?.getString(
                config.optString(
                    "preferenceKey"
                )
            )

            if (prefValue != null && prefValue.length != 0) {
                val mappedValue: String? =
                    if (config.has("preferenceKey") && config.has("mapValues")) {
                        val jsonArray = config.getJSONArray("mapValues")
                        val gson = Gson()
                        val typeToken =
                            object : TypeToken<List<String?>?>() {}
                        val mapValues: List<String> = gson.fromJson(
                            jsonArray.toString(), typeToken.type
                        )
                        mapValues.let { values ->
                            for (value1 in values) {
                                // Matching is by substring and the first hit wins, returning the
                                // part after the first colon. With stored "2", the entry
                                // "2:Monthly" yields "Monthly", but an earlier "12:Yearly" would
                                // match first. When nothing matches, the result is "".
                                if (value1.contains(prefValue.toString())) {
                                    val splitString1 = value1.split(":")
                                    return@let splitString1[1]
                                }
                            }
                            ""
                        }
                    } else {
                        ""
                    }
                val mappedText2 =
                    mappedValue.toString()
                if (view != null) {
                    // Handler() binds to the current thread's looper, so the TaskRunnable with the
                    // mapped text runs after populate returns, and only when a view exists.
                    Handler().post(TaskRunnable(this@SpinnerCard, mappedText2))
                }

                if (config.has("isEnabled")) {
                    (view as Spinner?)?.isEnabled = config.optBoolean("isEnabled")
                } else {
                    (view as Spinner?)?.isEnabled = false
                }
            } else {
                if (config.has("isEnabled")) {
                    (view as Spinner?)?.isEnabled = config.optBoolean("isEnabled")
                } else {
                    (view as Spinner?)?.isEnabled = false
                }
            }
        }

        // Applied after the preference block, so "enabled" overrides the state set from
        // "isEnabled".
        if (config.has("enabled")) {
            (view as Spinner?)?.isEnabled = config.optBoolean("enabled")
        }

        if (config.has("onItemClick")) {
            (view as Spinner?)?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val action = config.optJSONObject("onItemClick")
                    // A non-TextView row view makes the nullable text's toString() produce the
                    // string "null".
                    selectedText = (view as? TextView)?.text.toString()
                    // Nothing below runs when the action object is absent or the first row is
                    // selected.
                    if (null != action && position != DEFAULT_INDEX4) {
                        // The key and value come from the selected row's own element config. They
                        // are stored on that element and in preferences only when both are
                        // non-empty.
                        if (action.has("saveInKeyValue") && action.optBoolean("saveInKeyValue")) {
                            val textElement: BaseComponent<*> =
                                (cards.get(position) as ViewItem).payload!!
                            val key: String = textElement.config.optString("key")
                            Timber.logVerbose(" Id " + textElement.viewId)
                            val value: String = textElement.config.optString("value")
                            if (!android.text.TextUtils.isEmpty(key) && !android.text.TextUtils.isEmpty(
                                    value
                                )
                            ) {
                                textElement.putValue(key, value)
                                preferences?.putString(key, value)
                            }
                        }
                        if (preferences != null) {
                            if (action.has("storeTextValueInPref")) {
                                val textObj: JSONObject? = action.optJSONObject(
                                    "storeTextValueInPref"
                                )
                                if (null != textObj) {
                                    // With a null fallback, optString returns null when "key" is
                                    // absent, so the selected row text is saved only under a
                                    // configured key.
                                    if (null != textObj.optString("key", null)) {
                                        val text: CharSequence? = (view as TextView).text
                                        val textSelected = text as String

                                        preferences?.putString(
                                            textObj.optString("key"),
                                            textSelected
                                        )
                                    }
                                }
                            }
                        }
                        if (action.has("actions")) {
                            val actions: JSONArray = action.optJSONArray("actions")

                            val itemCount = actions.length()
                            var index = 0
                            while (index < itemCount) {
                                // The index is incremented before use, so index - 1 walks 0 to
                                // itemCount - 1. Each action is built against this card's parent,
                                // and any that cannot be created are skipped by the safe call.
                                index++
                                val item = Action.Factory.create(this@SpinnerCard.parent, actions.optJSONObject(index - 1))
                                item?.execute()
                            }
                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    Log.i(TAG, "onNothingSelected: ")
                }
            }
        }
    }

    /**
     * Returns the item's nested "apiContent" object, or null when the item has none.
     */
    private fun getApiContent(item: JSONObject): JSONObject? {
        var apiContentObject: JSONObject? = null

        if (item.has("apiContent")) {
            apiContentObject = item.getJSONObject("apiContent")
        }
        return apiContentObject
    }

    /**
     * @param message toast message
     */
    private fun showToast(message: String) {
        // An empty message shows nothing. The context is used directly when it is an
        // EventActivity; otherwise an Activity or other ContextThemeWrapper is unwrapped once to
        // its base context, and the toast is shown only when that base is an EventActivity.
        if (context is EventActivity && !message.isEmpty()) {
            (context as EventActivity).showProgressToast(
                message,
                null,
                null
            )
        } else if ((context is Activity || context is ContextThemeWrapper) && !message.isEmpty()) {
            ((context as ContextThemeWrapper).baseContext as? EventActivity)?.showProgressToast(
                message,
                null,
                null
            )
        }
    }

    /**
     * Every "view as Spinner" cast in this class relies on this being a plain Spinner.
     */
    override fun buildView(context: Context): View {
        return Spinner(context)
    }
}
