// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 6 (ExoPlayer's DRM session manager and its pre-acquired session, obfuscated names).
package com.google.android.exoplayer2.drm;

import android.os.Looper;
import com.google.android.exoplayer2.Format;
import java.util.HashSet;
import java.util.Set;

public class b_2 {
    public int p;
    public Looper t;
    public final Set<e_2> n = new HashSet<>();

    public Object d(@androidx.annotation.Nullable Looper looper, Object eventDispatcher, Format format, boolean shouldReleasePreacquired) {
        return null;
    }

    public static class e_2 {
        public b_2 this$0;
        public boolean v;
        public Object u;
        public Object t;
    }
}
