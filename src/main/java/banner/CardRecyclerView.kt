/*
 * A RecyclerView tied to a component that catches exceptions thrown while drawing. When the host
 * activity is found, it logs the error with the activity's display mode and posts a RefreshEvent
 * on the shared widget-state bus; otherwise the exception is dropped silently.
 */
package banner

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import app.card.BaseComponent
import app.event.RefreshEvent
import app.model.WidgetStateHolder
import app.action2.ViewActions
import app.log.Timber
import com.galsavik.poslite.EventActivity

class CardRecyclerView(context: Context, val card: BaseComponent<*>) : RecyclerView(context) {

    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: Exception) {
            if (ViewActions.findActivity(context) != null) {
                val screenId = ViewActions.findActivity(context).displayMode
                Timber.logDebug("Custom RecyclerView onDraw: $e And Id: $screenId, Crash Count ${EventActivity.lastScreenIndex}")
                // The post-increment sends the current lastScreenIndex and then raises the shared
                // counter by one.
                WidgetStateHolder.getInstance().bus.onNext(RefreshEvent(true, screenId, EventActivity.lastScreenIndex++))
            }
        }
    }
}
