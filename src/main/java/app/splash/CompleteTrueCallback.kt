package app.splash

import io.reactivex.MaybeEmitter

class CompleteTrueCallback(private val deferred: MaybeEmitter<Boolean>) : () -> Unit {
    override fun invoke() {
        // Each call passes true to deferred.onSuccess.
        deferred.onSuccess(true)
    }
}
