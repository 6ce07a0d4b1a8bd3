/*
 * Carries a chosen location over the app bus; only the pin code is shown, and applyTo changes
 * nothing when there is no pin code or no element.
 */
package bus

import app.card.TextElement

/**
 * A picked location for the screen whose ActivityId is [targetId]; [applyTo] shows its pin code in
 * the text element [componentId] names. The location picker (MapSheetClickListener) posts it on
 * KeyMoveListener's bus, setting the target, the component and the consent once the point is saved.
 */
class LocationBus(
    @JvmField var targetId: Int,
    @JvmField var componentId: Int,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val pinCode: String?,
    @JvmField var mapConsent: Boolean?
) {
    fun applyTo(element: TextElement?) {
        if (pinCode != null) element?.setDisplayValue(pinCode)
    }
}
