/*
 * Mirrors ViewPager2 page changes onto the card's TabLayout, selecting the tab at the new position
 * only when it is not already selected; with no view, nothing happens.
 */
package app.tabs

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.galsavik.poslite.cardgen.material.TabLayoutCard

class PageChangeListener(val fragment: TabLayoutCard) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (fragment.view == null || (fragment.view as TabLayout).selectedTabPosition != position) {
            (fragment.view as TabLayout?)?.getTabAt(position)?.select()
        }
    }
}
