/*
 * Builds a BottomNavigationView from the config's bottomNavigationMenu array, using an empty array
 * when that key is absent. It then styles the items from config: font, text size in sp, icon size
 * in dp, and text, icon and active-icon colors, each with a default.
 */
package app.card

import android.content.Context
import android.graphics.Color
import android.view.View
import app.bottombar.BottomNavigationView
import com.galsavik.poslite.R
import org.json.JSONArray
import org.json.JSONObject

class BottomNavigationCard : BaseComponent<View>{
    /**
     * Assigned in buildView, so it can only be read after the view has been built.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)

    override fun validateParent(viewGroupCard: ContainerElement<*>): Boolean {
        return true
    }

    override fun buildView(context: Context): View? {
        val bottomNavigationMenu: JSONArray =
            config.optJSONArray("bottomNavigationMenu") ?: JSONArray()
        return BottomNavigationView(this, context, bottomNavigationMenu).also {
            bottomNavigationView = it
        }
    }

    override fun applyProperties() {
        super.applyProperties()
        (view as BottomNavigationView).fitsSystemWindows
        (view as BottomNavigationView).itemFontFamily = R.font.jiotype_medium
        (view as BottomNavigationView).itemTextSize = spToPx(config.optInt("textSize",12))
        (view as BottomNavigationView).run {
            itemIconSize = dipToPxInt(config.optInt("iconSize",20))
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // config colors must be valid color strings.
            itemTextColor = Color.parseColor(config.optString("textColor","#0057FF"))
            itemIconTint = Color.parseColor(config.optString("iconColor","#959595"))
            itemIconTintActive = Color.parseColor(config.optString("iconActiveColor","#0057FF"))
        }

    }
}
