/*
 * A bare Fragment whose only member is a static OTP extractor.
 */
package app.fragment

import androidx.fragment.app.Fragment

/**
 * Holds only what the app calls on it: the OTP read from an SMS (SmsConsentAction).
 */
class InvoiceActionFragment : Fragment() {
    /**
     * For example, "Code 123 is 456789" gives "456789", because 123 is too short; a run of 9
     * digits gives its first 8.
     */
    companion object {
        /** The first run of 4 to 8 digits in the message, or null when there is none. */
        fun extractOtp(message: String): String? = Regex("\\d{4,8}").find(message)?.value
    }
}
