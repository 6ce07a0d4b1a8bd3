// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 4 (ExoPlayer's player message, obfuscated name).
package com.google.android.exoplayer2;

public class s_2 {
}
