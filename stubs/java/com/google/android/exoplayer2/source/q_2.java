// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 8 (ExoPlayer's progressive media period, obfuscated name).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.extractor.SeekMap;

public class q_2 {
    public SeekMap R;
    public Object K;
    public long S;
    public long d0;
    public boolean T;
    public int U;
    public Object z;
    public boolean O;

    public void w() {
    }
}
