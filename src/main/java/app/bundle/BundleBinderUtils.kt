package app.bundle

import android.os.Bundle
import android.os.IBinder

/**
 * Stores [binder] in [bundle] under [key].
 *
 * @param key the key to store the binder under
 * @param binder a IBinder object, or null
 */
public fun putBinder(
    bundle: Bundle,
    key: String,
    binder: IBinder?,
) {
    // A null binder still replaces any earlier value under key.
    bundle.putBinder(key, binder)
}
