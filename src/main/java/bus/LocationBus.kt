package bus

import app.card.TextElement

/**
 * A picked location for the screen whose ActivityId is [targetId]; [applyTo] shows its pin code in
 * the text element [componentId] names.
 */
class LocationBus(
    @JvmField val targetId: Int,
    @JvmField val componentId: Int,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val pinCode: String?,
    @JvmField val mapConsent: Boolean?
) {
    fun applyTo(element: TextElement?) {
        if (pinCode != null) element?.setDisplayValue(pinCode)
    }
}
