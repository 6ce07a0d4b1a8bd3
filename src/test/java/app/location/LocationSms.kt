/*
 * Builds the SMS_RECEIVED intent for one incoming text. received wraps a single SMS-DELIVER PDU
 * from deliverPdu. deliverPdu writes the header fields in their fixed order and packs both the
 * alphanumeric sender and the body with pack. The two length fields are derived from the character
 * counts, not from the packed byte counts.
 */
package app.location

import android.content.Intent
import android.provider.Telephony
import java.io.ByteArrayOutputStream

/**
 * Test helper: the SMS_RECEIVED broadcast the telephony stack sends for one incoming text, with
 * its GSM SMS-DELIVER PDU (3GPP 23.040: alphanumeric sender, GSM 7-bit text).
 */
object LocationSms {

    /**
     * Puts exactly one PDU into the "pdus" array and marks its format as "3gpp". These are the two
     * extras that Telephony.Sms.Intents.getMessagesFromIntent reads to rebuild the message.
     */
    fun received(sender: String, body: String): Intent = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        .putExtra("pdus", arrayOf<Any>(deliverPdu(sender, body)))
        .putExtra("format", "3gpp")

    private fun deliverPdu(sender: String, body: String): ByteArray {
        val pdu = ByteArrayOutputStream()
        pdu.write(0x00) // no service centre address
        pdu.write(0x04) // SMS-DELIVER, no more messages to send
        val address = pack(sender)
        // Each character takes 7 bits and a semi-octet is 4 bits, so this rounds n*7/4 up. For a
        // 6-character sender, (42 + 3) / 4 = 11.
        pdu.write((sender.length * 7 + 3) / 4) // address length in semi-octets
        pdu.write(0xD0) // alphanumeric address
        pdu.write(address)
        pdu.write(0x00) // protocol identifier
        pdu.write(0x00) // GSM 7-bit default alphabet
        // Every PDU built here carries the same fixed timestamp, whatever the test clock says.
        pdu.write(byteArrayOf(0x62, 0x21, 0x51, 0x11, 0x00, 0x00, 0x00)) // 2026-12-15 11:00:00 UTC
        // The length is the number of characters (septets), not the number of packed bytes that
        // follow.
        pdu.write(body.length)
        pdu.write(pack(body))
        return pdu.toByteArray()
    }

    /** Packs septets (letters, digits, space and "-.:" are the same in the GSM alphabet as in ASCII). */
    private fun pack(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        var bits = 0
        var acc = 0
        for (c in text) {
            acc = acc or (c.code shl bits)
            bits += 7
            while (bits >= 8) {
                out.write(acc and 0xFF)
                acc = acc ushr 8
                bits -= 8
            }
        }
        // Flushes the last partial byte, whose high bits are zero. Without it, any text whose bit
        // count is not a multiple of 8 would lose its final character bits.
        if (bits > 0) out.write(acc and 0xFF)
        return out.toByteArray()
    }
}
