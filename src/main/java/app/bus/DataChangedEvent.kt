package app.bus

/** The list stored under [key] changed: the list view [id] reloads it. */
class DataChangedEvent(@JvmField val key: String?, @JvmField val id: Int)
