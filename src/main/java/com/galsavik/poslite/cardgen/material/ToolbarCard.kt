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

/**
 * Renders a Toolbar and installs it as the activity's support action bar when possible.
 */
class ToolbarCard : ContainerElement {
    lateinit var mDrawerCard: DrawerCard
    val titleKey = "title"

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement?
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
        // Back button, title and elevation are applied only when the context is an
        // AppCompatActivity.
        if (getContext2() is AppCompatActivity) {
            (getContext2() as AppCompatActivity).setSupportActionBar(view as Toolbar?)
            val actionBar = (getContext2() as AppCompatActivity).supportActionBar
            if (actionBar != null) {
                if (viewJSON.has("backEnabled") && viewJSON.optBoolean("backEnabled")) {
                    actionBar.setDisplayHomeAsUpEnabled(true)
                }
                if (viewJSON.has(titleKey)) {
                    actionBar.title = viewJSON.optString(titleKey)
                }
                if (viewJSON.has("elevation")) {
                    // The int is passed as pixels, with no dp conversion.
                    actionBar.elevation = viewJSON.optInt("elevation").toFloat()
                }
            }
        }
        // mDrawerCard stays uninitialised unless "drawerId" names a DrawerCard; reading it then
        // throws UninitializedPropertyAccessException.
        if (viewJSON.has("drawerId")) {
            val drawerCardCandidate = findViewById(viewJSON.optInt("drawerId"))
            if (drawerCardCandidate != null && (drawerCardCandidate is DrawerCard)) {
                mDrawerCard = drawerCardCandidate
            }
        }
        if (viewJSON.has("title")) {
            (view as Toolbar?)?.title = viewJSON.optString("title")
        }

        // A stored preference value replaces any "title" set above.
        if (viewJSON.has("preferenceGet")) {
            val toolbar = view as Toolbar?
            if (toolbar != null) {
                toolbar.title = PreferenceStore(
                    getContext2()
                ).getString(
                    viewJSON.optString("preferenceGet")
                )
            }
        }
        (view as Toolbar?)?.w(0, 0)
    }

    /**
     * Builds and renders the single child described by "structure"; without it, no child and no
     * toggle handler are set up.
     */
    override fun populate() {
        if (!viewJSON.has("structure")) {
            return
        }
        val element = createChildWithExtra(viewJSON.optJSONObject("structure"), sharedConfig)
        element.render(getContext2(), true)

        val target = findViewById(viewJSON.optInt("toggleId"))
        if (viewJSON.has("toggleId")) {
            target.view.setOnClickListener(ClickHandler(this))
        }
    }

    override fun buildView(context: Context): View {
        return Toolbar(context, null)
    }

    override fun validateParent(parent: ContainerElement?): Boolean {
        return true
    }
}
