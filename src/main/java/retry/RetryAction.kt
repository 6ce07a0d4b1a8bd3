/*
 * Each run emits 1 on the emitter, once per button press.
 */
package retry

import io.reactivex.FlowableEmitter

/** The retry button's action: signals the waiting retry flow to try again. */
class RetryAction(private val emitter: FlowableEmitter<Any?>) : Runnable {
    override fun run() {
        emitter.onNext(1)
    }
}
