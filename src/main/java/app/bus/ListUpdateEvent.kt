package app.bus

import org.json.JSONArray

/** The stored list [key] changed to [list]; the list view [listId] shows it again. */
class ListUpdateEvent(@JvmField val list: JSONArray, @JvmField val key: String?, @JvmField val listId: Int)
