package banner

import de.j_2
import fe.b_2

class LogExceptionObserver : j_2<Boolean> {
    override fun c(d: b_2) {
    }

    override fun b(t: Boolean) {
    }

    override fun onComplete() {
    }

    /**
     * Hands over the whole throwable rather than only its message. The other callbacks are empty.
     */
    override fun a(e: Throwable) {
        xg.a_2.a.d(e)
    }
}
