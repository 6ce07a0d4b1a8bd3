/*
 * Saves text under a file name in filesDir as Base64 and finds existing files. Anything reading a
 * file back must Base64-decode it.
 */
package app.files

import android.content.Context
import android.util.Base64
import java.io.File

/**
 * The get_api file store in the app's files folder (FileDownloadAction2). Files hold Base64 of the
 * UTF-8 JSON, as SaveToFileCoroutine writes them. [mode] is kept as given.
 */
class RequestBuilder(private val context: Context, @JvmField val mode: Int) {

    /** The stored file, or null when there is none. */
    fun findFile(fileName: String): File? =
        File(context.filesDir, fileName).takeIf { fileName.isNotEmpty() && it.exists() }

    /** Replaces the file's content with Base64 of [content]. */
    fun saveFile(fileName: String, content: String) {
        val dir = context.filesDir
        if (!dir.exists()) dir.mkdirs()
        // writeText replaces any earlier content. Base64.DEFAULT breaks lines every 76 characters,
        // so the decoder must accept line breaks. Unlike findFile, this does not check for an
        // empty name.
        File(dir, fileName).writeText(Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.DEFAULT))
    }
}
