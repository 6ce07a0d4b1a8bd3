package app.bundle

import android.os.Build
import android.os.Bundle
import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

/**
 * Stores [size] in [bundle] under [key].
 *
 * @param key the key to store the size under
 * @param size a Size object, or null
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public fun putSize(bundle: Bundle, key: String, size: Size?) {
    // Bundle.putSize exists only from API 21, hence the annotation.
    bundle.putSize(key, size)
}


/**
 * Stores [size] in [bundle] under [key].
 *
 * @param key the key to store the size under
 * @param size a SizeF object, or null
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public fun putSizeF(bundle: Bundle, key: String, size: SizeF?) {
    // Bundle.putSizeF also needs API 21; null is stored as is.
    bundle.putSizeF(key, size)
}
