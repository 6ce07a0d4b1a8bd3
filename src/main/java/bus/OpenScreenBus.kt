package bus

/** Opens a new screen for each id in [ids] on the screen whose ActivityId is [targetId]. */
class OpenScreenBus(@JvmField val targetId: Int, @JvmField val ids: List<Int>)
