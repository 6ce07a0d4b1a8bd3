package banner

import app.util.ActivityUtils.findActivity
import com.galsavik.poslite.EventActivity
import de.j_2
import fe.b_2

class ActivityErrorObserver(private val activity: EventActivity) : j_2<Boolean> {
    override fun c(d: b_2) {
    }

    override fun b(t: Boolean) {
    }

    override fun onComplete() {
    }

    /**
     * Shows the throwable's localized message to the user as a progress toast. The other three
     * callbacks ignore their input.
     */
    override fun a(e: Throwable) {
        findActivity(activity).showProgressToast(e.localizedMessage, null, null)
    }

}
