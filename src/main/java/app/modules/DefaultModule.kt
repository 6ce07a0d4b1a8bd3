package app.modules

/** The app's default module, handed to app.startup.Initializer by the analytics action. */
object DefaultModule {
    @JvmField val INSTANCE = this
}
