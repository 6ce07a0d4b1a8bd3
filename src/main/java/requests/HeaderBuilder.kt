/*
 * Returns a new map; the stored sessionId replaces any sessionId already in headers, because map
 * plus pair overrides the key.
 */
package requests

import android.content.Context
import app.adapters.PreferenceStore

/** The login-verify headers: the given ones plus the stored session id. */
object HeaderBuilder {
    @JvmStatic
    fun buildHeaders(context: Context, headers: Map<String, String>): Map<String, String> =
        headers + ("sessionId" to PreferenceStore(context).getString("sessionId"))
}
