/*
 * Saves an image taken from a component to a file under Downloads, and can then share or open it.
 * run2 launches a coroutine on the IO dispatcher and returns true at once. Inside, it checks
 * storage permission and resolves the file name and extension from json through resolveValue. It
 * takes bytes from an image view's bitmap or, via resolveText, from a text view's text, and can
 * stamp a watermark on them. It writes the bytes after a canonical path check, then starts the
 * configured onSuccess or onError sub-action and, if asked, a share or view intent built on a
 * FileProvider URI.
 */
package app.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.FileProvider
import app.action2.ViewActions
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import com.galsavik.poslite.CustomImageView
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.utils.DateUtils
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * json is kept as a property because runOnSuccess writes filePath into it before passing it to the
 * onSuccess action.
 */
class DownloadImageAction(card: BaseComponent<*>, config: JSONObject, private val json: JSONObject?) :
    Action(card, config, json) {
    override fun run2(): ActionObservable<Boolean> {
        // The observable reports true as soon as the coroutine is launched. The real outcome
        // reaches callers only through the onSuccess and onError actions, and uncaught throws go
        // to EventActivity.coroutineExceptionHandler.
        CoroutineScope(Dispatchers.IO + EventActivity.coroutineExceptionHandler).launch {
            if (!checkPermission()) {
                runOnError()
                return@launch
            }
            // Name and extension are each read from a config object shaped like
            // {"from":{"type":…,"value":…}}. If either resolves to null, the run ends at the check
            // further down without writing a file or calling onError.
            var fileName = if (config.has("fileName")) {
                val fileNameObj = config.optJSONObject("fileName")
                val valueObj = fileNameObj?.optJSONObject("from")
                val type = valueObj?.optString("type")
                val key = valueObj?.optString("value")
                resolveValue(json, type, key)
            } else null
            val fileType = if (config.has("fileExtn")) {
                val fileExtenObj = config.optJSONObject("fileExtn")
                val valueObj = fileExtenObj?.optJSONObject("from")
                val type = valueObj?.optString("type")
                val key = valueObj?.optString("value")
                resolveValue(json, type, key)
            } else null
            // The id is searched first in the card's own container, and only when it is absent
            // there through findCard. Drawables are cast to BitmapDrawable, so any other drawable
            // kind makes the cast throw.
            val byteArray = if (config.has("id")) {
                val id = config.optInt("id")
                val bitmap =
                    card.container.findViewById<View>(id)
                if (bitmap != null) {
                    when (bitmap) {
                        is ImageView -> {
                            // An image view with no drawable ends the coroutine quietly, with
                            // neither onSuccess nor onError.
                            val drawable = bitmap.drawable ?: return@launch
                            (drawable as BitmapDrawable).bitmap.toByteArray()
                        }
                        is TextView -> {
                            val base64Value = bitmap.text.toString()
                            resolveText(base64Value)
                        }
                        else -> null
                    }
                } else {
                    val c = findCard(
                        id
                    )
                    // Kotlin's when takes the first matching branch, so a CustomImageView that is
                    // also an ImageView is handled by the ImageView branch.
                    when (c?.view) {
                        is ImageView -> {
                            val drawable = (c.view as ImageView).drawable ?: return@launch
                            (drawable as BitmapDrawable).bitmap?.toByteArray() ?: ByteArray(0)
                        }
                        is TextView -> {
                            val base64Value = (c.view as TextView).text.toString()
                            resolveText(base64Value)
                        }
                        is CustomImageView -> {
                            val drawable = (c.view as CustomImageView).drawable ?: return@launch
                            (drawable as BitmapDrawable).bitmap?.toByteArray() ?: ByteArray(0)
                        }
                        else -> null
                    }
                }
            } else null
            val preferenceStore = PreferenceStore(context)
            // The watermark path decodes the bytes, draws on the bitmap and re-encodes it as PNG.
            // Its text is the stored fullName and mobile joined by a space.
            val image = if (byteArray != null && config.optBoolean("addWatermark", false)) {
                var bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                val text = preferenceStore.getString("fullName") + " " + preferenceStore.getString("mobile")
                bitmap = try {
                    // Unset props default to x 200, y 10, white text at alpha 100, size 2,
                    // bottomCenter and a black band at alpha 100. Any throw here, such as an
                    // unparsable colour string in Color.parseColor, keeps the unmarked bitmap.
                    val obj = config.optJSONObject("watermarkProps") ?: JSONObject()
                    addWatermark(
                        bitmap,
                        text,
                        Point(obj.optInt("x_axis", 200), obj.optInt("y_axis", 10)),
                        Color.parseColor(obj.optString("textColor", "#FFFFFF")),
                        obj.optInt("textAlpha", 100),
                        size = obj.optInt("textSize", 2),
                        textUnderline = obj.optBoolean("textUnderline", false),
                        textPosition = obj.optString("textPosition", "bottomCenter"),
                        bgColor = Color.parseColor(obj.optString("bgColor", "#000000")),
                        bgAlpha = obj.optInt("bgAlpha", 100)
                    )
                } catch (e: java.lang.Exception) {
                    Timber.logDebugThrowable(e)
                    bitmap
                }
                bitmap.toByteArray()
            } else byteArray

            if (image != null && fileType != null && fileName != null) {

                // With shareImage, the file goes to the app's external files dir under
                // Downloads/.pos with the bare name, so a later run with the same name writes over
                // it. Otherwise it goes to public Downloads with a timestamp suffix in which
                // spaces become underscores and colons become dashes, so "a b:c" becomes "a_b-c".
                val path: File = if (config.optBoolean("shareImage")) {
                    val dir = ViewActions.findActivity(context)
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/.pos")
                    if (dir?.exists() != true && dir != null)
                        dir.mkdirs()
                    val file = File(dir, fileName + fileType)
                    // Canonical containment check: a fileName such as "../x" resolves outside dir,
                    // fails here and triggers onError instead of a write.
                    if (!isWithin(dir, file)) {
                        runOnError()
                        return@launch
                    }
                    file
                } else {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    if (dir?.exists() != true && dir != null)
                        dir.mkdirs()
                    val file = File(dir, fileName + "_" + DateUtils.getCurrentDateTimeString()
                        .replace(" ", "_").replace(":", "-") + fileType)
                    if (!isWithin(dir, file)) {
                        runOnError()
                        return@launch
                    }
                    file
                }

                // The file stream is opened outside the try, so a failure to open it is not caught
                // here and goes to the coroutine exception handler instead of onError.
                val outputStream = FileOutputStream(path)
                val outputSteam1 = BufferedOutputStream(outputStream)
                try {
                    outputSteam1.write(image)
                    runOnSuccess(path.path)
                } catch (e: IOException) {
                    Timber.logDebugThrowable(e)
                    runOnError()
                } finally {
                    cleanup()
                    outputSteam1.flush()
                    outputSteam1.close()
                    outputStream.flush()
                    outputStream.close()
                }

                // Share text is the config "text" unless textId is set, in which case getValueText
                // supplies it. setPackage limits the target to the configured package only when
                // packageName is present.
                if (config.optBoolean("shareImage")) {
                    try {
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        var shareText = config.optString("text", "")
                        if (config.has("textId")) {
                            shareText = getValueText(config.optInt("textId"))
                        }
                        shareIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            config.optString("subject_text", "Shop Counter")
                        )
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                        shareIntent.putExtra(
                            Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                context,
                                "com.galsavik.poslite.imagepicker.provider",
                                path
                            )
                        )
                        shareIntent.type = "image/*"
                        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        if (config.has("packageName"))
                            shareIntent.setPackage(config.optString("packageName", "com.whatsapp"))
                        val uri = FileProvider.getUriForFile(
                            context,
                            "com.galsavik.poslite.imagepicker.provider",
                            path
                        )
                        // Each activity that can handle the intent gets an explicit read and write
                        // grant on the URI, on top of the read flag the intent carries.
                        val resInfoList = context.packageManager
                            .queryIntentActivities(
                                shareIntent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        for (resolveInfo in resInfoList) {
                            val packageName = resolveInfo.activityInfo.packageName
                            context.grantUriPermission(
                                packageName,
                                uri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                        }
                        context.startActivity(shareIntent)
                    } catch (e: Exception) {
                        Timber.logDebugThrowable(e)
                    }
                }
                // openImage is checked separately from shareImage, so both intents may be started.
                // A failure here is only logged.
                if (config.optBoolean("openImage")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(
                                FileProvider.getUriForFile(
                                    context,
                                    "com.galsavik.poslite.imagepicker.provider",
                                    path
                                ), "image/*"
                            )
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        Timber.logDebug("openImage: ${e.localizedMessage}")
                    }
                }

            }
        }
        return ActionObservable.just(true)
    }

    /**
     * Returns "" unless config has textId. The id is looked up as a TextView in the card's
     * container first; otherwise the card found by findCard is read through card.getComponentValue
     * with the config's "value" string.
     */
    fun getValueText(id: Int): String {
        var text = ""
        if (config.has("textId")) {
            val view = card.container.findViewById<TextView>(id)
            if (view != null) {
                text = view.text.toString()
            } else {
                val textValue = config.optString("value")
                text = card.getComponentValue(findCard(id), textValue)
            }
        }
        return text
    }

    /**
     * Runs UrlImageBytes on the IO dispatcher and returns its bytes. A null result leaves nothing
     * to write, so the run ends without onSuccess or onError.
     */
    private suspend fun resolveText(base64Value: String): ByteArray? {
        return withContext(Dispatchers.IO + EventActivity.coroutineExceptionHandler) {
            UrlImageBytes(base64Value).invoke(this)
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator stops a sibling that shares the prefix from passing; without it, base /d/pos would
     * accept /d/pos2/f. A null dir falls back to the canonical current directory, and an
     * IOException counts as outside.
     */
    private fun isWithin(dir: File?, file: File): Boolean {
        return try {
            val base = (dir ?: File("")).canonicalFile.path
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            file.canonicalFile.path.startsWith(prefix)
        } catch (e: IOException) {
            Timber.logDebugThrowable(e)
            false
        }
    }

    private fun Bitmap.toByteArray(): ByteArray {
        val stream = ByteArrayOutputStream()
        this.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * From API 30 (R) on, no runtime check is made. Below it, the WRITE_EXTERNAL_STORAGE grant
     * decides, and a missing grant leads to onError.
     */
    private fun checkPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) true
        else
            context.packageManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds the onError sub-action with the same json via Factory.createWithParent and subscribes
     * a LoggingObserver. Without an onError entry nothing happens.
     */
    private fun runOnError() {
        if (config.has("onError")) {
            val action = Factory.createWithParent(
                card,
                config.optJSONObject("onError"),
                json
            )
            action?.execute()?.subscribe(LoggingObserver(this))
        }
    }

    /**
     * Adds filePath to the shared json so the onSuccess sub-action can read it. Skipped when the
     * path is empty or onSuccess is not configured.
     */
    private fun runOnSuccess(filePath: String) {
        if (!TextUtils.isEmpty(filePath) && config.has("onSuccess")) {
            json?.put("filePath", filePath)
            val action = Factory.createWithParent(
                card,
                config.optJSONObject("onSuccess"),
                json
            )
            action?.execute()?.subscribe(ValidationObserver(this))
        }
    }

    /**
     * textHeight is 1% of the image height by integer division, and the font size is size times
     * it. For height 1000 and size 2, textHeight is 10, text is 20 px and the band spans y 960 to
     * 1000; images under 100 px tall get font size 0. Alpha percentages map to 0–255 by ×2.55, so
     * 100 gives 255. A null watermark returns src itself.
     */
    fun addWatermark(
        src: Bitmap,
        watermark: String?,
        point: Point,
        @ColorInt color: Int,
        alpha: Int,
        size: Int = 2,
        textUnderline: Boolean = false,
        textPosition: String = "bottomCenter",
        @ColorInt bgColor: Int = Color.BLACK,
        bgAlpha: Int = 100
    ): Bitmap {
        watermark?.let {
            val textHeight = (src.height / 100)
            val w = src.width
            val h = src.height
            // A Canvas needs a mutable bitmap, so the source is first copied onto this new one of
            // the same size and config.
            val result = Bitmap.createBitmap(w, h, src.config)
            val canvas = Canvas(result)
            canvas.drawBitmap(src, 0f, 0f, null)
            val textPaint = Paint()
            textPaint.color = color
            textPaint.alpha = (alpha * 2.55f).toInt()
            textPaint.style = Paint.Style.FILL
            textPaint.typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.jiotype_medium)
            textPaint.textSize = (size * textHeight).toFloat()
            textPaint.isAntiAlias = true
            val rectPaint = Paint()
            rectPaint.color = bgColor
            rectPaint.alpha = (bgAlpha * 2.55f).toInt()
            // The band is always drawn along the bottom edge, whatever textPosition is. It is the
            // only mark when the position matches no branch.
            canvas.drawRect(
                0F,
                canvas.height.toFloat() - (size * textHeight).toFloat() - (textHeight * 2),
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                rectPaint
            )
            textPaint.isUnderlineText = textUnderline
            val textWidth = textPaint.measureText(it)
            // Centre positions ignore x and centre by measured width: with w 1000 and text 300
            // wide, the text starts at 350. Right positions put the text's left edge x px from the
            // right edge. Bottom y counts up from the bottom, and bottomCenter lifts the baseline
            // a further textHeight.
            when (textPosition) {
                "topLeft" -> canvas.drawText(
                    it,
                    point.x.toFloat(),
                    point.y.toFloat(),
                    textPaint
                )
                "topCenter" -> canvas.drawText(
                    it,
                    (w / 2) - (textWidth / 2),
                    point.y.toFloat(),
                    textPaint
                )
                "topRight" -> canvas.drawText(
                    it,
                    w.toFloat() - point.x,
                    point.y.toFloat(),
                    textPaint
                )
                "bottomLeft" -> canvas.drawText(
                    it,
                    point.x.toFloat(),
                    h.toFloat() - point.y,
                    textPaint
                )
                "bottomCenter" -> canvas.drawText(
                    it,
                    (w / 2) - (textWidth / 2),
                    h.toFloat() - point.y - (textHeight * 1),
                    textPaint
                )
                "bottomRight" -> canvas.drawText(
                    it,
                    w.toFloat() - point.x,
                    h.toFloat() - point.y,
                    textPaint
                )
            }
            return result
        }
        return src
    }
}
