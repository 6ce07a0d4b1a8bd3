package app.bus

/** Asks the home screen to refresh the list [refreshId]. */
class HomeRefreshBus(@JvmField val refreshId: Int)
