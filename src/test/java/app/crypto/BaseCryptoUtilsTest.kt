/*
 * Checks the cipher helpers by round trips: text sealed with encryptToBase64 under a key and IV
 * cut from hint strings must decrypt to the same text. Under a different key the decrypt must give
 * null. The API-response decryptor must take its key and IV from its own slices.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseCryptoUtilsTest {

    // keyHint[3..19) is the key, ivHint[4..20) the IV in legacy mode: as the app slices session id and IV.
    private val keyHint = "abc0123456789ABCDEFxyz"
    private val ivHint = "wxyzfedcba9876543210uvw"

    @Test
    fun encryptThenDecryptGivesTheInputBack() {
        // Compared with the decrypted value's toString, so the JSON is written exactly as that
        // prints it, with no spaces.
        val payload = """{"busiCode":"LOGIN","items":[1,2,3]}"""
        // Key "0123456789ABCDEF" from keyHint via extractKey, and IV "fedcba9876543210" from
        // ivHint[4..20); both are 16 bytes.
        val sealed = CryptoUtils.encryptToBase64(
            payload, CryptoUtils.extractKey(keyHint).toByteArray(), ivHint.substring(4, 20).toByteArray()
        )!!

        assertEquals(payload, CryptoUtils.decryptBase64Json(sealed, keyHint, ivHint, true).toString())
    }

    @Test
    fun aWrongKeyFails() {
        val sealed = CryptoUtils.encryptToBase64(
            """{"ok":true}""", CryptoUtils.extractKey(keyHint).toByteArray(), ivHint.substring(4, 20).toByteArray()
        )!!

        // The wrong hint keeps the "abc" and "xyz" ends and changes only the sixteen key
        // characters, so the key alone makes it fail; failure comes back as null, not an
        // exception.
        assertNull(CryptoUtils.decryptBase64Json(sealed, "abcZYXWVUTSRQPONMLKxyz", ivHint, true))
    }

    @Test
    fun apiResponsesDecryptWithTheDigestKeyAndTheLanguageIv() {
        // decryptBase64ToString (API-call responses) takes the key from digest[3..19) and the IV
        // from its third argument [8..24), unlike decryptBase64Json's legacy IV [4..20).
        val digest = "0123456789abcdefghijklmn"
        val ivSource = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        // Key "3456789abcdefghi" and IV "IJKLMNOPQRSTUVWX".
        val sealed = CryptoUtils.encryptToBase64(
            "plain api text", digest.substring(3, 19).toByteArray(), ivSource.substring(8, 24).toByteArray()
        )

        assertEquals("plain api text", CryptoUtils.decryptBase64ToString(sealed, digest, ivSource))
    }
}
