package banner

import de.j_2
import fe.b_2

class LogErrorObserver : j_2<Boolean> {
    override fun c(d: b_2) {
    }

    override fun b(t: Boolean) {
    }

    override fun onComplete() {
    }

    /**
     * Passes only the throwable's localized message, which can be null. The other callbacks do
     * nothing.
     */
    override fun a(e: Throwable) {
        xg.a_2.a.a(e.localizedMessage)
    }
}
