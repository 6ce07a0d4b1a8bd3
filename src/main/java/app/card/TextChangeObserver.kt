package app.card

import disposables.SubscriptionHandle
import logging.AppLogger
import reactive.EventObserver

/**
 * Observer that only logs each stage of text-change events.
 */
class TextChangeObserver : EventObserver<Any> {
    override fun onSubscribe(d: SubscriptionHandle) {
        AppLogger.forest .logVerbose( "onSubscribe: EditText onTextChange")
    }

    override fun onNext(t: Any) {
        // Any value that is not a Boolean makes this cast throw ClassCastException.
        t as Boolean
        AppLogger.forest .logVerbose( "onNext: EditText onTextChange")
    }


    override fun onError(e: Throwable) {
        AppLogger.forest .logVerbose( "onError: EditText onTextChange")
    }

    override fun onComplete() {
        AppLogger.forest .logVerbose( "onComplete: EditText onTextChange")
    }
}
