/*
 * Custom View that draws every menu item itself on one canvas instead of holding child views.
 * onDraw splits the width into equal slots, and onTouchEvent maps a finger-up x back to a slot and
 * calls select. select sets activeIndex and starts an animator that reports to
 * AnimationUpdateListener. The animated fields' setters invalidate, so each animation frame
 * redraws the active slot's alpha. The style fields are set from outside and are read on each
 * measure and draw.
 */
package app.bottombar

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.card.BottomNavigationCard
import org.json.JSONArray

/**
 * Bottom bar drawn from the "bottomNavigationMenu" items: one equal-width slot per item with its
 * icon over its title. A tap makes the slot active (active icon tint, fade-in animation).
 */
@SuppressLint("ViewConstructor")
class BottomNavigationView(
    val card: BottomNavigationCard,
    context: Context,
    menu: JSONArray
) : View(context) {

    /**
     * Parsed once at construction and never changed, so the slot count is fixed for the view's
     * life.
     */
    val items: List<BottomBarItem> = BottomBarItemParser(context, menu).parseItems()
    var activeIndex = 0
        private set

    var itemFontFamily: Int = 0
        set(value) {
            field = value
            // A font that cannot be loaded leaves the typeface null, and the text falls back to
            // the default face. Unlike the text-size setter, this one does not redraw.
            textPaint.typeface = try { ResourcesCompat.getFont(context, value) } catch (e: Exception) { null }
        }
    var itemTextSize: Int = 0
        set(value) { field = value; textPaint.textSize = value.toFloat(); invalidate() }
    /**
     * Read by onMeasure and onDraw, but its setter neither requests layout nor redraws, so it must
     * be set before the view is laid out. The color fields below likewise take effect only on the
     * next draw.
     */
    var itemIconSize: Int = 0
    var itemTextColor: Int = 0
    var itemIconTint: Int = 0
    var itemIconTintActive: Int = 0
    /**
     * Scales the active title's alpha from 0 to 1, while animatedIntValue is the active icon's
     * alpha from 0 to 255. Both setters invalidate, so an animator can drive them.
     */
    var animatedFloatValue: Float = 1f
        set(value) { field = value; invalidate() }
    var animatedIntValue: Int = 255
        set(value) { field = value; invalidate() }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is the padding plus one icon plus twice the text size, which leaves
        // room for the title baseline 1.3 text sizes below the icon. For example, padding 8+8,
        // icon 24 and text 14 give 68 px, which an AT_MOST spec can cap.
        val wanted = paddingTop + paddingBottom + itemIconSize + (textPaint.textSize * 2).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        // The slot width is a float, so the slots tile the full width without rounding gaps. For
        // example, width 1080 with 4 items gives 270, and the third item's center is 675.
        val slot = width / items.size.toFloat()
        items.forEachIndexed { i, item ->
            val active = i == activeIndex
            val cx = slot * i + slot / 2
            val top = paddingTop
            // The item's hit rectangle is refreshed on every draw, so it matches the layout only
            // after a draw has run.
            item.rect.set(slot * i, 0f, slot * (i + 1), height.toFloat())
            item.icon.setBounds((cx - itemIconSize / 2).toInt(), top, (cx + itemIconSize / 2).toInt(), top + itemIconSize)
            // A new SRC_IN filter on each draw keeps only the icon's shape and fills it with the
            // tint for its state.
            item.icon.colorFilter = PorterDuffColorFilter(if (active) itemIconTintActive else itemIconTint, PorterDuff.Mode.SRC_IN)
            item.icon.alpha = if (active) animatedIntValue else 255
            item.icon.draw(canvas)
            // Inactive titles take the icon tint, so only the active title uses itemTextColor.
            textPaint.color = if (active) itemTextColor else itemIconTint
            // For example, animatedFloatValue 0.5 gives an alpha of 127 mid-fade.
            textPaint.alpha = if (active) (255 * animatedFloatValue).toInt() else 255
            canvas.drawText(item.title, cx, top + itemIconSize + textPaint.textSize * 1.3f, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is consumed, so the ACTION_DOWN is kept and the later ACTION_UP still
        // arrives; only the UP selects an item.
        if (event.action != MotionEvent.ACTION_UP || items.isEmpty()) return true
        // x divided by the slot width gives the slot, and the clamp covers an x at or past the
        // right edge or below 0. For example, x 800 with width 1080 and 4 items gives 2.
        val index = (event.x / (width / items.size.toFloat())).toInt().coerceIn(0, items.size - 1)
        select(index)
        return true
    }

    /** Makes item [index] the active one and fades its title in. */
    fun select(index: Int) {
        // An out-of-range index is ignored, leaving the active item unchanged and no click fired.
        if (index !in items.indices) return
        activeIndex = index
        // Each select starts a fresh 0-to-1 animator with the default duration, even when the item
        // tapped is already active.
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(AnimationUpdateListener(this@BottomNavigationView, 0))
            start()
        }
        // Fires the view's click listener and accessibility event after activeIndex already points
        // at the new item.
        performClick()
    }
}
