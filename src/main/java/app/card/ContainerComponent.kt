/*
 * Builds one layout node from a JSON config as either a plain LinearLayout or a ClipCardView,
 * chosen by the integer type passed to its constructor. buildView creates the view for that type.
 * applyProperties lets the base class apply shared settings first, then copies that type's keys
 * onto the view. populate walks that type's child array and renders each child, so the branches in
 * all three methods must stay in step.
 */
package app.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.view.ClipCardView
import app.ui.view.GradientBuilder
import com.galsavik.poslite.R
import org.json.JSONObject

class ContainerComponent : ContainerElement<ViewGroup> {
    internal constructor(config: JSONObject, sharedConfig: JSONObject?, view: ViewGroup, type: Int) : super(config, sharedConfig, view) {
        viewType = type
    }
    internal constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?, type: Int) : super(config, sharedConfig, parent) {
        viewType = type
    }

    /**
     * Fixed at construction; 0 selects the linear layout, any other value the card, and every
     * when-branch below keys off it.
     */
    private val viewType: Int

    @SuppressLint("WrongConstant")

    override fun applyProperties() {
        when (viewType) {
            DEFAULT_CONTAINER_TYPE -> {
                // Base properties go on first and the container keys after them; orientation is
                // vertical only when "rows" exists, so "cols" or no key gives horizontal.
                super.applyProperties()

                (view as LinearLayout?)?.orientation = if (config.has("rows")) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

                if (config.has("gravity")) {
                    (view as LinearLayout).gravity = parseGravity(config.getString("gravity"))
                }
                if (config.has("clipToPadding")) {
                    (view as LinearLayout?)?.clipToPadding = config.optBoolean("clipToPadding")
                }
                if (config.has("clipChildren")) {
                    (view as LinearLayout?)?.clipChildren = config.optBoolean("clipChildren")
                }
                // Read as a string and parsed with toFloat, so a non-numeric value throws
                // NumberFormatException; unlike cardElevation it gets no dip conversion.
                if (config.has("elevation")) {
                    (view as LinearLayout?)?.elevation = config.optString("elevation").toFloat()
                }
                if (config.has("focusable")) {
                    (view as LinearLayout?)?.isFocusable = config.optBoolean("focusable")
                }
                // optInt truncates, so a weightSum of 2.5 becomes 2 and then 2.0f.
                if (config.has("weightSum")) {
                    (view as LinearLayout?)?.weightSum = config.optInt("weightSum").toFloat()
                }
                // The integer goes straight into LinearLayout's showDividers flags, e.g. 2 shows
                // dividers only between children, always drawn with the card divider resource.
                if (config.has("showDivider")) {
                    val showDividers = config.optInt("showDivider")
                    (view as LinearLayout?)?.showDividers = showDividers
                    (view as LinearLayout?)?.dividerDrawable = context.getDrawable(R.drawable.divider_card)
                }
            }

            // every type other than the plain container is rendered as a card
            else -> {
                super.applyProperties()

                if (config.has("clipToPadding")) {
                    (view as ClipCardView?)?.setClipToPadding(config.optBoolean("clipToPadding"))
                }

                if (config.has("contentPadding")) {
                    // One dip value becomes equal padding on all four sides.
                    val pdding = dipToPxInt(config.optInt("contentPadding"))
                    (view as ClipCardView?)?.setContentPadding(pdding, pdding, pdding, pdding)
                }

                // Elevation and corner radius are given in dip and converted with dipToPx before
                // being set on the card.
                if (config.has("cardElevation")) {
                    (view as ClipCardView?)?.setCardElevation(dipToPx(config.optString("cardElevation").toFloat()).toFloat())
                }

                if (config.has("cornerRadius")) {
                    (view as ClipCardView?)?.setRadius(dipToPx(config.optString("cornerRadius").toFloat()).toFloat())
                }

                if (config.has("preventCornerOverlap")) {
                    (view as ClipCardView?)?.preventCornerOverlap = config.optBoolean("preventCornerOverlap")
                }

                if (config.has("focusable")) {
                    (view as ClipCardView?)?.setFocusable(config.optBoolean("focusable"))
                }

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                if (config.has("cardBackgroundColor")) {
                    (view as ClipCardView?)?.setCardBackgroundColor(Color.parseColor(config.getString("cardBackgroundColor")))
                }

                if (config.has("compatPadding")) {
                    (view as ClipCardView?)?.setUseCompatPadding(config.optBoolean("compatPadding"))
                }

                // Needs both the key and an object value; the built gradient replaces the card's
                // background.
                if (config.has("backgroundGradient") && config.optJSONObject("backgroundGradient") != null) {
                    (view as ClipCardView?)?.setBackground(GradientBuilder(context, config.optJSONObject("backgroundGradient")).buildDrawable())
                }

                // Shadow colors exist only from Android P on; there both are always set, with
                // "#0057ff" when "shadowColor" is absent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    (view as ClipCardView?)?.setOutlineAmbientShadowColor(Color.parseColor(config.optString("shadowColor", "#0057ff")))
                    (view as ClipCardView?)?.setOutlineSpotShadowColor(Color.parseColor(config.optString("shadowColor", "#0057ff")))
                }
            }
        }
    }


    /**
     * Type 1 and every unknown value give a ClipCardView, matching the else branch of
     * applyProperties.
     */
    override fun buildView(context: Context): View {
        return when (viewType) {
            DEFAULT_CONTAINER_TYPE -> LinearLayout(context)
            CARD_VIEW_TYPE -> ClipCardView(context)
            else -> ClipCardView(context)
        }
    }

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    @SuppressLint("MissingSuperCall")

    override fun populate() {

        // Super is not called, so children come only from the arrays read here.
        when (viewType) {
            DEFAULT_CONTAINER_TYPE -> {
                if (config.has("rows") || config.has("cols")) {
                    // "rows" wins when both keys exist, and the chosen key must hold an array or
                    // getJSONArray throws.
                    val childConfig = if (config.has("rows")) config.getJSONArray("rows") else config.getJSONArray("cols")
                    val len = childConfig?.length() ?: 0
                    var index = 0
                    while (index < len) {
                        val child = childConfig.optJSONObject(index)
                        // Each child gets this container's sharedConfig as its extra config and is
                        // rendered at once.
                        val childView = createChildWithExtra(child, sharedConfig)
                        childView.render(context, true)
                        index++
                    }
                }
            }
            else -> {
                // Card types read children from "items"; without that key no children are
                // rendered.
                if (config.has("items")) {
                    var count = 0
                    val childArray = config.optJSONArray("items")
                    val length = childArray.length()
                    while (count < length) {
                        val childBaseView = childArray.optJSONObject(count)
                        val childObjView = createChildWithExtra(childBaseView, sharedConfig)
                        childObjView.render(context, true)
                        count++
                    }
                }
            }
        }
    }

    companion object {
        private val DEFAULT_CONTAINER_TYPE = 0
        private val CARD_VIEW_TYPE = 1
    }
}
