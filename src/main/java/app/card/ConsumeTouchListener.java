/*
 * A shared stateless listener, used through INSTANCE, that keeps touches from reaching a view's
 * own touch handling.
 */
package app.card;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch event.
public final class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
