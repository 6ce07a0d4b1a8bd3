/*
 * Builds an androidx Toolbar from JSON, installs it as the support action bar of the hosting
 * AppCompatActivity, and fills in its title, elevation and back arrow from the config. populate
 * renders an optional nested "structure" card. It then attaches a ClickHandler bound to this card
 * to the view of the card named by "toggleId". A DrawerCard found through "drawerId" is kept in
 * mDrawerCard.
 */
package com.galsavik.poslite.cardgen.material

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.galsavik.poslite.R
import app.card.ContainerElement

import app.adapters.PreferenceStore
import app.ui.click.ClickHandler

import org.json.JSONObject

class ToolbarCard : ContainerElement<ViewGroup> {
    /**
     * Assigned only when "drawerId" resolves to a DrawerCard. Reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDrawerCard: DrawerCard
    val titleKey = "title"

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(
        config,
        sharedConfig,
        parent
    ) {
    }

    constructor(config: JSONObject?, sharedConfig: JSONObject?, parent: ViewGroup?) : super(
        config,
        sharedConfig,
        parent
    ) {
    }

    override fun applyProperties() {
        super.applyProperties()
        (view as Toolbar?)?.popupTheme = R.style.AppTheme_PopupOverlay
        // Only an AppCompatActivity can own a support action bar. In any other context, only the
        // Toolbar view itself is configured below.
        if (getContext() is AppCompatActivity) {
            (getContext() as AppCompatActivity).setSupportActionBar(view as Toolbar?)
            val actionBar = (getContext() as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                if (config.has("backEnabled") && config.optBoolean("backEnabled")) {
                    actionBar.setDisplayHomeAsUpEnabled(true)
                }
                if (config.has(titleKey)) {
                    actionBar.title = config.optString(titleKey)
                }
                if (config.has("elevation")) {
                    actionBar.elevation = config.optInt("elevation").toFloat()
                }
            }
        }
        if (config.has("drawerId")) {
            val drawerCardCandidate = findById(config.optInt("drawerId"))
            if (drawerCardCandidate != null && (drawerCardCandidate is DrawerCard)) {
                mDrawerCard = drawerCardCandidate
            }
        }
        // The title goes on both the action bar and the Toolbar. If "preferenceGet" is present, it
        // then replaces the title with the stored preference of that name.
        if (config.has("title")) {
            (view as Toolbar?)?.title = config.optString("title")
        }

        if (config.has("preferenceGet")) {
            val toolbar = view as Toolbar?
            if (toolbar != null) {
                toolbar.title = PreferenceStore(
                    getContext()
                ).getString(
                    config.optString("preferenceGet")
                )
            }
        }
        (view as Toolbar?)?.setContentInsetsAbsolute(0, 0)
    }

    override fun populate() {
        if (!config.has("structure")) {
            return
        }
        // The nested card is rendered before the toggle lookup below runs.
        val element = createChildWithExtra(config.optJSONObject("structure"), sharedConfig)
        element.render(getContext(), true)

        // Without "toggleId", optInt returns 0 and the lookup still runs, but no listener is
        // attached.
        val target = findById(config.optInt("toggleId"))
        if (config.has("toggleId")) {
            target?.view?.setOnClickListener(ClickHandler(this))
        }
    }

    override fun buildView(context: Context): View {
        return Toolbar(context, null)
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
