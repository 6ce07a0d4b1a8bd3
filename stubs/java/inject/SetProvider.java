// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 16 (Firebase components' lazy set of providers).
package inject;

import com.google.firebase.inject.Provider;
import java.util.HashSet;
import java.util.Set;

public class SetProvider<T> {
    public Set<T> items;
    public final Set<Provider<T>> pending = new HashSet<>();
}
