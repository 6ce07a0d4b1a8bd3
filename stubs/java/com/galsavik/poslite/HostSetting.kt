package com.galsavik.poslite

/**
 * The setting that points the servers named in code at this machine: where the system property
 * `poslite.host` holds a base URL (such as http://127.0.0.1:8080), a URL built from a written host
 * keeps its path and query and takes that scheme, host and port. Unset, the written URL stands.
 */
object HostSetting {
    @JvmStatic
    fun url(written: String): String {
        val base = System.getProperty("poslite.host")?.trimEnd('/') ?: return written
        val m = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*").find(written) ?: return written
        return base + written.substring(m.range.last + 1)
    }
}
