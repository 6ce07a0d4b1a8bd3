/*
 * Holds one shared, mutable callback slot; assigning it replaces the previous receiver.
 */
package psp

import android.webkit.ValueCallback

/** Receives what the page returns from paymentConfirmationCallBack; none is set by default. */
object PushSdkManager {
    @JvmField
    var callback: ValueCallback<String>? = null
}
