/*
 * Mutable holder for one Android Context, null until a caller assigns it.
 */
package push;

import android.content.Context;

public final class ContextHolder {
    public Context context;
}
