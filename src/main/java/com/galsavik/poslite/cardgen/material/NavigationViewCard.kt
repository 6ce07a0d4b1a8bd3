/*
 * Builds a NavigationView card for a drawer: it sets its layout params and colors, renders a
 * header and custom children, and adds menu items that run configured actions when selected.
 * applyProperties resolves drawerCard, and populate stores menuItems. onNavigationItemSelected
 * reads both, so a selection only does anything after both have run. Selection matches the tapped
 * item's id against the stored menu configs, runs that item's "action" and then closes the drawer
 * at its start edge.
 */
package com.galsavik.poslite.cardgen.material

import app.action.Action
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.card.ContainerElement
import com.google.android.material.navigation.NavigationView
import com.galsavik.poslite.R
import com.galsavik.poslite.utils.AppUtils
import org.json.JSONObject
import app.action2.ViewActions

class NavigationViewCard :
    ContainerElement<ViewGroup>, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Stays null when no DrawerCard is found, and a selection then closes no drawer.
     */
    var drawerCard: DrawerCard? = null
    /**
     * Holds the raw "menuItems" configs in array order; stays null when the config has none.
     */
    var menuItems: List<JSONObject>? = null

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(
        config,
        sharedConfig,
        parent
    )

    /**
     * Existing DrawerLayout.LayoutParams are reused. Missing params become a new set with
     * wrap-content width and match-parent height. Params of any other type are left untouched and
     * get no gravity. START gravity is what makes DrawerLayout treat this view as its start
     * drawer.
     */
    override fun applyProperties() {
        (view as NavigationView).setFitsSystemWindows(true)
        val params: DrawerLayout.LayoutParams? =
            if ((view as NavigationView).getLayoutParams() is DrawerLayout.LayoutParams) (view as NavigationView).getLayoutParams() as DrawerLayout.LayoutParams else if ((view as NavigationView).getLayoutParams() == null) DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            ) else null
        if (params != null) {
            params.gravity = GravityCompat.START
            (view as NavigationView).setLayoutParams(params)
        }
        super.applyProperties()
        // An explicit "drawerId" takes precedence over the parent. An id that resolves to null or
        // to another card type leaves drawerCard null, as does having neither.
        if (config.has("drawerId")) {
            drawerCard = findById(config.optInt("drawerId")) as? DrawerCard
        } else {
            if (parent is DrawerCard) drawerCard = parent as DrawerCard
        }

        // The default colors come from app resources: Context.getColor on API 23 and up, the
        // Resources call below that.
        var colorText =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.getColor(R.color.colorAccent) else context.resources.getColor(
                R.color.colorAccent
            )
        var colorIcon =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.getColor(R.color.colorPrimary) else context.resources.getColor(
                R.color.colorPrimary
            )
        // Config colors replace the defaults. The defaults only matter when "itemTextColor" or
        // "itemItemTint" is set, since the state lists are built only then.
        if (config.has("defaultTextColor")) {
            colorText = Color.parseColor(config.optString("defaultTextColor"))
        }
        if (config.has("defaultIconColor")) {
            colorIcon = Color.parseColor(config.optString("defaultIconColor"))
        }

        // ColorStateList takes the first state set that matches. A checked item shows
        // "itemTextColor", while an unchecked but enabled, pressed or focused item shows
        // colorText.
        if (config.has("itemTextColor")) {
            (view as NavigationView).setItemTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_pressed)
                    ),
                    intArrayOf(
                        Color.parseColor(config.optString("itemTextColor")), colorText, colorText,
                        colorText, colorText
                    )
                )
            )
        }
        // Same state layout as the text colors: checked icons get "itemItemTint", and the other
        // listed states get colorIcon.
        if (config.has("itemItemTint")) {
            (view as NavigationView).itemIconTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed)
                ),
                intArrayOf(
                    Color.parseColor(config.getString("itemItemTint")),
                    colorIcon,
                    colorIcon,
                    colorIcon,
                    colorIcon
                )
            )
        }
    }

    /**
     * Registers this card as the selection listener before any menu content is added.
     */
    override fun populate() {
        val menu = (view as NavigationView).menu
        (view as NavigationView).setNavigationItemSelectedListener(this)
        // Custom menu entries are rendered as child cards, and a non-object entry throws
        // JSONException.
        if (config.has("customMenu")) {
            val customMenu = config.getJSONArray("customMenu")
            val len = customMenu.length()
            for (index in 0 until len) {
                val menuItem = customMenu.getJSONObject(index)
                createChild(menuItem).render(context, true)
            }
        }
        if (config.has("header")) {
            val navView = view as NavigationView
            val headerConfig = config.optJSONObject("header")
            // The header is rendered with false and then attached by hand through addHeaderView.
            val header = createChild(headerConfig).render(context, false)
            navView.addHeaderView(header)
            // Zeroes the left, top and right padding and keeps the existing bottom padding.
            // The menu list is the navigation view's first child.
            val menuView = navView.getChildAt(0)
            menuView.setPadding(
                0,
                0,
                0,
                menuView.paddingBottom
            )
        }
        // Menu items are added with or without a header.
        if (config.has("menuItems")) {
            val configMenu = config.optJSONArray("menuItems")
            // An empty array gives IntRange(0, -1), which adds nothing. Each item needs "id",
            // "text" and "icon", or getInt or getString throws.
            val list =
                IntRange(0, configMenu.length() - 1).map { configMenu.getJSONObject(it) }
            menuItems = list
            // The array position becomes the menu order, so entries with ids 5 and 9 get orders 0
            // and 1 in group 0.
            list.forEachIndexed { index, item ->
                val menuItem = menu.add(0, item.getInt("id"), index, item.getString("text"))
                menuItem.icon = AppUtils.loadDrawable(context, item.getString("icon"))
            }
        }
    }

    /**
     * Looks up the stored config whose "id" equals the selected item's id. An empty or null
     * menuItems list skips both the action and the drawer close.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        var handled = false
        if (menuItems != null) {
            if (menuItems!!.isEmpty() == false) {
                var item = menuItems?.first {
                    it.optInt("id") == menuItem.itemId
                }
                if (item != null && item.has("action")) {
                    // The action is created with this card as its parent. Errors show a progress
                    // toast on the activity found from the context.
                    val action = Action.Factory.createWithParent(this, item.getJSONObject("action"), null)
                    action?.execute()?.subscribe(object : io.reactivex.Observer<Any> {
                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

                        override fun onNext(result: Any) {
                            (result as Boolean)
                        }

                        override fun onError(e: Throwable) {
                            ViewActions.findActivity(context).showProgressToast(e.localizedMessage, null, null)
                        }

                        override fun onComplete() {

                        }
                    })
                    // This is true as soon as the action is subscribed, whatever its result.
                    // Returning true makes NavigationView show the item as selected.
                    handled = true
                }

                // The drawer closes on every selection from a non-empty menu, including items that
                // have no action.
                if (drawerCard != null) {
                    (drawerCard!!.view as DrawerLayout?)?.closeDrawer(
                        GravityCompat.START
                    )
                }
            }
        }
        return handled
    }
    public override fun buildView(context: Context): View {
        return NavigationView(context)
    }

    /**
     * Any parent container is accepted; the drawer link comes from "drawerId" or the parent type
     * instead.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }


}
