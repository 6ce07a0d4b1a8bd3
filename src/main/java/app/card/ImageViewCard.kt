/*
 * Builds a CustomImageView and sets it up from the card's JSON config each time applyProperties
 * runs. That method first runs the base handling and resubscribes to the ImageStateHolder bus. It
 * then maps scale codes and starts a load through loadImage, using a URL from getImageUrl, from
 * resolveBundleValue or from a sharedConfig key. After that it applies base64 bitmaps, click,
 * bounds, visibility rules and tint. Each config key is checked on its own, in a fixed order, so
 * later steps can overwrite what earlier ones set. For example, the preference visibility rule
 * runs after the date rule and can replace its result.
 */
package app.card

import app.log.Timber

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import app.model.CallbackDispatcher
import app.model.ImageStateHolder
import push.util.isNotNull
import app.ui.click.ClickHandler
import app.image.loadImage
import app.adapters.PreferenceStore

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.galsavik.poslite.CustomImageView
import com.galsavik.poslite.utils.AppUtils
import com.galsavik.poslite.utils.DateUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 *This [ImageViewCard] class implements image view element in the app
 */

class ImageViewCard : BaseComponent<CustomImageView> {

    /**
     * Constructor for the creation of [ImageViewCard] with parent
     */
    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    /**
     * Constructor for the creation of [ImageViewCard] view without container
     */
    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        container: ViewGroup?,
    ) : super(config, sharedConfig, container)

    /**
     * Holds the current bus subscription so the next applyProperties can dispose it before
     * subscribing again; it stays null until the first call.
     */
    private var busSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Runs on every property application. Each call replaces the card's subscription to the shared
     * bus, with no-op completion and error callbacks.
     */
    @Throws(JSONException::class)

    override fun applyProperties() {

        // Base class properties are applied before any of the card-specific keys below.
        super.applyProperties()
        val eventBus = ImageStateHolder.getInstance()

        // Disposing first keeps repeated calls from stacking subscriptions that would each deliver
        // the same bus event.
        busSubscription?.dispose()
        // In RxJava's four-argument subscribe, events go to a dispatcher wrapping this card and
        // errors go to one wrapping the holder; completion and the on-subscribe hook do nothing.
        busSubscription = eventBus.bus.subscribe(
            CallbackDispatcher(this),
            CallbackDispatcher(eventBus),
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
        // The scale type is touched only when the key exists; otherwise the view keeps its current
        // one.
        if (config.has("scaleType")) {
            // Integer codes select the scale type. For example, 3 gives CENTER_INSIDE, while 0 or
            // any unlisted number gives CENTER_CROP; optInt also yields 0 for a non-numeric value.
            val scaleType = config.optInt("scaleType")
            val image = view as CustomImageView?
            when (scaleType) {
                10 -> image?.scaleType = ImageView.ScaleType.CENTER
                3 -> image?.scaleType =
                    ImageView.ScaleType.CENTER_INSIDE

                11 -> image?.scaleType =
                    ImageView.ScaleType.FIT_CENTER

                12 -> image?.scaleType = ImageView.ScaleType.FIT_END
                13 -> image?.scaleType = ImageView.ScaleType.FIT_START
                6 -> image?.scaleType = ImageView.ScaleType.FIT_XY
                14 -> image?.scaleType = ImageView.ScaleType.MATRIX
                else -> image?.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
        // Loading runs only when a URL-like key is present and defaultImage is also set; without
        // defaultImage nothing is loaded here.
        if ((config.has("imageUrl")||config.has("customMessage"))) {
            if(config.has("defaultImage")){
            try {
                // Writes the environment URL back into config, so every read of imageUrl below,
                // and in later calls, sees the resolved value.
                config.putOpt("imageUrl",getImageUrl())
                // The placeholder comes from the named drawable, or from new_default_banner when
                // that name does not resolve.
                val image = try {
                    loadDrawable(config.optString("defaultImage"))
                } catch (e: Resources.NotFoundException) {
                    loadDrawable("new_default_banner")
                }
                // There are three URL sources: a bundle value, a sharedConfig key written in angle
                // brackets, or the literal URL. All three map an unknown or missing
                // diskCacheStrategy to AUTOMATIC, and the override sizes default to ZERO.
                if (config.has("setFromBundle")){
                    loadImage(
                        this.view as CustomImageView, image,
                        resolveBundleValue(),
                        getValueFromBundle2("imgSource",this),
                        when (config.optString("diskCacheStrategy")) {
                            "none" -> DiskCacheStrategy.NONE
                            "all" -> DiskCacheStrategy.ALL
                            "resource" -> DiskCacheStrategy.RESOURCE
                            "data" -> DiskCacheStrategy.DATA
                            "automatic" -> DiskCacheStrategy.AUTOMATIC
                            else -> DiskCacheStrategy.AUTOMATIC
                        }, config.optBoolean("skipMemoryCache", false),
                        config.optInt("overrideWidth", ZERO), config.optInt("overrideHeight", ZERO)
                    )
                }else{
                    // For example, imageUrl "<bannerUrl>" has its brackets stripped and is looked
                    // up as sharedConfig.optString("bannerUrl"). A null sharedConfig throws there
                    // and ends in the catch below.
                    if (config.optString("imageUrl").startsWith("<") && config.optString("imageUrl").endsWith(">")){
                        loadImage(
                            this.view as CustomImageView, image,
                            sharedConfig!!.optString(config.optString("imageUrl").replace("[<>]".toRegex(),"")),
                            sharedConfig?.optString("imgSource", "") ?: "",
                            when (config.optString("diskCacheStrategy")) {
                                "none" -> DiskCacheStrategy.NONE
                                "all" -> DiskCacheStrategy.ALL
                                "resource" -> DiskCacheStrategy.RESOURCE
                                "data" -> DiskCacheStrategy.DATA
                                "automatic" -> DiskCacheStrategy.AUTOMATIC
                                else -> DiskCacheStrategy.AUTOMATIC
                            }, config.optBoolean("skipMemoryCache", false),
                            config.optInt("overrideWidth", ZERO), config.optInt("overrideHeight", ZERO)
                        )
                    }else{
                        loadImage(
                            this.view as CustomImageView, image,
                            config.optString("imageUrl"),
                            sharedConfig?.optString("imgSource", "") ?: "",
                            when (config.optString("diskCacheStrategy")) {
                                "none" -> DiskCacheStrategy.NONE
                                "all" -> DiskCacheStrategy.ALL
                                "resource" -> DiskCacheStrategy.RESOURCE
                                "data" -> DiskCacheStrategy.DATA
                                "automatic" -> DiskCacheStrategy.AUTOMATIC
                                else -> DiskCacheStrategy.AUTOMATIC
                            }, config.optBoolean("skipMemoryCache", false),
                            config.optInt("overrideWidth", ZERO), config.optInt("overrideHeight", ZERO)
                        )
                    }
                }
            } catch (ex: Exception) {
                // Any failure in this block, such as a bad cast or a null sharedConfig, is only
                // logged; the remaining config keys are still applied.
                Timber.logVerbose("setImageFromURL: ${ex.localizedMessage}")
            }
        }
        }
        if (config.has("base64Image")){
            // Base64.decode throws IllegalArgumentException on malformed input, and that is not
            // caught here.
            val imageBytes = Base64.decode(config.optString("base64Image"), Base64.DEFAULT)
            // BitmapFactory returns null when the bytes are not a decodable image, and that null
            // is then handed to the view.
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            view?.setImageBitmap(decodedImage)
        }
        // Only a true value installs the ClickHandler; false or absent leaves any existing
        // listener as it is.
        if (config.has("backEnabled")) {
            if (config.optBoolean("backEnabled")) {
                view?.setOnClickListener(ClickHandler(this))
            }
        }

        if (config.has("adJustViewBound")) {
            view?.adjustViewBounds = config.optBoolean("adJustViewBound")
        }
        // For the date rule, "api" names a sharedConfig key whose value is the date to test, and
        // all three keys plus sharedConfig must be present.
        if (config.has("checkWithParam")) {
            val checkWithParamData: JSONObject? = config.optJSONObject("checkWithParam")
            if (checkWithParamData != null) {
                if (checkWithParamData.has("api") && checkWithParamData.has("startDate") && checkWithParamData.has(
                        "lastStartDays"
                    ) && sharedConfig != null
                ) {
                    // Only ParseException is caught; in that case the visibility stays as it was.
                    try {
                        val show = isDateInRange(
                            checkWithParamData.optInt("lastStartDays"),
                            checkWithParamData.optString("startDate"),
                            sharedConfig!!.optString(checkWithParamData.optString("api")),
                            checkWithParamData.optInt("creationDateYear")
                        )
                        if (show) {
                            view?.visibility = (View.VISIBLE)

                        } else {
                            view?.visibility = (View.GONE)
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            }

        }

        // For the preference rule, the stored string is compared with expectedValue, and only on
        // an exact match is the view's visibility set from the "visibility" int.
        if (config.has("visibilityBasedOnPref")){
            val prefStore = PreferenceStore(getContext())
            val visibilityObject = config.optJSONObject("visibilityBasedOnPref")
            if (visibilityObject!=null){
                val visibilityValue = prefStore.getString(visibilityObject.optString("visibilityPrefKey"))
                if (visibilityObject.has("expectedValue")) {
                    val expectedValueArray = visibilityObject.optString("expectedValue")
                    if (visibilityValue == expectedValueArray){
                        // The int goes straight to setVisibility, so 0, 4 and 8 mean VISIBLE,
                        // INVISIBLE and GONE; a missing value reads as 0, which is VISIBLE.
                        view?.visibility = visibilityObject.optInt("visibility")
                    }
                }
            }
        }
        if (config.has("colorFilter")) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color; any other string
            // throws.
            view?.imageTintList = ColorStateList.valueOf(Color.parseColor(config.optString("colorFilter","#0057FF")))
        }

    }

    /**
     * The when subject is the constant "prod", so the urlProd branch is the only one that can run.
     * For example, {"imageUrl":"a","urlProd":"b"} returns "b", and without urlProd it returns "a".
     */
    fun getImageUrl(): String {
        // the environment is fixed at build time
        return when ("prod") {

            "dev" -> config.optString("urlDev",config.optString("imageUrl"))
            "sit" -> config.optString("urlSit",config.optString("imageUrl"))
            "replica" -> config.optString("urlReplica",config.optString("imageUrl"))
            "prod" -> config.optString("urlProd",config.optString("imageUrl"))
            else -> {
                config.optString("imageUrl")
            }
        }
    }

    //load a drawable resource by its name

    fun loadDrawable(drawableName: String): Drawable? {

        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException; applyProperties catches that to fall back to the default
        // banner.
        return ResourcesCompat.getDrawable(
            getContext().resources,
            getContext().resources.getIdentifier(
                drawableName,
                "drawable",
                getContext().packageName
            ), getContext().theme
        )
    }

 /**
  * Reads a JSON string from the activity bundle, under the getFromBundle key or else "apiAllData".
  * setFromBundle is then used either as a plain key or as a template with a key in angle brackets.
  * For example, "img_<id>.png" with bundle {"id":"42"} gives "img_42.png". Without setFromBundle,
  * or on any exception such as an empty or non-JSON string, it returns "".
  */
 fun resolveBundleValue(): String {
        if (config.has("setFromBundle")) {
            val bundle = this.getActivityBundle(this)
            return try {
                val bundleData = if (config.has("getFromBundle")) {
                    bundle.getString(config.optString("getFromBundle")) ?: ""
                } else {
                    bundle.getString("apiAllData") ?: ""
                }

                val jsonObject = JSONObject(bundleData)
                val extractedValue = when{
                    jsonObject.isNotNull() -> {
                        if (config.optString("setFromBundle").contains("<")){
                            if (config.optString("setFromBundle").contains("<")){
                                val key = AppUtils.extractRegexGroup(config.optString("setFromBundle"),"\\<(.*?)\\>",1)
                                config.optString("setFromBundle").replace("<" + key + ">",jsonObject.optString(key))
                            }else{
                                jsonObject.optString(config.optString("setFromBundle"))
                            }
                        }else{
                            jsonObject.optString(config.optString("setFromBundle"))
                        }
                    }
                    else -> ""
                }
                Log.d("ImageViewCard", "setDataFromBundle")
                return extractedValue
            } catch (ex: Exception) {
                ex.printStackTrace()
                ""
            }
        }else{
            return ""
        }

 }

    /**
     * Returns true when today is on or after startDate and the API date passes a cutoff set
     * lastStartDays days back. Because && binds tighter than ||, the API date passes either by
     * equalling the cutoff exactly, or by being after the cutoff and also on or after startDate.
     */
    fun isDateInRange(
        lastStartDays: Int,
        startDate: String?,
        apiDate: String?,
        creationDateYear: Int,
    ): Boolean {
        val apiDateValue = DateUtils.parseDateWithYear(apiDate!!, creationDateYear)!!
        // The cutoff is lastStartDays days before now, normalized by DateUtils, whatever value is
        // passed in.
        val fiveDaysAgo = DateUtils.normalizeTimestamp(Calendar.getInstance().apply { add(Calendar.DATE, -lastStartDays) }.time!!)!!
        val apiToPast = apiDateValue.compareTo(fiveDaysAgo)
        val today = DateUtils.normalizeTimestamp(Date())!!
        // startDate must be in dd-MM-yyyy format. As an example, take lastStartDays 5, a start of
        // yesterday and an API date two days ago: todayToStart is 1 and apiToPast is 1, but
        // apiToStart is -1, so the result is false.
        val todayToStart = today.compareTo(SimpleDateFormat("dd-MM-yyyy").parse(startDate!!)!!)
        val apiToStart = DateUtils.parseDateWithYear(apiDate, creationDateYear)!!
            .compareTo(SimpleDateFormat("dd-MM-yyyy").parse(startDate)!!)
        return (todayToStart == 0 || todayToStart == 1) &&
                (apiToPast == 0 || apiToPast == 1 && (apiToStart == 1 || apiToStart == 0))
    }


    /**
     * Used to create the view using kotlin code
     * @param context is the context of the container where the screen is loaded
     * @return ImageView is the created view
     */

    override fun buildView(context: Context): CustomImageView {
        // Each call returns a new CustomImageView for the given context.
        return CustomImageView(context)
    }


    /**
     * Used to validate the parent if the Imageview had any resrtictions
     * @param parent Parent passed by container Element
     * @return true or false is there any restriction on parent or not
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        // Any parent, including null, is accepted.
        return true
    }

    companion object {

        /**
         * ZERO is the default override width and height passed to loadImage when the config sets
         * none.
         */
        const val ZERO = 0
    }
}
