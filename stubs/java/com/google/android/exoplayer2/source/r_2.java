// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 8 (ExoPlayer's progressive media source, obfuscated name).
package com.google.android.exoplayer2.source;

public class r_2 {
    public void v(long durationUs, boolean isSeekable, boolean isLive) {
    }
}
