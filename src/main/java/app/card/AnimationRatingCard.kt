/*
 * Builds either a Lottie animation view or a four-star RatingBar from a JSON config, chosen by
 * viewType. buildView creates the widget for that viewType, and applyProperties casts the same
 * view back to that widget, so viewType has to be set before either runs and must not change
 * between them. On the Lottie path the animation is loaded from a URL or an asset file and
 * playback starts before the repeat count and scale type are set.
 */
package app.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import com.airbnb.lottie.LottieAnimationView
import org.json.JSONObject
import java.io.IOException

open class AnimationRatingCard : BaseComponent<View> {
    companion object {
        private const val TYPE_LOTTIE : Int = 0
    }

    /**
     * Selects the widget: TYPE_LOTTIE (0) gives a LottieAnimationView, and any other value gives a
     * RatingBar.
     */
    val viewType: Int

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?, viewType: Int) : super(config,sharedConfig, parent){
        this.viewType = viewType
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, viewParent: ViewGroup) : super(config,sharedConfig, viewParent) {
        // A card created from a ViewGroup is always the Lottie variant.
        this.viewType = TYPE_LOTTIE
    }


    override fun applyProperties() {
        when (viewType) {
            TYPE_LOTTIE -> {
                super.applyProperties()
                if (config.has("setCacheComposition")) {
                    (view as LottieAnimationView?)?.setCacheComposition(config.optBoolean("setCacheComposition"))
                }
                if (config.has("lottieUrl")) {
                    val lottieUrl = config.optString("lottieUrl")
                    (view as LottieAnimationView?)?.setFailureListener(LottieFailureHandler.INSTANCE)
                    (view as LottieAnimationView?)?.setAnimationFromUrl(lottieUrl)
                }else{
                    // When "lottieUrl" is absent, "animationJSON" must name an asset, because
                    // getString throws JSONException if the key is missing.
                    val animJSON = getContext().assets.open(config.getString("animationJSON"))
                    var jsonString: String? = null
                    try {
                        // The asset's whole size is taken from available() and read into one
                        // buffer. If an IOException is raised, jsonString stays null and that null
                        // is still passed to setAnimationFromJson.
                        val size = animJSON.available()
                        val buffer = ByteArray(size)
                        animJSON.read(buffer, 0, size)
                        jsonString = String(buffer, charset = Charsets.UTF_8)
                    } catch (ex: IOException) {

                    }
                    (view as LottieAnimationView?)?.setAnimationFromJson( jsonString,null)
                }
                (view as LottieAnimationView?)?.playAnimation()
                // The repeat count is applied after playAnimation has already been called.
                if (config.has("repeatCount")) {
                    (view as LottieAnimationView?)?.repeatCount = config.optInt("repeatCount")
                }

                if (config.has("scaleType")) {
                    // Maps numeric codes to scale types; for example 6 gives FIT_XY, and any code
                    // not listed, including 0, falls through to CENTER_CROP.
                    when (config.optInt("scaleType")) {
                        3 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        6 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.FIT_XY
                        10 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.CENTER
                        11 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.FIT_CENTER
                        12 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.FIT_END
                        13 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.FIT_START
                        14 -> (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.MATRIX
                        else -> {
                            (view as LottieAnimationView?)?.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }
                }
            }



            else -> {
                super.applyProperties()
                (view as RatingBar).numStars =4
                (view as RatingBar).stepSize = 1.0f
            }
        }
    }

    override fun buildView(context: Context): View {
        when (viewType) {
            TYPE_LOTTIE -> {
                return LottieAnimationView(context)
            }
            else -> {
                return RatingBar(context)
            }
        }
    }

    /**
     * Only the Lottie variant accepts a parent; the rating variant always reports false.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return when (viewType) {
            TYPE_LOTTIE -> {
                return true
            }
            else -> {
                false
            }
        }
    }
}
