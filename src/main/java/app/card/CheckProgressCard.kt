/*
 * Renders a CheckedTextView when viewType is 0 and an indeterminate ProgressBar for any other
 * value, including the 1 set by the ViewGroup constructor. buildView and applyProperties both
 * switch on viewType, so the cast in each branch matches the widget that was built. validateParent
 * always accepts the parent.
 */
package app.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ProgressBar
import com.galsavik.poslite.R
import org.json.JSONObject

class CheckProgressCard : BaseComponent<View> {
    val viewType: Int
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?, viewType: Int) : super(config,sharedConfig, parent) {
        this.viewType = viewType
    }
    constructor(config: JSONObject, sharedConfig: JSONObject?, viewParent: ViewGroup) : super(config,sharedConfig, viewParent){
        this.viewType=1
    }


    override fun applyProperties() {
        when (viewType) {
            0 -> {
                super.applyProperties()
                // The check mark follows "drawable" alone: true gives ic_checked, and anything
                // else gives ic_unchecked regardless of the "checked" value.
                if (config.has("drawable") && config.optBoolean("drawable")) {
                    (view as (CheckedTextView?))?.setCheckMarkDrawable(R.drawable.ic_checked)
                } else {
                    (view as (CheckedTextView?))?.setCheckMarkDrawable(R.drawable.ic_unchecked)
                }
                // Any "gravity" value, whatever its content, sets BOTTOM.
                if (config.has("gravity")) {
                    (view as (CheckedTextView?))?.gravity = Gravity.BOTTOM
                }
                if (config.has("checked")) {
                    (view as (CheckedTextView?))?.isChecked = config.optBoolean("checked")
                }
                if (config.has("text")) {
                    (view as (CheckedTextView?))?.text = config.optString("text")
                }
                // "clickable" sets context-clickability, and only on API 23 (M) or later; older
                // devices ignore it.
                if (config.has("clickable") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (view as (CheckedTextView?))?.isContextClickable = config.optBoolean("clickable")
                }
                if (config.has("text")) {
                    (view as (CheckedTextView?))?.text = config.optString("text")
                }
            }
            else -> {
                super.applyProperties()
                applyIndeterminateTint()
            }
        }
    }

    fun applyIndeterminateTint() {
        // The tint is applied only when "color" is present; an unparseable value makes
        // Color.parseColor throw.
        if (config.has("color")) {
            val pw: ProgressBar? = view as ProgressBar?
            pw?.indeterminateTintList = ColorStateList.valueOf(
                    Color.parseColor(config.optString("color", "#0057FF")))
        }
    }

    override fun buildView(context: Context): View = when (viewType) {
        0 -> { CheckedTextView(context) }
        else -> {
            ProgressBar(context)
        }
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }


}
