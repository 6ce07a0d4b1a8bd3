/*
 * A single eager instance per process, so Initializer.initialize(INSTANCE) returns true only on
 * its first call.
 */
package app.modules

/** The app's default module, handed to app.startup.Initializer by the analytics action. */
class DefaultModule private constructor() {
    companion object {
        @JvmField val INSTANCE = DefaultModule()
    }
}
