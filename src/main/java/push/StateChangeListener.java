/*
 * Reacts to every broadcast it receives by checking connectivity, and asks the shared
 * BatchScheduler for the batch worker only when online; broadcasts while offline do nothing.
 */
package push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the batch upload when the device comes back online.
 */
public class StateChangeListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BatchScheduler.isNetworkAvailable(context)) {
            BatchScheduler.InstanceHolder.INSTANCE.scheduleBatchWorker();
        }
    }
}
