package app.bus

/** Write from1 * multiplier1 + from2 * multiplier2 into the view [calcId] (posted on TabBusHolder). */
class CalculateBus(
    @JvmField val calcId: Int,
    @JvmField val from1: Int,
    @JvmField val from2: Int,
    @JvmField val multiplier1: Int,
    @JvmField val multiplier2: Int
)
