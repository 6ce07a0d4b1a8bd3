package app.bus

/** Sum the values of the views in [ids] into the view [busId] (posted on ShareStateHolder). */
class AdditionBus(@JvmField val busId: Int, @JvmField val ids: org.json.JSONArray?)
