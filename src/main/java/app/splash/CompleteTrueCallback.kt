package app.splash

import de.c_2

class CompleteTrueCallback(private val deferred: c_2<Boolean>) : () -> Unit {
    override fun invoke() {
        // Each call passes true to deferred.b.
        deferred.b(true)
    }
}
