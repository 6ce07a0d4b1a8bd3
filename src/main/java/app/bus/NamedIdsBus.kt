package app.bus

/**
 * A named list of view ids posted on the carousel bus ("activityBus" items of onBack, web
 * "finish" events); BusSubscriber reads name and ids.
 */
class NamedIdsBus(@JvmField val name: String?, @JvmField val ids: List<Int>)
