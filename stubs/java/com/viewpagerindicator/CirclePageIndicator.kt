// Stand-in for CirclePageIndicator of the ViewPagerIndicator library (not served on Maven
// Central): one dot per page of the ViewPager it is given, the current page's dot filled.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import viewpager.ViewPagerPageListener

class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), ViewPagerPageListener {

    private var pager: ViewPager? = null
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun setViewPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(this)
        pager = viewPager
        viewPager.addOnPageChangeListener(this)
        current = viewPager.currentItem
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pager?.adapter?.count ?: return
        if (count == 0) return
        // The radius follows the view height here; the library reads it from a radius attribute.
        val radius = height / 3f
        val step = radius * 3
        val start = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.style = if (i == current) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }

    /**
     * Scrolling is ignored, so the filled dot jumps; the library's dot slides with the page
     * offset.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
