/*
 * Observer that ignores all events except casting each emitted item to Boolean, discarding it.
 */
package app.action

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogObserver : Observer<Any> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(o: Any) {
        val success = o as Boolean
    }

    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}
