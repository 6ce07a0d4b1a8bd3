// Stand-in for CleverTap SDK's Utils (the CleverTap SDK is not served on Maven Central): the one
// member the app calls, running the block on the main thread.
package com.clevertap.android.sdk

import android.os.Handler
import android.os.Looper

object Utils {
    @JvmStatic
    fun runOnUiThread(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) block.run() else Handler(Looper.getMainLooper()).post(block)
    }
}
