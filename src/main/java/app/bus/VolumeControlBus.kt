package app.bus

import app.card.BaseComponent

/** Plays or pauses the audio of [card]. */
class VolumeControlBus(@JvmField val card: BaseComponent<*>?, @JvmField val isPlay: Boolean, @JvmField val isPause: Boolean)
