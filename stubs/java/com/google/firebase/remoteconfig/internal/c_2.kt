// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package com.google.firebase.remoteconfig.internal

import android.content.SharedPreferences

class c_2(@JvmField val h: MetadataClient) {
    class a_2

    class MetadataClient(@JvmField val a: SharedPreferences) {
        @JvmField val b = Any()
    }
}
