/*
 * Generated-style data binding for a layout holding a linear layout root, an auto-scrolling view
 * pager and a circle page indicator. Dirty flags guarded by the binding's own lock record pending
 * work: setVariable sets bit 1 and init or invalidateAll set bit 2. executeBindings takes and
 * clears the flags, then on either bit installs a fresh EventPagerAdapter and hands the pager to
 * the first sibling that listens for pager pages.
 */
package app.bindings

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.adapters.EventPagerAdapter
import app.state.ScanPagerState
import com.galsavik.poslite.R
import com.galsavik.poslite.widgets.AutoScrollViewPager
import com.viewpagerindicator.CirclePageIndicator
import viewpager.ViewPagerPageListener

open class ScanPagerBinding private constructor(component: DataBindingComponent?, view: View, bindings: Array<Any?>) : PageIndicatorBinding(component, view, 0, (bindings[2] as CirclePageIndicator)) {

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true until the first
     * executeBindings clears it.
     */
    var mDirtyFlags: Long = -1
    var mState: ScanPagerState? = null
    val viewPager: AutoScrollViewPager

    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            // Puts the indicator view into slot 2 of the bindings array, which the private
            // constructor casts to CirclePageIndicator.
            sViewsWithIds.put(R.id.indicator, 2)
        }
    }
    override fun invalidateAll ( ) {
        synchronized ( this ) {
            mDirtyFlags = 2
        }
        requestRebind ( ) ;
    }

    /**
     * mapBindings fills a 3-slot array from the layout: slot 0 is the root and slot 1 the pager,
     * read in init, while slot 2 comes from sViewsWithIds.
     */
    constructor(component: DataBindingComponent?, view: View) : this(component, view, ViewDataBinding.mapBindings( component , view, 3 , null , sViewsWithIds)) {

    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun executeBindings() {
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val state = mState
        // Mask 3 covers both bits, e.g. flags 2 from init give 2 and 3 = 2, nonzero, so a new
        // adapter is built.
        if ((dirtyFlags and 3L) != 0L) {
            val viewPagerAdapter = EventPagerAdapter(viewPager.context, null, null)
            viewPager.adapter = viewPagerAdapter

            // hand the pager to the first sibling indicator once an adapter is set
            val viewPagerParent = viewPager.parent as ViewGroup
            val childCount = viewPagerParent.childCount
            var i = 0L
            while (i < childCount) {
                val childAt = viewPagerParent.getChildAt(i.toInt())
                if (childAt !is ViewPagerPageListener || viewPager.adapter == null) {
                    i+=1
                } else {
                    childAt.setViewPager(viewPager)
                    // Returning here means only the first matching sibling gets the pager; later
                    // listeners are left untouched.
                    return
                }
            }
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0.toLong()
        }
    }

    override fun setVariable(id: Int, value: Any?): Boolean {
        var values: Boolean = false
        // variable id 2 holds the pager state
        if (2 == id) {
            mState = value as ScanPagerState?
            synchronized(this) {
                // OR keeps a pending bit 2, e.g. 2 or 1 = 3.
                mDirtyFlags = mDirtyFlags or 1
            }
            notifyPropertyChanged(2)
            values = true
            requestRebind()
        }
        // Any other id returns false, telling the caller the variable is not handled here.
        return values
    }

    init {
        (bindings[0] as LinearLayout).setTag(null)
        viewPager = bindings[1] as AutoScrollViewPager
        viewPager.setTag(null)
        // Registers this binding on the root view under the dataBinding tag id.
        view.setTag(R.id.dataBinding, this)
        synchronized(this) {
            // Marks bit 2 and requests a rebind, so the adapter is installed on the first
            // executeBindings.
            mDirtyFlags = 2
        }
        requestRebind()
    }

}
