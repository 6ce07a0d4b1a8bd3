// Stand-in for the native library behind com.galsavik.poslite.security.NativeForIv (a JNI .so that
// supplies the IV prefix for server responses; no .so runs on the JVM). The value comes from the
// setting `poslite.ivso` (system property), which the server stand-in shares: it encrypts with the
// same value. Unset, the stand-in has no IV to give and says so.
package com.galsavik.poslite.security

object NativeForIv {
    const val PROPERTY = "poslite.ivso"

    @JvmStatic
    fun getIvSO(): String = System.getProperty(PROPERTY)
        ?: throw IllegalStateException("native IV library not loaded ($PROPERTY unset)")
}
