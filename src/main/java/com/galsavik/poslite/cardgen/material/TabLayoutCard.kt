/*
 * Turns a JSON config into a Material tab strip. buildView creates either a TabScrollView (when
 * "tabSize" is present) or a plain TabLayout. applyProperties styles that view and links it to a
 * pager card, and populate adds one tab per entry of "items". Each tab is made by a TabBuilder,
 * which reads its icon, label and onSelected action from the item JSON and stores itself as the
 * tab's tag. populate sets the initial selection from "selectedTab" or the saved "currentItem"
 * before it adds the TabSelectListener, so that listener is not attached when the initial select()
 * runs.
 */
package com.galsavik.poslite.cardgen.material

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.galsavik.poslite.R
import app.card.ContainerElement
import app.card.PagerCard
import com.galsavik.poslite.utils.AppUtils

import app.action.Action
import app.adapters.PreferenceStore
import app.adapters.TabScrollView
import app.tabs.PageChangeListener
import app.tabs.TabSelectListener
import app.tabs.ViewPagerTabListener

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class TabLayoutCard : ContainerElement<ViewGroup> {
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

    /**
     * Later calls win here. The indicator color taken from "selectedColor" is overwritten a few
     * lines down by "tabIndicatorColor" (default #0057FF), so "selectedColor" only lasts in the
     * selected text color. The indicator height defaults to 2 dp and is converted to pixels
     * through dipToPxInt.
     */
    override fun applyProperties() {
        super.applyProperties()
        if (config.has("selectedColor") && config.has("UnSelectedColor")) {
            (view as TabLayout?)?.setSelectedTabIndicatorColor(Color.parseColor(config.optString("selectedColor")))
            (view as TabLayout?)?.setTabTextColors(
                Color.parseColor(
                    config.optString("UnSelectedColor")
                ), Color.parseColor(config.optString("selectedColor"))
            )
        }
        (view as TabLayout?)?.setSelectedTabIndicatorHeight(
            dipToPxInt(config.optInt("tabIndicatorHeight", 2))
        )
        (view as TabLayout?)?.setSelectedTabIndicatorColor(
            Color.parseColor(
                config.optString(
                    "tabIndicatorColor", "#0057FF"
                )
            )
        )

        // An empty TabLayout reports -1 as its selected position, so this branch runs only when a
        // tab already exists and the first one is selected.
        if ((view as TabLayout?)?.selectedTabPosition == 0) {
            (view as TabLayout?)?.setSelectedTabIndicatorColor(     Color.parseColor(
                config.optString(
                    "UnselectedColor"
                )
            )
            )
        }

        // "viewPager" is the id of a PagerCard found through findViewById, so the cast fails
        // for any other card type.
        if (config.has("viewPager")) {
            val pager = findById(config.optInt("viewPager")) as PagerCard
            val viewPager2 = pager.view as ViewPager2?
            // Keep tab selection and pager page in sync both ways
            (view as TabLayout?)?.addOnTabSelectedListener(ViewPagerTabListener(viewPager2))
            viewPager2?.registerOnPageChangeCallback(
                PageChangeListener(
                    this
                )
            )
        }
        // Inside an AppBarLayout the tabs do not scroll away
        if ((view as TabLayout?)?.layoutParams is AppBarLayout.LayoutParams) {
            ((view as TabLayout?)?.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
        }
        // "mode_gravity" and "mode" are raw TabLayout integer constants. Without them, tabs fill
        // the width and scroll when they overflow.
        if (config.has("mode_gravity")) {
            (view as TabLayout?)?.setTabGravity(config.optInt("mode_gravity"))
        } else {
            (view as TabLayout?)?.setTabGravity(TabLayout.GRAVITY_FILL)
        }

        if (config.has("mode")) {
            (view as TabLayout?)?.tabMode = config.optInt("mode")
        } else {
            (view as TabLayout?)?.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    /**
     * An inner class, so it can read the card's shared config (padding, style, label visibility)
     * and context, while tabJson supplies the values for one tab.
     */
    inner class TabBuilder(context: Context, val tabJson: JSONObject) {
        var onSelectedAction: Action? = null
        fun createTab(layout: TabLayout?): TabLayout.Tab? {
            val tab = layout?.newTab()
            val id = tabJson.optInt("id")

            try {
                // If the icon fails to load, the IOException is caught and the tab is still built
                // without an icon.
                if (tabJson.has("default") && tab != null) tab.setIcon(
                    AppUtils.loadDrawable(
                        getContext(),
                        tabJson.optString("default")
                    )
                )
            } catch (e: IOException) {
                if (!TextUtils.isEmpty("f") && !TextUtils.isEmpty(e.message)) {
                    e.message
                }
            }
            // These values come from the card's config, not tabJson, so every tab gets the same
            // padding. minimumWidth is set again on the whole layout each time a tab is built.
            layout?.minimumWidth = dipToPxInt(config.optInt("minimumWidth", 0))
            tab?.view?.setPadding(
                dipToPxInt(config.optInt("paddingLeft", 0)),
                dipToPxInt(config.optInt("paddingTop", 0)),
                dipToPxInt(config.optInt("paddingRight", 0)),
                dipToPxInt(config.optInt("paddingBottom", 0))
            )


            // newTab sets tab.parent to the TabLayout that created the tab, so the throw is not
            // reached on this path. The "line" style replaces any "default" icon with
            // tab_pager_selector.
            if (config.optString("tabStyle") == "line" && tab != null) {
                val view: View = tab.parent ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                tab.setIcon(AppCompatResources.getDrawable(view.context, R.drawable.tab_pager_selector))
            }
            tab?.setTabLabelVisibility(
                config.optInt("tabLabelVisibility", TabLayout.TAB_LABEL_VISIBILITY_LABELED)
            )
            tab?.setText(tabJson.optString("name"))
            // The label is first set from "name". For a stored language other than "en" or empty,
            // it is replaced only when "name-hi" exists, so a missing translation falls back to
            // "name".
            val language = PreferenceStore(
                getContext()
            ).getString("language")
            if (language == "en" || language == "") {
                tab?.setText(tabJson.optString("name"))
            } else {
                if (tabJson.has("name-hi") && tab != null) {
                    tab.setText(tabJson.optString("name-hi"))
                }
            }

            // The builder itself becomes the tag, so onSelectedAction travels with the tab.
            tab?.setTag(this)
            return tab
        }

        init {
            try {
                // The action is created once per tab, with this card as its parent. A
                // JSONException leaves onSelectedAction null and the tab is still built.
                if (tabJson.has("onSelected")) onSelectedAction = Action.Factory
                    .createWithParent(this@TabLayoutCard, tabJson.optJSONObject("onSelected"), null)
            } catch (e: JSONException) {
                if (!TextUtils.isEmpty("f") && !TextUtils.isEmpty(e.message)) {
                    e.message
                }
            }
        }
    }

    override fun populate() {
        // A missing "items" array returns early. In that case hiding, initial selection, caps
        // handling and the TabSelectListener are all skipped.
        val items = config.optJSONArray("items")
        if (items == null) {
            return
        }
        val size = items.length()
        for (i in 0 until size) {
            // Each item has its own try, so a malformed entry is skipped and the remaining tabs
            // are still added in order.
            try {
                val definition = items.optJSONObject(i)
                val builder = TabBuilder(getContext(), definition)
                val tab = builder.createTab(view as TabLayout?)
                if (tab != null) {
                    val tabs = view as TabLayout?
                    tabs?.addTab(tab)
                }
                Log.i("f", "createDescendants: " + definition.optInt("id"))
            } catch (e: Exception) {
                if (!TextUtils.isEmpty("f") && !TextUtils.isEmpty(e.message)) {
                    e.message
                }
            }
        }

        if (config.has("hideTabsLessThanEqual")) {
            // Example: with hideTabsLessThanEqual 1, one tab hides the strip and two tabs show it.
            if ((view as TabLayout?)?.tabCount!! <= config.optInt("hideTabsLessThanEqual")) {
                (view as TabLayout?)?.visibility = View.GONE
            } else {
                (view as TabLayout?)?.visibility = View.VISIBLE
            }
        }

        if (config.has("selectedTab")) {
            (view as TabLayout?)?.getTabAt(config.optInt("selectedTab"))?.select()
        } else {
            val state = getActivityBundle(
                this
            )
            // The saved position is stored as a string. Position 0 is skipped because addTab
            // already selects the first tab added. Values at or beyond tabCount are ignored.
            val currentItem: Int = Integer.valueOf(state.getString("currentItem", "0"))
            if (currentItem > 0 && currentItem < (view!! as TabLayout).tabCount) {
                (view as TabLayout?)?.getTabAt(currentItem)?.select()
            }
        }
        // Turns off the default upper-casing of the tab labels
        if (config.has("allCaps") && config.optBoolean("allCaps")) {
            // Child 0 of the TabLayout is taken as the strip holding one view per tab. Each
            // TextView inside those tab views gets the change.
            val tabStrip: ViewGroup = (view as TabLayout?)?.getChildAt(0) as ViewGroup
            var i = 0
            val tabStripSize = tabStrip.childCount
            while (i < tabStripSize) {
                val tabView: ViewGroup = tabStrip.getChildAt(i) as ViewGroup
                val count: Int = tabView.childCount
                for (j in 0 until count) {
                    val v: View = tabView.getChildAt(j)
                    if (v is TextView) {
                        v.isAllCaps = false
                    }
                }
                i++
            }

        }

        (view as TabLayout?)?.addOnTabSelectedListener(TabSelectListener(this))
    }

    override fun buildView(context: Context): View {
        return if (config.has("tabSize")) {
            // "tabSize" falls back to 4 when present but not convertible to an int.
            TabScrollView(getContext(), null, config.optInt("tabSize",4))
        } else {
            TabLayout(context, null)
        }
    }

    /**
     * Accepts any parent container.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
