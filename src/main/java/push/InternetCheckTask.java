/*
 * Answers false without checking the network while AnalyticsManager has no app context; otherwise
 * BatchScheduler.isNetworkAvailable decides.
 */
package push;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Answers whether the device is online (the app context of AnalyticsManager decides).
 */
public class InternetCheckTask implements Callable<Boolean> {
    @Override
    public Boolean call() {
        Context context = AnalyticsManager.getInstance().appContext;
        return context != null && BatchScheduler.isNetworkAvailable(context);
    }
}
