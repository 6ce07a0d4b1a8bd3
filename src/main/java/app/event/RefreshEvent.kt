package app.event

/**
 * A card list failed to draw on screen [screenId] and asks for a refresh; [crashCount] is how many
 * draw failures came before this one.
 */
class RefreshEvent(@JvmField val refresh: Boolean, @JvmField val screenId: Int, @JvmField val crashCount: Int)
