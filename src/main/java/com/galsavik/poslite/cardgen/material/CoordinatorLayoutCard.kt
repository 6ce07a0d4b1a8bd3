/*
 * Builds a CoordinatorLayout card whose children come straight from the config's "items" array,
 * with this card as their parent. It also declares a ScrollingViewBehavior subclass that keeps the
 * base layout update but reports no change to its view. Any parent container is accepted.
 */
package com.galsavik.poslite.cardgen.material

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.card.ContainerElement
import com.google.android.material.appbar.AppBarLayout
import org.json.JSONObject

class CoordinatorLayoutCard : ContainerElement<ViewGroup> {
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(
        config,
        sharedConfig,
        parent
    )

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ViewGroup?) : super(
        config,
        sharedConfig,
        parent
    )

    /**
     * Uses the throwing getters, so a missing "items" key or a non-object entry raises
     * JSONException instead of being skipped.
     */
    override fun populate() {
        val array = config.getJSONArray("items")
        val length = array.length()
        for (i in 0 until length) {
            createChildFromConfig(array.getJSONObject(i), sharedConfig, this).render(context, true)
        }
    }

    public override fun buildView(context: Context): View {
        return CoordinatorLayout(context, null)
    }

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    /**
     * Has both the no-argument and the (Context, AttributeSet) constructors, so CoordinatorLayout
     * can create it in code or from a layout attribute.
     */
    class MyScrollingViewBehavior : AppBarLayout.ScrollingViewBehavior {
        constructor() : super()
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

        /**
         * The base class still repositions the child against the dependency, but returning false
         * always tells CoordinatorLayout that the child's size or position did not change.
         */
        override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
            super.onDependentViewChanged(parent, child, dependency)
            return false
        }
    }
}
