/*
 * Builds a material CollapsingToolbarLayout card from a JSON config. applyProperties runs the base
 * class's properties first, then reads title gravities, title and scrim colors, dip margins and an
 * optional title from the config. populate renders each object in the "items" array as a child
 * card, using the shared config. Colors are parsed with Color.parseColor, which throws
 * IllegalArgumentException on text it cannot read.
 */
package com.galsavik.poslite.cardgen.material

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.card.ContainerElement
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.json.JSONObject

class CollapsingToolbarCard : ContainerElement<ViewGroup> {
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ViewGroup?) : super(config, sharedConfig, parent)

    /**
     * Every setter casts the view with a nullable cast, so a null view skips all of them. The
     * expanded gravity is read from the key "expandedGravity", and each margin goes through
     * dipToPxInt, so a config value of 16 is taken as 16 dip.
     */
    override fun applyProperties() {
        super.applyProperties()

        (view as CollapsingToolbarLayout?)?.fitsSystemWindows = config.optBoolean("fitsSystemWindows", true)
        (view as CollapsingToolbarLayout?)?.collapsedTitleGravity = config.optInt("collapsedTitleGravity", Gravity.CENTER_VERTICAL)
        (view as CollapsingToolbarLayout?)?.expandedTitleGravity = config.optInt("expandedGravity", Gravity.CENTER_VERTICAL)
        (view as CollapsingToolbarLayout?)?.setCollapsedTitleTextColor(
            Color.parseColor(
                config.optString(
                    "collapsedTitleTextColor",
                    "#FFFFFF"
                )
            )
        )
        (view as CollapsingToolbarLayout?)?.setExpandedTitleColor(Color.parseColor(config.optString("expandedTitleColor", "#FFFFFF")))
        (view as CollapsingToolbarLayout?)?.setContentScrimColor(Color.parseColor(config.optString("scrimColor", "#0057FF")))
        (view as CollapsingToolbarLayout?)?.expandedTitleMarginStart = dipToPxInt(config.optInt("expandedTitleMarginStart", 0))
        (view as CollapsingToolbarLayout?)?.expandedTitleMarginEnd = dipToPxInt(config.optInt("expandedTitleMarginEnd", 0))
        (view as CollapsingToolbarLayout?)?.expandedTitleMarginTop = dipToPxInt(config.optInt("expandedTitleMarginTop", 0))
        (view as CollapsingToolbarLayout?)?.expandedTitleMarginBottom = dipToPxInt(config.optInt("expandedTitleMarginBottom", 0))
        // The title is set only when the key exists, so a config without "title" leaves the
        // layout's current title unchanged.
        if (config.has("title")) (view as CollapsingToolbarLayout?)?.title = config.optString("title")
    }

    /**
     * A config without "items" adds no children. Entries that are not JSON objects are skipped
     * rather than failing, and every remaining entry becomes a child through createChildWithExtra,
     * rendered with true.
     */
    override fun populate() {
        if (config.has("items") == false)
            return
        val items = config.optJSONArray("items")
        val length = items.length()
        for (i in 0 until length) {
            if (items.optJSONObject(i) == null) {
                continue
            }
            val item = items.optJSONObject(i)
            val child = createChildWithExtra(item, sharedConfig)
            child.render(context, true)
        }

    }

    public override fun buildView(context: Context): View {
        return CollapsingToolbarLayout(context)
    }

    /**
     * Any parent container is accepted.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }
}
