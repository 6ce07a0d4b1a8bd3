// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 3 (ExoPlayer's player implementation under its obfuscated name, and the playback info it reads).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public int w;
    public int x;
    public boolean y;
    public int z;
    public Info H = new Info();
    public int I;
    public long J;
    public final List<Holder> l = new ArrayList<>();

    public long l(Timeline timeline, MediaSource.MediaPeriodId periodId, long positionUs) {
        return positionUs;
    }

    public void s(Info info, int reason, int discontinuityReason, boolean seek, boolean positionDiscontinuity,
            int playWhenReadyReason, long positionUs, int mediaItemIndex) {
        H = info;
    }

    public static class Timeline {
        public boolean q() {
            return true;
        }
    }

    public static class Info {
        public Timeline timeline = new Timeline();
        public MediaSource.MediaPeriodId periodId;
        public long requestedPositionUs;
        public long positionUs;
    }

    public static class Holder {
        public Timeline b;
    }
}
