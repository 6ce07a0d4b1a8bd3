package app.bus

/** Shows (1) or hides (0) the loader [loadingId] of an action. */
class LoaderEvent(@JvmField val loadingId: Int, @JvmField val show: Int)
