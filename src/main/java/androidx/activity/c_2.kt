package androidx.activity

import androidx.viewpager2.widget.ViewPager2

/**
 * The app's next-page step for AutoSlideAction ("viewpager2AutoScroll"), kept under the name the
 * action posts: moves the pager one page on, back to the first page after the last.
 */
class c_2(private val pager: ViewPager2) : Runnable {
    override fun run() {
        val count = pager.adapter?.itemCount ?: 0
        if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
    }
}
