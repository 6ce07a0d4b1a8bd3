/*
 * Posts a TextUpdateTask of the given kind to the given Handler, so the text update runs on that
 * handler's thread.
 */
package app.action;

import android.os.Handler;

import app.card.BaseComponent;

public final class HandlerPoster {

   public static void postMessage(BaseComponent component, String text, int kind, Handler handler) {
      handler.post(new TextUpdateTask(component, text, kind));
   }
}
