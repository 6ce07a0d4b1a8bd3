package app.bus

/** A component asks for the list entries in [rxPosBusModel] to be refreshed. */
class ListNotifyAdapterBus(@JvmField val rxPosBusModel: app.model.ItemList, @JvmField val component: app.card.BaseComponent<*>)
