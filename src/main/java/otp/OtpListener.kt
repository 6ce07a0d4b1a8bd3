/*
 * Shaped as an Rx flatMap step that wraps or passes through an API response.
 */
package otp

import com.galsavik.poslite.EventFragment
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Turns the response of a screen of type "api" into the screen to show: a response that is a
 * screen itself (has "structure") is shown as it is; otherwise the api structure is shown with the
 * response as its "apiResponse". A positive view id caches the result.
 */
class OtpListener(
    private val fragment: EventFragment,
    private val structure: JSONObject,
    private val viewId: Int
) : Function<JSONObject, SingleSource<JSONObject>> {

    override fun apply(response: JSONObject): SingleSource<JSONObject> {
        // Only the key's presence counts: a response of {"balance":5} becomes {"structure":
        // structure, "apiResponse": {"balance":5}}.
        val screen = if (response.has("structure")) response
        else JSONObject().put("structure", structure).put("apiResponse", response)
        // A view id of zero or below skips the cache; a positive one overwrites its earlier entry.
        if (viewId > 0) fragment.jsonCache[viewId] = screen
        return Single.just(screen)
    }
}
