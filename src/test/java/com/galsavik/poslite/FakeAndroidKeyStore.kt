/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map. Generating a key with a KeyGenParameterSpec saves it under the spec's keystore
 * alias, and the key store's getKey reads it back from that map, so a key made through
 * KeyGenerator becomes visible through KeyStore. install also clears EncryptedPreference's cached
 * instance, so the next getInstance builds a new one against these keys.
 */
package com.galsavik.poslite

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test helper: the JVM has no "AndroidKeyStore", which EncryptedPreference's master key needs.
 * This provider keeps AES keys in memory under that name so the app's encrypted preferences work
 * under Robolectric.
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore for tests") {
    init {
        // The JCA maps each service and algorithm to an implementation class by name and creates
        // it by reflection, so both nested classes keep public no-argument constructors.
        put("KeyStore.AndroidKeyStore", KeyStoreImpl::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    class KeyStoreImpl : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = KEYS[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date = Date()
        /**
         * Only whole Key objects are stored; raw key bytes and certificate entries throw instead.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            KEYS[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            KEYS.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(KEYS.keys)
        override fun engineContainsAlias(alias: String): Boolean = KEYS.containsKey(alias)
        override fun engineSize(): Int = KEYS.size
        override fun engineIsKeyEntry(alias: String): Boolean = KEYS.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        /**
         * Set only by the spec variant of engineInit. Without it the generated key still comes
         * back but is never put in the map.
         */
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * Params of any other spec type fail here with ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit

        override fun engineGenerateKey(): SecretKey {
            val generator = KeyGenerator.getInstance("AES", "SunJCE")
            // The key itself comes from the JVM's SunJCE AES generator. A spec size above zero is
            // used as is, so 128 gives a 128-bit key; any other size, or no spec, gives 256 bits.
            generator.init(spec?.keySize?.takeIf { it > 0 } ?: 256)
            return generator.generateKey().also { key -> spec?.let { KEYS[it.keystoreAlias] = key } }
        }
    }

    companion object {
        /**
         * One map for every provider instance for the whole JVM, so keys outlive a test and a
         * reinstall. The concurrent map lets any thread read and write it.
         */
        private val KEYS = java.util.concurrent.ConcurrentHashMap<String, Key>()

        /** Installs the provider once per JVM and forgets the preference store the app cached. */
        @JvmStatic
        fun install() {
            // The provider is added only when no provider with this name exists, so repeated
            // install calls in one JVM register it once.
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
            // Reflection nulls the static instance field, so a preference object built in an
            // earlier test is not reused.
            val field = com.galsavik.poslite.security.EncryptedPreference::class.java.getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
        }
    }
}
