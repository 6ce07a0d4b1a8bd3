package app.bus

/** Removes the page at [position] from the open view pager. */
class CloseViewPagerBus(@JvmField val position: Int)
