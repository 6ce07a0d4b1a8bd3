package app.bus

/**
 * An IMEI was entered or scanned for the field with view id [viewId]; the value is stored in
 * preferences under [prefKey].
 */
class ImeiScanEvent(@JvmField val viewId: Int, @JvmField val prefKey: String)
