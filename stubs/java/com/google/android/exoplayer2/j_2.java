// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kinds 3 and 4 (ExoPlayer's internal player and its playback-info update, obfuscated names).
package com.google.android.exoplayer2;

public class j_2 {
    public void b(s_2 message) throws ExoPlaybackException {
    }

    public static class d_2 {
        public h_2.Info b = new h_2.Info();
        public int c;
        public boolean d;
        public int e;
        public boolean f;
        public int g;
    }
}
