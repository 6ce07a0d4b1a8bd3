/*
 * Handles both outcomes of the bridge's rating prompt. The error kind logs the throwable first,
 * and then both kinds dispatch the events of the captured JSON data.
 */
package bridge

import app.bridge.WebEventBridge
import app.log.Timber
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The rating prompt's subscriber for [WebEventBridge]: kind 0 takes the rating, kind 1 the error;
 * either way the bridge goes on to dispatch the events of the data it was given.
 */
class WebEventSubscriber(
    private val bridge: WebEventBridge,
    private val data: Ref.ObjectRef<*>,
    private val kind: Int
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (kind == 1) Timber.logDebugThrowable(value as Throwable)
        bridge.dispatchEvents(data.element as JSONObject)
    }
}
