// Stand-in for a library-internal type (R8 merged lambda, dead kind 4 of app.flags.FlagRunnable):
// no public library type matches it. Smallest type that compiles; nothing in the app builds it.
package toggle

class DeferredToggle(@JvmField val delegate: android.view.View)
