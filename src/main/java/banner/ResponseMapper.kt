/*
 * Maps the status that session renewal emits to a fresh load of the fragment's view JSON, whatever
 * the status is, so a flatMap continues with the reloaded screen.
 */
package banner

import com.galsavik.poslite.EventFragment
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * Kind 7: once the session was renewed (the server answered 2001), the fragment's view JSON is
 * loaded again.
 */
class ResponseMapper(private val fragment: EventFragment, private val kind: Int) : Function<Int, SingleSource<JSONObject>> {
    override fun apply(status: Int): SingleSource<JSONObject> = fragment.loadEventData()
}
