/*
 * Lazily created singleton holding one PublishSubject; only current subscribers receive posted
 * objects.
 */
package app.registry

import io.reactivex.subjects.PublishSubject

/** The app-wide event bus (activity results posted when a screen finishes), like the app.model holders. */
class AppEventBus private constructor() {
    @JvmField val bus: PublishSubject<Any> = PublishSubject.create()

    companion object {
        private var instance: AppEventBus? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppEventBus = instance ?: AppEventBus().also { instance = it }
    }
}
