// Stand-in (smallest type that compiles) for an ExoPlayer DRM internal under its obfuscated name,
// reached only by dead kinds of the R8-merged app.actions.IntCallbackAdapter / MultiKindHandler.
package com.google.android.exoplayer2.drm;

public class e_2 {
    public static class a_2 {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }

        public void d(int state) {
        }
    }
}
