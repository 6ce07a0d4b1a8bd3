package app.action

import app.action2.ViewActions

class ConditionObserver(val host: ActivityAction) : de.j_2<Any> {

    override fun c(d: fe.b_2) {}

    override fun b(t: Any) {
        t as Boolean
    }

    /**
     * Errors are logged, and their localized message is shown as a progress toast.
     */
    override fun a(e: Throwable) {
        xg.a_2.a.b(e)
        ViewActions.findActivity(host.context).showProgressToast(
            e.localizedMessage, null, null)
    }

    override fun onComplete() {
        xg.a_2.a.a("checkConditions onComplete")
    }
}
