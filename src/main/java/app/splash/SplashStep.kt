package app.splash

import app.card2.SessionResponse
import app.session.RequestBuilder
import app.session.SessionHandler
import io.reactivex.Single
import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * The splash's token chain steps: 0 stores the handshake's session (SessionHandler: 0 stored, -1
 * failed), 1 goes on to verify a stored token, 2 publishes the result on the view model's status
 * and hands it on for the launch.
 */
class SplashStep(private val viewModel: TokenViewModel, private val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any = when (kind) {
        0 -> SessionHandler(RequestBuilder(viewModel.context, 0), 0).apply(value as SessionResponse)
        1 -> viewModel.verifyToken(viewModel.context)
        else -> {
            viewModel.status.set(value as Int)
            Single.just(JSONObject().put("status", value))
        }
    }
}
