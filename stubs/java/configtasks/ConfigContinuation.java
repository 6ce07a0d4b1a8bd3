// Stand-in (smallest type that compiles) for Firebase Remote Config's activate continuation, reached
// only by dead kind 6 of app.callbacks.DelegatingCallback.
package configtasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.a_2;

public class ConfigContinuation implements Continuation<Object, Object> {
    public ConfigContinuation(a_2 remoteConfig, int kind) {
    }

    @Override
    public Object then(Task<Object> task) {
        return task.isSuccessful();
    }
}
