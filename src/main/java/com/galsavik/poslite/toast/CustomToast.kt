/*
 * Builds a horizontal bar (optional icon, message, optional action icon) once at construction and
 * reuses it across shows. The setters return the same toast so they chain, and each touches only
 * the bar's views or the stored position and duration. show attaches the bar to the parent on the
 * first call and restarts a main-thread timer on each call; the timer, or an explicit dismiss,
 * detaches it. isShown records whether the bar is attached and keeps both calls from adding or
 * removing it twice.
 */
package com.galsavik.poslite.toast

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * The app's in-screen toast: a message bar added over [parent] for [duration] (Toast.LENGTH_SHORT
 * or LENGTH_LONG), at the top (position 0) or bottom (1). Tapping it hands it to the listener or
 * callback given with its background or drawable.
 */
class CustomToast private constructor(
    private val parent: ViewGroup,
    message: CharSequence?,
    private var duration: Int,
    private var position: Int
) {
    /** Calls back when the toast's drawable is tapped. */
    interface Callback {
        fun interceptToast(customToast: CustomToast): Boolean
    }

    /** Calls back when the toast is tapped (the listeners dismiss it). */
    interface Listener {
        fun onNotify(toast: CustomToast): Boolean
    }

    /**
     * The bar itself; its three child views are public so callers can style them directly.
     */
    class ContentLayout(parent: ViewGroup) : LinearLayout(parent.context) {
        @JvmField val iconView = ImageView(parent.context)
        @JvmField val messageView = TextView(parent.context)
        @JvmField val actionView = ImageView(parent.context)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // 12 dp in pixels, truncated: at density 2.0 the padding is 24 px on every side.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            iconView.visibility = View.GONE
            actionView.visibility = View.GONE
            addView(iconView)
            // Zero width with weight 1 gives the message all the width left between the two icons.
            addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(actionView)
        }
    }

    @JvmField val contentLayout = ContentLayout(parent)
    /**
     * The timed dismiss runs on the main thread, where the bar's views are changed.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { dismiss(0) }
    var isShown = false
        private set

    init {
        contentLayout.messageView.text = message
    }

    fun setPosition(position: Int): CustomToast { this.position = position; return this }

    /**
     * Same effect as setPosition: the style value is stored as the position.
     */
    fun setStyle(style: Int): CustomToast = setPosition(style)

    fun setDuration(duration: Int): CustomToast { this.duration = duration; return this }

    fun setBackgroundColor(color: Int): CustomToast { contentLayout.setBackgroundColor(color); return this }

    fun setTextColor(color: Int): CustomToast { contentLayout.messageView.setTextColor(color); return this }

    fun setActionColor(color: Int): CustomToast { contentLayout.actionView.setColorFilter(color); return this }

    fun setActionIcon(icon: Drawable?, onAction: (CustomToast) -> Unit): CustomToast {
        contentLayout.actionView.setImageDrawable(icon)
        contentLayout.actionView.visibility = View.VISIBLE
        contentLayout.actionView.setOnClickListener { onAction(this) }
        return this
    }

    fun setDrawable(drawable: Drawable?, callback: Callback?): CustomToast {
        contentLayout.iconView.setImageDrawable(drawable)
        contentLayout.iconView.visibility = View.VISIBLE
        // With a null callback the icon still shows, but a tap does nothing.
        contentLayout.iconView.setOnClickListener { callback?.interceptToast(this) }
        return this
    }

    fun setBackground(drawable: Drawable?, listener: Listener?): CustomToast {
        contentLayout.background = drawable
        contentLayout.setOnClickListener { listener?.onNotify(this) }
        return this
    }

    fun show() = show(0)

    /** Adds the bar to its parent (once) and hides it after the duration. */
    fun show(event: Int) {
        if (!isShown) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only 0 means top; any other value puts the bar at the bottom.
            params.gravity = if (position == 0) Gravity.TOP else Gravity.BOTTOM
            parent.addView(contentLayout, params)
            isShown = true
        }
        // Dropping the pending hide first means a repeated show restarts the countdown:
        // LENGTH_LONG waits 3500 ms, anything else 2000 ms.
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, if (duration == Toast.LENGTH_LONG) 3500L else 2000L)
    }

    /** Removes the bar; [event] says why (0 timeout, 3 user or app action). */
    fun dismiss(event: Int) {
        handler.removeCallbacks(hide)
        // The guard makes a second dismiss, or a timeout after a manual dismiss, a no-op.
        if (isShown) {
            parent.removeView(contentLayout)
            isShown = false
        }
    }

    companion object {
        /**
         * The view itself is the parent when it is a ViewGroup; otherwise its parent must be one,
         * or the cast throws.
         */
        @JvmStatic
        fun make(view: View, message: CharSequence?, duration: Int, position: Int): CustomToast =
            CustomToast(view as? ViewGroup ?: view.parent as ViewGroup, message, duration, position)

        @JvmStatic
        fun makeText(view: View, message: CharSequence?, duration: Int, position: Int): CustomToast =
            make(view, message, duration, position)
    }
}
