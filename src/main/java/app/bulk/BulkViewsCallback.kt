/*
 * Handles the response of a bulk views download: the zipped body is copied to a temp file in the
 * cache directory, the entry named with "allViewJson" is extracted and read as text, and its
 * "data" field is decrypted into the views JSON. The file work runs on Dispatchers.Default inside
 * a coroutine launched on Main, and hands its outcome back through the locals responseFile and
 * responseData. On success the settings and views are saved through BulkApi and the result reaches
 * the SingleEmitter via BulkViewsCallbackResult. HTTP errors, network failures, unreadable
 * archives and empty decrypted data all fall back to request.loadAllViews(resultCallback).
 */
package app.bulk

import app.callbacks.BulkViewsCallbackResult
import app.crypto.CryptoUtils
import app.rx.schedulers.Schedulers
import banner.BannerConstants
import io.reactivex.android.schedulers.AndroidSchedulers
import requestutil.RequestEvent
import com.galsavik.poslite.EventActivity
import io.reactivex.SingleEmitter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * request supplies the context, prefs, DAO, sync tag and the fallback loader; viewsName is only
 * used in the error event sent for a non-successful response.
 */
class BulkViewsCallback(
    private val resultCallback: SingleEmitter<JSONObject>, //final
    val request: BulkApi,//final
    val viewsName: String, //final
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Once the subscriber has disposed nothing can receive a result, so neither the download
        // is processed nor the fallback is started.
        if (resultCallback.isDisposed)
            return
        // Both a 2xx raw response and a non-null body are required; otherwise an error event is
        // sent and the views are loaded through the fallback.
        if (response.raw().isSuccessful && response.body() != null) {
            timber.log.Timber.d("Retrofit-Response $response")
            // responseFile and responseData are assigned inside the withContext block and read
            // after it; withContext suspends until the block ends, so the checks below see its
            // results.
            CoroutineScope(Dispatchers.Main + EventActivity.contextElement).launch {
                var responseFile: String? = null
                var responseData = JSONObject()
                try {
                    withContext(Dispatchers.Default + EventActivity.contextElement) {
                        var responseText: String? = null
                        // createTempFile picks a unique name in cacheDir, so two downloads in
                        // flight do not write the same zip file.
                        val zipfile = File.createTempFile("zipAllViewJson", ".zip", request.context.cacheDir)
                        val body = response.body()!!

                        // Copy the zipped response body into the temp zip file
                        val zipWritten = try {
                            val target = File(zipfile.absolutePath)
                            var input: InputStream? = null
                            var output: FileOutputStream? = null
                            try {
                                // The body is copied in 4096-byte chunks; read returns -1 at end
                                // of stream, where the output is flushed before leaving the loop.
                                val buffer = ByteArray(4096)
                                input = body.byteStream()
                                output = FileOutputStream(target)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read == -1) {
                                        output.flush()
                                        break
                                    }
                                    output.write(buffer, 0, read)
                                }
                                true
                            } catch (e: IOException) {
                                false
                            } finally {
                                // Streams are closed here whether or not the copy succeeded; an
                                // IOException thrown by close itself is caught by the outer catch
                                // and also yields false.
                                input?.close()
                                output?.close()
                            }
                        } catch (e: IOException) {
                            false
                        }

                        if (zipWritten) {
                            val unZipfile = File.createTempFile("unZipAllViewJson", ".json", request.context.cacheDir)
                            // location ends with a separator so entry names can be appended
                            // directly as paths relative to cacheDir.
                            val outputDirectory = StringBuilder(request.context.cacheDir.absolutePath)
                            outputDirectory.append(File.separator)
                            val location = outputDirectory.toString()

                            // Extract the allViewJson entry of the archive into the unzip temp file
                            val unzipped = try {
                                val directory = File(location)
                                if (!directory.isDirectory) {
                                    directory.mkdirs()
                                }
                                val fileIn = FileInputStream(zipfile)
                                val zipIn = ZipInputStream(fileIn)
                                while (true) {
                                    val entry = zipIn.nextEntry ?: break
                                    timber.log.Timber.d("unzip file name " + entry.name)
                                    val name = entry.name
                                    // Only entries whose name contains "allViewJson" are read;
                                    // every other entry is skipped. Each matching file entry opens
                                    // a new FileOutputStream on the same unZipfile, which
                                    // truncates it, so with two matches the later one is what
                                    // remains.
                                    if (name != null && name.contains("allViewJson")) {
                                        if (entry.isDirectory) {
                                            val entryDirectory = File(location + entry.name)
                                            if (!entryDirectory.isDirectory) {
                                                entryDirectory.mkdirs()
                                            }
                                            continue
                                        }
                                        val fileOut = FileOutputStream(unZipfile)
                                        val bufferedOut = BufferedOutputStream(fileOut)
                                        val buffer = ByteArray(1024)
                                        while (true) {
                                            // zipIn.read returns -1 at the end of the current
                                            // entry, not of the whole archive, so the outer loop
                                            // then moves on to the next entry.
                                            val read = zipIn.read(buffer)
                                            if (read == -1) {
                                                break
                                            }
                                            bufferedOut.write(buffer, 0, read)
                                        }
                                        zipIn.closeEntry()
                                        bufferedOut.close()
                                        fileOut.close()
                                    }
                                }
                                zipIn.close()
                                true
                            } catch (e: Exception) {
                                // Any exception during extraction, including a corrupt archive, is
                                // logged and turns into false, which skips reading and decrypting.
                                timber.log.Timber.e("Decompress ${e.localizedMessage}")
                                false
                            }

                            if (unzipped) {
                                val fileName = unZipfile.name
                                if (fileName.isNotEmpty()) {
                                    // unZipfile was created in cacheDir, so resolving its name
                                    // there finds the same file.
                                    val file = File(request.context.cacheDir, fileName).takeIf { it.exists() }
                                    if (file != null) {
                                        file.lastModified()
                                        val sb = StringBuffer()
                                        // Lines are appended without separators, so the text
                                        // passed to JSONObject has its line breaks removed.
                                        file.useLines { lines ->
                                            lines.forEach {
                                                sb.append(it)
                                            }
                                        }
                                        responseText = sb.toString()
                                    }
                                }
                                responseFile = responseText
                                // Both temp files are deleted once the text is read and before
                                // parsing, so a parse or decrypt failure leaves neither behind.
                                zipfile.delete()
                                unZipfile.delete()
                                if (responseFile != null) {
                                    // The outer JSON must be an object; optString yields its
                                    // "data" string, or an empty string if absent. If parsing
                                    // throws, the catch below runs with responseFile already set
                                    // and responseData still empty, which leads to the fail
                                    // branch.
                                    responseData = CryptoUtils.decryptWithDefaultKey(JSONObject(responseFile).optString("data"))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                }
                if (responseFile != null) {
                    // responseFile set but responseData empty means the file was read but produced
                    // no data, and the fallback runs just as when nothing was read.
                    if (responseData.length() != 0) {
                        request.cleverTap?.pushEvent("Zip-Unzip Success")
                        val bulkRes = BulkApi.BulkResponse(responseData)
                        // Bulk settings are saved before the views are persisted.
                        request.saveBulkSettings(bulkRes, request.prefs)
                        // lastSync is stored only once the views are saved.
                        request.persistViews(bulkRes.views, request.viewsDao, request.prefs)
                            .doOnSuccess {
                                // VIEW_VERSION is written only after persistViews succeeds; if it
                                // fails, the stored version keeps its previous value.
                                request.prefs.putString(BannerConstants.VIEW_VERSION, request.lastSyncTag)
                            }
                            .subscribeOn(Schedulers.secondary)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(BulkViewsCallbackResult(resultCallback, responseFile))
                    } else {
                        request.cleverTap?.pushEvent("Zip-Unzip Fail")
                        request.loadAllViews(resultCallback)
                    }
                } else {
                    request.cleverTap?.pushEvent("Zip-Unzip Fail")
                    request.loadAllViews(resultCallback)
                }
            }
        } else {
            // The error event is sent on IO in a coroutine that is not awaited, so loadAllViews
            // starts at once rather than after the event is sent.
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.IO) {
                    RequestEvent(
                        request.context,
                        "Error",
                        "[X01] We are unable to fetch latest views.",
                        response.code(),
                        viewsName,
                        null
                    ).send()
                }
            }
            request.loadAllViews(resultCallback)
        }
    }

    /**
     * A network failure or an exception raised while building the request also ends in the
     * fallback loader, unless the subscriber has already disposed.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        if (resultCallback.isDisposed)
            return
        request.loadAllViews(resultCallback)
    }
}
