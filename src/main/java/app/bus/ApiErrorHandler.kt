/*
 * A bus message naming a failed api and the screens it hit. handleError scans one screen's JSON
 * for entries whose name matches api and hands each of them to the given card.
 */
package app.bus

import app.card.BaseComponent
import org.json.JSONObject

/**
 * The api [api] failed (or must run again) on the screens in [codes]: each such screen runs the
 * "OnDynamicActionApi" entries of its structure named [api] on its top card, as an ApiCallBus
 * without a value does. [showError] tells whether the failure was shown to the user.
 */
class ApiErrorHandler @JvmOverloads constructor(
    @JvmField val api: String?,
    @JvmField val codes: List<Int>,
    @JvmField val showError: Boolean = true
) {
    fun handleError(screen: JSONObject?, card: BaseComponent<*>?) {
        // A null screen, or a screen with no structure or no OnDynamicActionApi array, does
        // nothing.
        val entries = screen?.optJSONObject("structure")?.optJSONArray("OnDynamicActionApi") ?: return
        for (i in 0 until entries.length()) {
            val entry = entries.optJSONObject(i) ?: continue
            // optString never returns null, so a null api matches no entry. Every matching entry
            // runs in array order, and a null card skips them all.
            if (entry.optString("name") == api) card?.handleSmsAction(entry)
        }
    }
}
