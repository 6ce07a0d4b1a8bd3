/*
 * Loads typefaces from asset files named after the view JSON's font name and caches each
 * successful load for the whole process.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces named in view JSON, read from assets "fonts/<name>.ttf" (as TableCard does) and kept
 * once loaded. An unknown name gives null, and the view keeps its typeface.
 */
object TypefaceProvider {
    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun getTypeface(name: String, context: Context): Typeface? = synchronized(cache) {
        cache[name] ?: try {
            Typeface.createFromAsset(context.assets, "fonts/$name.ttf").also { cache[name] = it }
        } catch (e: RuntimeException) {
            // A failed load is not cached, so a missing font is looked up again on every call.
            null
        }
    }
}
