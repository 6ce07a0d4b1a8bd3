// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package com.google.android.exoplayer2.metadata.id3;

public class a_2 {
    public static final a_3 b = new a_3() {
    };

    public interface a_3 {
        default boolean c(int i, int i2, int i3, int i4, int i5) {
            return false;
        }
    }
}
