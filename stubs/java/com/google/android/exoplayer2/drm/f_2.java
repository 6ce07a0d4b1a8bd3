// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package com.google.android.exoplayer2.drm;

public class f_2 {
    public interface b_2 {
        default void j(Exception exc) {
        }

        default void release() {
        }
    }
}
