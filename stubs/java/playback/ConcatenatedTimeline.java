// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 3 (ExoPlayer's playlist timeline, its child timelines).
package playback;

public class ConcatenatedTimeline extends com.google.android.exoplayer2.h_2.Timeline {
    public com.google.android.exoplayer2.h_2.Timeline[] timelines = new com.google.android.exoplayer2.h_2.Timeline[0];
}
