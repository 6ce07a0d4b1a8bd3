/*
 * Shows a loaded bitmap in the activity held by the callback, then starts the display countdown
 * and schedules the progress-hiding runnable after the close delay.
 */
package com.galsavik.push.notification;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import app.push.HideProgressRunnable;
import app.push.ProgressTimer;

public final class BitmapDisplayRunnable implements Runnable {
  public final Bitmap bitmap;
  public final ImageNotificationActivity.ImageLoadCallback holder;

  public BitmapDisplayRunnable(ImageNotificationActivity.ImageLoadCallback holder, Bitmap bitmap) {
    this.holder = holder;
    this.bitmap = bitmap;
  }

  @Override public final void run() {
            this.holder.activity.progressBar.setVisibility(View.GONE);

            if (bitmap != null) {
                this.holder.activity.imageView.setImageBitmap(bitmap);
            }

            // Seconds become milliseconds in long arithmetic, so displaySeconds 5 passes 5000 to
            // ProgressTimer.
            holder.activity.countDownTimer = new ProgressTimer(holder.activity, holder.displaySeconds * 1000L).start();

            // The no-argument Handler binds to the calling thread's Looper, so run must execute on
            // a looper thread.
            new Handler().postDelayed(new HideProgressRunnable(holder.activity), holder.closeSeconds * 1000L);
  }
}
