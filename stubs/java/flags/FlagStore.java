// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 5 (a store of private flags and its builder).
package flags;

import java.util.HashSet;
import java.util.Set;

public class FlagStore {
    public final Set<String> flags = new HashSet<>();

    public void setFlag(String flag) {
        flags.add(flag);
    }

    public static class Builder {
        public final FlagStore store = new FlagStore();
    }
}
