package app.action

import app.utils.findActivity
import de.j_2
import fe.b_2

class ValidationObserver(val owner: DownloadImageAction) : j_2 {

    override fun b(t: Any) {
        t as Boolean
    }

    override fun c(d: b_2) {
    }

    /**
     * Errors are shown as a message in the activity holding the owner's context.
     */
    override fun a(e: Throwable) {
        findActivity(owner.context).showMessage(e.localizedMessage, null, null)
    }

    override fun onComplete() {
    }
}
