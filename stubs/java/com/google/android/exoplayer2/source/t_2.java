// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package com.google.android.exoplayer2.source;

public class t_2 {
    public static class c_2 {
        public r8.a_2.a_3 b;
    }
}
