/*
 * Runnable whose task is chosen by the constructor used, so one class can serve several posted
 * callbacks. It finishes an idle scanner activity, forwards to another runnable, opens the link or
 * activity set up for a notification, calls a static helper, or restarts a TaskScheduler. Each
 * constructor stores a type code with its target, and run switches on that code to cast the target
 * back.
 */
package app.scanner;

import app.log.Timber;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galsavik.push.AudioService;
import com.galsavik.push.notification.CarouselViewActivity;

import java.util.Objects;


import kotlin.jvm.internal.Intrinsics;

import tasks.TaskScheduler;

public final class TaskRunnable implements Runnable {
    /**
     * Set by the constructors: 0 ImeiScanner, 1 ImeiScanHelper, 2 AudioService.a, 3
     * CarouselViewActivity, 4 a_2.c, 5 TaskScheduler.Restart; run casts target by this code.
     */
    public final int type;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    ImeiScanner scanner = (ImeiScanner) this.target;
                    Intrinsics.checkNotNullParameter(scanner, "this$0");
                    // Run after an inactivity timeout, so the scanner screen closes on its own;
                    // ImeiScanner logs through Timber, and the helper branch below through Log.
                    Timber.Forest.logDebug(ImeiScanner.TAG, "Finishing due to inactivity");
                    scanner.activity.finish();
                    return;
                }
            case 1:
                {
                    ImeiScanHelper helper = (ImeiScanHelper) this.target;
                    String tag = ImeiScanHelper.TAG;
                    Intrinsics.checkNotNullParameter(helper, "this$0");
                    Log.d(ImeiScanHelper.TAG, "Finishing due to inactivity");
                    helper.activity.finish();
                    return;
                }
            case 2:
                ((AudioService.a) this.target).run();
                return;
            case 3:
                {
                    CarouselViewActivity activity = (CarouselViewActivity) this.target;
                    int marker = CarouselViewActivity.DEFAULT_INDEX;
                    Objects.requireNonNull(activity);
                    try {
                        String className = activity.appLaunch;
                        // A non-empty appLaunch takes priority: it is read as a fully qualified
                        // class name, and the URL is only passed on as an extra, not opened.
                        if (className != null && !className.isEmpty()) {
                            // Open the configured activity class with the notification's URL and message id.
                            Class targetClass = Class.forName(activity.appLaunch);
                            Intent intent = new Intent(activity, targetClass);
                            intent.resolveActivity(activity.getPackageManager());
                            intent.putExtra("URL", activity.appLanUrl);
                            intent.putExtra("messageID", activity.messageId);
                            activity.stopTimers();
                            activity.startActivity(intent);
                        } else {
                            // Without a class name, the URL is opened with a VIEW intent, but only
                            // while the activity is not already finishing; a null URL just logs an
                            // error.
                            if (activity.appLanUrl != null && !activity.isFinishing()) {
                                Uri uri = Uri.parse(activity.appLanUrl);
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                // NEW_TASK makes the viewer start in its own task rather than on
                                // top of this activity's stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } else {
                                Log.e("PushSDK", "Given url is not valid inside image notification activity");
                            }
                            activity.stopTimers();
                        }
                    } catch (Exception e) {
                        Log.e("PushSDK", "Exception in image notification activity while launching the Browser");
                        e.printStackTrace();
                    }
                    // Reached on every path, including after an exception, so the activity's
                    // timers are always stopped once this runs.
                    activity.stopTimers();
                    return;
                }
            case 4:
                com.journeyapps.barcodescanner.a_2.a(((com.journeyapps.barcodescanner.a_2.c) this.target).this$0);
                return;
            default:
                {
                    // Type 5: pending is cleared before schedule() is called, so the flag is
                    // already false by the time schedule runs.
                    TaskScheduler taskScheduler = ((TaskScheduler.Restart) this.target).this$0;
                    taskScheduler.pending = false;
                    taskScheduler.schedule();
                    return;
                }
        }
    }

    public TaskRunnable(AudioService.a target) {
        this.type = 2;
        this.target = target;
    }

    public TaskRunnable(CarouselViewActivity target) {
        this.type = 3;
        this.target = target;
    }

    public TaskRunnable(com.journeyapps.barcodescanner.a_2.c target) {
        this.type = 4;
        this.target = target;
    }

    public TaskRunnable(TaskScheduler.Restart target) {
        this.type = 5;
        this.target = target;
    }

    public TaskRunnable(ImeiScanner target) {
        this.type = 0;
        this.target = target;
    }

    public TaskRunnable(ImeiScanHelper target) {
        this.type = 1;
        this.target = target;
    }
}
