/*
 * Builds a CheckBox card from a JSON config, styling its button, label, clickable link spans,
 * colors, text size, gravity, typeface and line spacing, and then setting the initial checked
 * state. When "storeCheckBoxValue" is given, that initial state is written to a PreferenceStore,
 * and the same store is handed to the click listener. validateParent checks the checked state, as
 * the string "true" or "false", against the first validator and shows a toast inside an
 * EventActivity when it fails. getValue reports that same string.
 */
package app.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.res.ResourcesCompat
import app.action.ValidationRules
import app.adapters.PreferenceStore
import app.typeface.TypefaceProvider
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import org.json.JSONObject

class CheckBoxCard : BaseComponent<View>, ValueProvider {

    constructor(config: JSONObject, sharedConfig : JSONObject?, parent: ContainerElement<*>?) : super(config,sharedConfig, parent)

    constructor(config: JSONObject, sharedConfig: JSONObject?, viewParent: ViewGroup) : super(config,sharedConfig, viewParent)
    override fun applyProperties() {
        super.applyProperties()
        // optBoolean returns false when the key is missing, so the square_checkbox drawable is the
        // default.
        if (config.optBoolean("checkBoxStyle")){
            (view as CheckBox).buttonDrawable  = ResourcesCompat.getDrawable(getContext().resources,R.drawable.custom_checkbox,null)
        }else{
            (view as CheckBox).buttonDrawable  = ResourcesCompat.getDrawable(getContext().resources,R.drawable.square_checkbox,null)
        }

        if (config.has("spannable") && config.has("text")) {
            val text = config.optString("text")
            val spannable = Spannable.Factory.getInstance().newSpannable(text)
            val linksList = this.config.optJSONArray("spannable")
            for (k in 0 until linksList.length()) {
                val obj = linksList[k] as JSONObject
                val linkedText = obj.getString("text")
                val s = text.indexOf(linkedText)
                val e = s + linkedText.length
                // Only link text that was actually found inside the label
                if (s >= 0 && s < spannable.length && e <= spannable.length) {
                    val spnaObj = UnderlineClickSpan(obj, this)
                    spannable.setSpan(spnaObj, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            (view as CheckBox).text = spannable
            (view as CheckBox).movementMethod = LinkMovementMethod.getInstance()
        } else if (config.has("text")) {
            (view as CheckBox).text = config.optString("text")
        }

        if (config.has("textLinkColor")) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
            // the same holds for "color" and "colorFilter" below.
            val textLinkColor = config.optString("textLinkColor")
            (view as CheckBox).setLinkTextColor(Color.parseColor(textLinkColor))
        }

        if (config.has("color")) {
            val color = config.optString("color")
            (view as CheckBox).setTextColor(Color.parseColor(color))
        }

        if (config.has("colorFilter")) {
            val colorFilter = config.optString("colorFilter", "#0057FF")
            (view as CheckBox).buttonTintList = ColorStateList.valueOf(Color.parseColor(colorFilter))
        }

        // Defaults to 16sp. optInt truncates, so a config value of 14.7 gives 14sp.
        val textSize = if (config.has("textSize")) config.optInt("textSize").toFloat() else 16f
        (view as CheckBox).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        if (config.has("gravity")) {
            val gravity = config.optString("gravity")
            gravity?.let {
                // Values other than the four listed leave the gravity unchanged.
                when (it) {
                    "center" -> (view as CheckBox).gravity = Gravity.CENTER
                    "center_vertical" -> {
                        (view as CheckBox).gravity = Gravity.CENTER_VERTICAL;
                        (view as CheckBox).gravity = Gravity.RIGHT
                    }

                    "center_horizontal" -> (view as CheckBox).gravity = Gravity.CENTER_HORIZONTAL
                    "right" -> (view as CheckBox).gravity = Gravity.RIGHT
                }
            }
        }

        if (config.has("typeface")) {
            val tf = TypefaceProvider.getTypeface(
                config.optString("typeface"),getContext()
            )
                (view as CheckBox).typeface = tf
        }

        if (config.has("lineSpacingExtra")) {
            var jsonObj = config.optJSONObject("lineSpacingExtra")
            if(jsonObj == null){
                jsonObj = JSONObject()
            }
            // Both "add" and "mul" are required inside the object; getDouble throws JSONException
            // when either is absent.
            val add = jsonObj.getDouble("add")
            val mul = jsonObj.getDouble("mul")
            (view as CheckBox).setLineSpacing(add.toFloat(),mul.toFloat())
        }

        // The box starts unchecked unless "checked" is present and true.
        val isCheck = config.has("checked") && config.optBoolean("checked")
        (view as CheckBox).isChecked = isCheck

        val store = PreferenceStore(getContext())
        // This runs during applyProperties, so the stored value is the initial checked state as
        // "true" or "false", not a later toggle.
        if(config.has("storeCheckBoxValue")){
            val key = config.optString("storeCheckBoxValue")
            store.putString(key,(view as CheckBox).isChecked.toString())
        }

        val onClickAction = config
        // The click listener is attached only when the config contains an "OnClickAction" key.
        if (onClickAction != null && onClickAction.has("OnClickAction")) {
            (view as CheckBox).setOnClickListener(
                RetryOrCheckBoxClickListener(
                    this,
                    store
                )
            )
        }

        val onTouchAction = config
        if (onTouchAction != null && onTouchAction.has("OnTouchAction")) {
            (view as CheckBox).setOnTouchListener(CheckBoxTouchListener(this))
        }

        // "enabled" and "clickable" are applied last, after the listeners have been attached.
        if (config.has("enabled")) {
            (view as CheckBox).isEnabled = config.optBoolean("enabled")
        }

        if (config.has("clickable")) {
            (view as CheckBox).isClickable = config.optBoolean("clickable")
        }
    }

    override fun buildView(context: Context):View{
        return CheckBox(context)
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        // With no validators the card reports true, as the other components do.
        if (validators!=null && validators.size>0) {
            // Only the first validator decides the result
            for (i in validators) {
                // parent must be non-null whenever validators exist; the !! throws
                // NullPointerException otherwise.
                val valid = ValidationRules.validateText(i,parent!!,(view as CheckBox).isChecked.toString())
                if (!valid && getContext() is EventActivity) {
                    (getContext() as EventActivity).showProgressToast(i.error,null,null)
                }
                return valid
            }
            return true
        }
        return true
    }

    /**
     * Returns "true" or "false", the same form that validateParent and the store use.
     */
    override fun getValue(): String {
        return (view as CheckBox).isChecked.toString()
    }
}
