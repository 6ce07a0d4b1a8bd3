/*
 * Shifts each page against its position. With offsetPx 40, the next page (position 1) moves 40 px
 * back, the previous one (position -1) moves 40 px forward, and the current page (0) stays where
 * it is.
 */
package app.pager

import androidx.viewpager2.widget.ViewPager2
import android.view.View
import app.card.PagerCard

/**
 * Lets the neighbouring pages peek in: each page is shifted towards the current one by
 * [offsetPx] per page of distance.
 */
class OffsetPageTransformer(private val offsetPx: Int, private val card: PagerCard) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = position * -offsetPx
        // Read on every call; when the card has no view, the page is shifted horizontally.
        val pager = card.view as ViewPager2?
        if (pager?.orientation == ViewPager2.ORIENTATION_VERTICAL) page.translationY = offset else page.translationX = offset
    }
}
