/*
 * Saves a JSON response into the app's private files directory as Base64 text under the given file
 * name, replacing any earlier file with that name.
 */
package app.action

import android.util.Base64
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

class SaveToFileCoroutine(
    private val action: FileDownloadAction,
    private val fileName: String,
    private val response: JSONObject
) {

     fun invokeSuspend() {
        val activity = action.context
        app.log.Timber.Forest.logVerbose("save to File called")
         var file = File(activity.filesDir, fileName)
        if(!file.exists()) {
         val dir = File(activity.filesDir.path)
            if(!dir.exists()) dir.mkdirs()
            var file = File(dir, fileName)
            if (file.exists()) file.delete()
        }
            val data = response.toString()
            val dir = File(activity.filesDir.path)
            if (!dir.exists()) dir.mkdirs()
            file = File(dir, fileName)
            // Deleting first means the append-mode writer below starts from an empty file, so the
            // file holds only this response.
            if (file.exists()) file.delete()
            try {
                // The JSON text is UTF-8 encoded and then Base64 encoded; Base64.DEFAULT breaks
                // the output into lines.
                val byteData = data.toByteArray(Charsets.UTF_8)
                val copy = Base64.encodeToString(byteData, Base64.DEFAULT)

                val bufferedWriter =
                    BufferedWriter(
                        FileWriter(
                            file,
                            true
                        )
                    ) //Set true for append mode
                bufferedWriter.append(copy)
                bufferedWriter.close()
            } catch (e: IOException) {
                // Write errors are only printed, so the caller gets no signal that the file is
                // missing or partial.
                e.printStackTrace()
            }
    }
}
