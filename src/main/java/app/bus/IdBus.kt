package app.bus

/**
 * A lifecycle code posted on the config bus: 4 start, 1 resume, 0 pause, 2 restart, 3 destroy.
 */
class IdBus(@JvmField val id: Int)
