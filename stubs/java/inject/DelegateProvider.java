// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 15 (Firebase components' optional provider, provided once).
package inject;

import com.google.firebase.inject.Provider;

public class DelegateProvider<T> {
    public static final Object UNSET = new Object();
    public Object instance = UNSET;
    public Callback<T> callback;

    public interface Callback<T> {
        void onProvided(Provider<T> provider);
    }
}
