package app.bus

import org.json.JSONObject

/** Asks the list views to refresh from [data]. */
class RefreshViewArrayBus(@JvmField val data: JSONObject?)
