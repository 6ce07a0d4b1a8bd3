// Stand-in for an R8-merged library internal (name solver.BaseAction): the object pool
// (Pools.SimplePool) that the dead solver-cache and graph kinds of solver.EventDaoImpl build.
// The second argument only told the merged kinds apart.
package solver;

import androidx.core.util.Pools;

public class BaseAction<T> extends Pools.SimplePool<T> {
    public BaseAction(int maxPoolSize, int kind) {
        super(maxPoolSize);
    }
}
