package app.bus

/** Sets the visibility of the view [viewId] (posted on ConfigBusHolder). */
class SetVisibilityBus(@JvmField val viewId: Int, @JvmField val visibility: Int)
