/*
 * One Function class for three steps of the splash chain, chosen by kind. Kind 0 turns a
 * SessionResponse into the handler's result, and kind 1 returns a Single that checks the token.
 * Any other kind records an Int result in the view model's status and returns a new Single for the
 * views-version check. The order matters, because each step's output is the next step's input
 * type.
 */
package app.splash

import app.bulk.ViewVersionCallback
import app.card2.SessionResponse
import app.session.RequestBuilder
import app.session.SessionHandler
import io.reactivex.Single
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * The splash's token chain steps: 0 stores the handshake's session (SessionHandler: 0 stored, -1
 * failed), 1 goes on to verify a stored token, 2 publishes the result on the view model's status,
 * then checks the views' common version (ViewVersionCallback: the views are fetched when none or
 * older ones are stored) and hands its answer on for the launch.
 */
class SplashStep(private val viewModel: TokenViewModel, private val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any = when (kind) {
        // A new SessionHandler and RequestBuilder are built for every value.
        0 -> SessionHandler(RequestBuilder(viewModel.context, 0), 0).apply(value as SessionResponse)
        1 -> viewModel.verifyToken(viewModel.context)
        else -> {
            // status is set before the version Single is created, so observers see the token
            // result first.
            viewModel.status.set(value as Int)
            Single.create<JSONObject> { ViewVersionCallback.request(viewModel.context, it) }
        }
    }
}
