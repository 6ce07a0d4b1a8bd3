package app.bus

/** New properties (a JSONObject) for the banner cards. */
class CardPropertiesBus(@JvmField val properties: Any?)
