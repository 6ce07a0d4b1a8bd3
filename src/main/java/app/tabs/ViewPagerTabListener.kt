/*
 * Moves the ViewPager2 to a selected tab's position with smooth scrolling, skipping the call when
 * the pager already shows that page or is null.
 */
package app.tabs

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

class ViewPagerTabListener(val pager: ViewPager2?) :
        TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (pager == null || pager.currentItem != tab.position) pager?.setCurrentItem(tab.position, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
