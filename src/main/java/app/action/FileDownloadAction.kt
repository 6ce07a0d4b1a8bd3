/*
 * Decodes Base64 content chosen by the action's config, writes it into the public Downloads folder
 * under a name not yet taken, and can open the new file in a viewer app. run2 resolves fileName,
 * fileExtn and fileContent from dataJson through each config entry's from object, checks that the
 * target stays inside Downloads, reserves a file with uniqueFile and then writes it. Results are
 * reported by running the config's onSuccess or onError sub-actions through notifySuccess and
 * notifyError, not through the Observable, which emits false on each path.
 */
package app.action

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import androidx.core.content.FileProvider
import app.card.BaseComponent
import app.action2.ViewActions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject

/**
 * Action that writes Base64 file content taken from its data into the Downloads folder
 */
class FileDownloadAction(card: BaseComponent<*>, config: JSONObject, val dataJson: JSONObject?) : Action(card, config, dataJson) {

    override fun run2(): io.reactivex.Observable<Boolean> {
       if(dataJson == null){
           return io.reactivex.Observable.just(false)
       }
        // Each entry has the shape {"fileName":{"from":{"type":…,"value":…}}} and is resolved
        // against dataJson; a missing key leaves the value null, and any null among the three
        // skips the whole write below.
        var fileName: String? = null
        if(config.has("fileName")) {
            val fileNameJsonObject = config.optJSONObject("fileName")
            val fromJson = fileNameJsonObject?.optJSONObject("from")
            val fromObject = fromJson?.optString("type")
            val fromValue = fromJson?.optString("value")
            fileName = resolveValue(dataJson, fromObject, fromValue) as String?
        }

        var fileExtn: String? = null
        if(config.has("fileExtn")) {
            val fileExtnJsonObject = config.optJSONObject("fileExtn")
            val fromJson = fileExtnJsonObject?.optJSONObject("from")
            val fromObject = fromJson?.optString("type")
            val fromValue = fromJson?.optString("value")
            fileExtn = resolveValue(dataJson, fromObject, fromValue) as String?
        }

        var fileContent: ByteArray? = null
        if(config.has("fileContent")) {
            val fileContentJsonObject = config.optJSONObject("fileContent")
            val fromJson = fileContentJsonObject?.optJSONObject("from")
            val fromObject = fromJson?.optString("type")
            val fromValue = fromJson?.optString("value")
            val resultString = resolveValue(dataJson, fromObject, fromValue) as String?
            if(resultString!=null){
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
                fileContent = Base64.decode(resultString, Base64.DEFAULT)
            }
        }

        // fileExtn is joined directly to the name, so it carries its own dot: "invoice" and ".pdf"
        // give "invoice.pdf".
        if(fileExtn != null && fileName != null && fileContent != null) {
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Creates the Downloads folder when it does not exist yet, so the files below can be
            // created in it.
            if (path?.exists() != true && path != null) {
                path.mkdirs()
            }
            // Names containing path segments such as "../" are rejected before any file is
            // created.
            if (!isWithinFolder(path, "$fileName$fileExtn")) {
                notifyError()
                return io.reactivex.Observable.just(false)
            }
            // uniqueFile creates an empty file to claim the name; an IOException from that
            // creation becomes null here and is reported as an error.
            val file = try { uniqueFile(fileName,fileExtn,path,0) } catch (e: IOException) { null }
            if (file == null) {
                notifyError()
                return io.reactivex.Observable.just(false)
            }
            val fos = try { FileOutputStream(file) } catch (e: IOException) {
                notifyError()
                return io.reactivex.Observable.just(false)
            }
            val bos = BufferedOutputStream(fos)
            // The finally block flushes and closes the buffered stream and then the file stream,
            // whether the write succeeds or not.
            try {
                bos.write(fileContent)
                notifySuccess(file!!.path)
            } catch (e: IOException) {
                e.stackTrace
                notifyError()
            } finally {
                bos.flush()
                bos.close()
                fos.flush()
                fos.close()
            }
            if(config.optBoolean("openDownloadedFile")){
                try{
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The file goes to the viewer through the app's FileProvider.
                    val uri: Uri = FileProvider.getUriForFile(context, "com.galsavik.poslite.imagepicker.provider", file)
                    // Drops the leading dot to build the MIME subtype: ".pdf" gives
                    // "application/pdf".
                    val finalFileExtn = fileExtn.substring(1)
                    intent.setDataAndType(uri, "application/$finalFileExtn")
                    // The read grant lets the receiving app open the content URI for this file.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    context.startActivity(intent)
                }catch (e: java.lang.Exception) {
                    e.stackTrace
                }
            }
        }
        return io.reactivex.Observable.just(false)
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved first: with folder /sdcard/Download
     * and name "../x.pdf" the target becomes /sdcard/x.pdf, which does not start with
     * "/sdcard/Download/", so the result is false.
     */
    private fun isWithinFolder(folder: File?, name: String): Boolean {
        val root = (folder ?: File("")).canonicalFile
        val target = File(folder, name).canonicalFile
        return target.path.startsWith(root.path.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Starting at i = 0, it tries "report.pdf", then "report(1).pdf", "report(2).pdf" and so on,
     * recursing until a name is free. It creates that file before returning it, and any
     * IOException from createNewFile reaches the caller.
     */
    fun uniqueFile(fileName: String, fileExtn: String, path: File?, i: Int?): File {
        val fileComplete = if (i!=0) "$fileName($i)$fileExtn" else"$fileName$fileExtn"
        var mFile = File(path, fileComplete)
        if(!mFile.exists()){
            mFile.createNewFile()
        }else{
            var j:Int?
            if(i==null)j= null else j=i+1
            mFile = uniqueFile(fileName,fileExtn,path,j)
        }

        return mFile
    }

    /**
     * Runs the config's onError action with the same dataJson; errors from that action are shown
     * as a toast in the hosting activity.
     */
    fun notifyError() {
        if (config.has("onError")) {
            val observable =
                Action.Factory.createWithParent(
                    card,
                    config.optJSONObject("onError"),
                    dataJson
                )
                    ?.execute()
            observable?.subscribe(object: io.reactivex.Observer<Any> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
                override fun onNext(t: Any) {
                    t as Boolean
                }
                override fun onError(e: Throwable) {
                    ViewActions.findActivity(context).showProgressToast(
                        e.localizedMessage, null, null)
                }
                override fun onComplete() {
                }
            })
        }
    }

    /**
     * An empty path returns before any onSuccess action is built.
     */
    fun notifySuccess(filePath: String) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        if (config.has("onSuccess")) {
            // The written path is stored in dataJson before the onSuccess action is created, so
            // that action can read it under the "filePath" key.
            dataJson?.put("filePath",filePath)
            val observable =
                Action.Factory.createWithParent(
                    card,
                    config.optJSONObject("onSuccess"),
                    dataJson
                )
                    ?.execute()
            observable?.subscribe(object: io.reactivex.Observer<Any> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                }
                override fun onNext(t: Any) {
                    t as Boolean
                }
                override fun onError(e: Throwable) {
                    ViewActions.findActivity(context).showProgressToast(
                        e.localizedMessage, null, null)
                }
                override fun onComplete() {
                }
            })
        }
    }

}
