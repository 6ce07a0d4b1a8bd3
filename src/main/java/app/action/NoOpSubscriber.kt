package app.action

import io.reactivex.disposables.Disposable
import io.reactivex.Observer

/**
 * Basic implementation of [Observer] which is not interested in a [Boolean] result.
 */
public class NoOpSubscriber : Observer<Boolean> {
    /**
     * Every callback is empty, so errors sent to onError are dropped.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(nullable: Boolean) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
