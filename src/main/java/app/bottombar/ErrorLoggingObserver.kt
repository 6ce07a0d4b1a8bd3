package app.bottombar

import de.j
import fe.b

/**
 * Only a(error) does work. Every other callback ignores its argument.
 */
internal class ErrorLoggingObserver : j<Boolean> {

    override fun a(error: Throwable) {
        xg.a.a.d(error)
    }

    override fun onComplete() {
    }

    override fun c(d: b) {}

    override fun b(bool: Boolean) {
    }
}
