// Stand-in (smallest type that compiles) for Firebase Remote Config's FirebaseRemoteConfig under its
// obfuscated name, reached only by dead kind 6 of app.callbacks.DelegatingCallback (fetch-and-activate).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.b_2;
import java.util.concurrent.Executor;

public class a_2 {
    public Executor b = Runnable::run;
    public Cache d = new Cache();

    public static class Cache {
        public Task<Object> c(b_2 container) {
            return Tasks.<Object>forResult(container);
        }
    }
}
