/*
 * Observes edit-text change events and only logs each stage of the stream.
 */
package app.card

import app.log.Timber

import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class TextChangeObserver : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        Timber.logVerbose( "onSubscribe: EditText onTextChange")
    }

    override fun onNext(t: Any) {
        // This cast throws ClassCastException for any item that is not a Boolean.
        t as Boolean
        Timber.logVerbose( "onNext: EditText onTextChange")
    }


    override fun onError(e: Throwable) {
        Timber.logVerbose( "onError: EditText onTextChange")
    }

    override fun onComplete() {
        Timber.logVerbose( "onComplete: EditText onTextChange")
    }
}
