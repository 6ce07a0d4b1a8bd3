/*
 * A TabLayout that, once constructed, sets a private TabLayout width field by reflection to the
 * screen width divided by the tab count, so each tab gets an equal share of the screen. tabCount
 * is in the companion, so each new instance overwrites the count for all instances. The screen
 * width is read from Display.getSize, with two fallbacks tried in turn whenever a dimension comes
 * back as zero.
 */
package app.adapters

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Field

/**
 * Custom class for handling the tab scrolling.
 */
internal class TabScrollView(context: Context, attrs: AttributeSet?,tabCountInput:Int) : TabLayout(context, null) {

    companion object {
        private val tag = TabScrollView::class.java.simpleName
        var tabCount=4
    }

    /**
     * Constructor for creating tab view.
     */
    init {
        // tabCountInput must be nonzero; 0 makes the division below throw ArithmeticException.
        TabScrollView.tabCount=tabCountInput
        val context: Context = this.context
        val displaySize = intArrayOf(0, 0)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        displaySize[0] = size.x
        displaySize[1] = size.y

        //fallback
        if (displaySize[0] == 0 || displaySize[1] == 0) {
            // Used only when getSize reported a zero width or height.
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            displaySize[0] = metrics.widthPixels
            displaySize[1] = metrics.heightPixels
        }

        //fallback
        if (displaySize[0] == 0 || displaySize[1] == 0) {
            // The last fallback, used when the metrics also gave zero.
            displaySize[0] = display.width
            displaySize[1] = display.height
        }

        // re calculate swipe width for existing tabs.
        val widthScreen: Int = displaySize[0]
        // For example, a 1080 pixel screen with 4 tabs gives each tab 270 pixels.
        val width:Int = widthScreen / TabScrollView.tabCount

        val field: Field
        try {
            // re set the new width
            field = TabLayout::class.java.getDeclaredField("N")
            // The field is looked up by the name "N" on TabLayout. If no such field exists or it
            // can't be set, the catches below let construction go on with TabLayout's own width.
            field.isAccessible = true
            field.set(this, width)
        } catch (e: NoSuchFieldException) {
            if (!TextUtils.isEmpty(TabScrollView.tag) && !TextUtils.isEmpty(e.message)) e.message
        } catch (e: IllegalAccessException) {
            if (!TextUtils.isEmpty(TabScrollView.tag) && !TextUtils.isEmpty(e.message)) e.message
        }
    }
}
