// Stand-in for a library-internal type (R8 merged lambda, dead kind 1 of app.flags.FlagRunnable):
// no public library type matches it. Smallest type that compiles; nothing in the app builds it.
package state

class FlagRelay(@JvmField val receiver: android.view.View)
