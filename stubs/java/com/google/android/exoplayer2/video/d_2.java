// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kinds 11-13 (ExoPlayer's video renderer event dispatcher, obfuscated names).
package com.google.android.exoplayer2.video;

public class d_2 {
    public static class a_2 {
        public VideoRendererEventListener b;
    }
}
