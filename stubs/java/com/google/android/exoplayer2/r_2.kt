// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package com.google.android.exoplayer2

class r_2 {
    interface c_2 {
        fun onTracksChanged(trackGroups: Any?, selections: d6.f_2) {}

        fun onRepeatModeChanged(repeatMode: Int) {}

        fun onPlayerError(error: Any?) {}

        fun onSeekProcessed() {}
    }

    class b_2
}
