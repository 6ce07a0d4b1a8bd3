package banner

import de.j_2
import fe.b_2

class LogMessageObserver : j_2<Boolean> {
    override fun c(d: b_2) {
    }

    override fun b(t: Boolean) {
    }

    override fun onComplete() {
    }

    /**
     * Forwards just the localized message, which may be null. The remaining callbacks ignore what
     * they receive.
     */
    override fun a(e: Throwable) {
        xg.a_2.a.a(e.localizedMessage)
    }
}
