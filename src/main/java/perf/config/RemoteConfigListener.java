/*
 * Adapts a Play services Task's success and failure callbacks to RemoteConfigManager's static a
 * and b, passing the manager along with the result or the exception.
 */
package perf.config;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.perf.config.RemoteConfigManager;

public final class RemoteConfigListener implements OnSuccessListener, OnFailureListener {

    public final RemoteConfigManager manager;

    public RemoteConfigListener(RemoteConfigManager manager, int kind) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        RemoteConfigManager.b(manager, e);
    }

    @Override
    public void onSuccess(Object result) {
        // Throws ClassCastException unless the task result is a Boolean or null.
        RemoteConfigManager.a(manager, (Boolean) result);
    }
}
