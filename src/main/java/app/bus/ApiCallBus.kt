package app.bus

/** Asks the subscribers to call the api [apiName] for the views [ids]; [value] is its extra code. */
class ApiCallBus(@JvmField val apiName: String?, @JvmField val ids: List<*>, @JvmField val value: Int?)
