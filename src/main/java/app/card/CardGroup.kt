/*
 * Builds a CardView-backed container from a JSON config. applyProperties maps optional keys onto
 * the card's padding, elevation, corners, colours and background, and populate turns each entry of
 * items into a rendered child element. Colours may come from the card's own config or, through
 * colorFromApi, from the shared config that is also handed to every child. Dimension keys are
 * given in dp and converted with dipToPx or dipToPxInt before use.
 */
package app.card

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.ui.view.GradientBuilder
import org.json.JSONObject

class CardGroup : ContainerElement<ViewGroup> {
    /**
     * Takes a parent element; the constructor below takes an existing ViewGroup instead.
     */
    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)
    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        view: ViewGroup
    ) : super(config, sharedConfig, view)



    override fun buildView(context: Context): View? {
        return CardView(context, null)
    }

    override fun applyProperties() {
        super.applyProperties()
        val isClipPadding =  config.has("clipToPadding")
        if (isClipPadding) {
            view.let { (it as CardView?)?.clipToPadding =  config.optBoolean("clipToPadding") }

        }
        val isContentPadding =  config.has("contentPadding")
        if (isContentPadding) {
            val padding = dipToPxInt(config.optInt("contentPadding"))
            view.let { (it as CardView?)?.setContentPadding(padding, padding, padding, padding) }

        }
        val isCardElevation = config.has("cardElevation")
        if (isCardElevation) {
                // The value is read as text and then parsed, so both a JSON number and a numeric
                // string work; a non-numeric value throws NumberFormatException.
                view.let { (it as CardView?)?.cardElevation = dipToPx(config.optString("cardElevation").toFloat()).toFloat() }

        }

        // On API 28 and above both shadow colours are always set, falling back to #0057ff when no
        // shadowColor key exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            view.let { (it as CardView?)?.outlineAmbientShadowColor = Color.parseColor(config.optString("shadowColor", "#0057ff")) }



            view.let { (it as CardView?)?.outlineSpotShadowColor = Color.parseColor(config.optString("shadowColor", "#0057ff")) }
        }
        val isCornerRadius = config.has("cornerRadius")
        if (isCornerRadius) {

                view.let { (it as CardView?)?.radius = dipToPx(config.optString("cornerRadius").toFloat()).toFloat() }

        }
        val isPreventOverlap = config.has("preventCornerOverlap")
        if (isPreventOverlap) {
            view.let { (it as CardView?)?.preventCornerOverlap = config.optBoolean("preventCornerOverlap") }

        }
        val isFocusable = config.has("focusable")
        if (isFocusable) {
            view.let { (it as CardView?)?.isFocusable = config.optBoolean("focusable") }

        }
        val isBackgroundColor = config.has("cardBackgroundColor")
        if (isBackgroundColor) {
            view.let { (it as CardView?)?.setCardBackgroundColor(Color.parseColor(config.getString("cardBackgroundColor"))) }

        }
        val isColorFromApi = config.has("colorFromApi")
        if (isColorFromApi) {
            // colorFromApi holds a key name, and the colour string is read from sharedConfig under
            // that key; it runs after cardBackgroundColor, so it wins when both are set.
            view.let { (it as CardView?)
                ?.setCardBackgroundColor(Color.parseColor(sharedConfig?.optString(config.optString("colorFromApi")))) }

        }
        val isCompatPadding = config.has("compatPadding")
        if (isCompatPadding) {
            view.let { (it as CardView?)?.useCompatPadding =  config.optBoolean("compatPadding") }

        }



        // Set last, so the gradient drawable replaces whatever background the earlier colour steps
        // produced.
        if (config.has("backgroundGradient")&& config.optJSONObject("backgroundGradient")!=null) {
            view.let { (it as CardView?)?.background = GradientBuilder(getContext(), config.optJSONObject("backgroundGradient")).buildDrawable() }

        }
    }
    override fun populate() {
        if (config.has("items")) {
            val jsonArray = config.optJSONArray("items")
            for (i in 0 until jsonArray.length()) {
                val obj: JSONObject = jsonArray.optJSONObject(i)
                // Each item object becomes a child that receives the same sharedConfig, which lets
                // nested cards resolve colorFromApi too.
                val card = createChildWithExtra(obj, sharedConfig)

                card.render(getContext(), true) // Draw group and its children

            }
        }
    }


    /**
     * Accepts any parent.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }
}
