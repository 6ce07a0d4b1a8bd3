package app.bus

/** Sets the progress of the seek bar [id] to the number stored in preferences under [value]. */
class SetSeekBarProgressBus(@JvmField val id: Int, @JvmField val value: String)
