package banner

import de.j_2
import fe.b_2

class LogQuietObserver : j_2<Boolean> {
    override fun c(d: b_2) {
    }

    override fun b(t: Boolean) {
    }

    override fun onComplete() {
    }

    /**
     * Only the throwable callback acts, passing its localized message on. Everything else is
     * ignored.
     */
    override fun a(e: Throwable) {
        xg.a_2.a.a(e.localizedMessage)
    }
}
