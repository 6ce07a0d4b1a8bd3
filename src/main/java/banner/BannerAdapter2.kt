/*
 * Binds each JSON banner item to a card row, taking size, margins, scale type and image loader
 * from one shared view-config object. onCreateViewHolder inflates the banner layout.
 * onBindViewHolder reads the item at that position and loads its image through Picasso, or through
 * Glide with an ImageTarget when isPicassoEnabled is false. A tap on a row hands that row's JSON
 * object to the click handler.
 */
package banner

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galsavik.poslite.R
import dimens.dpToPxRounded
import org.json.JSONArray
import org.json.JSONObject

class BannerAdapter2(private val context: Context, private val items: JSONArray, private val viewJSON: JSONObject, mBannerItemClickListener: JsonHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Handler that receives the tapped row's JSON item.
     */
    private var listener: JsonHandler? = mBannerItemClickListener

    override fun getItemCount(): Int = items.length()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bannerHolder = holder as BannerViewHolder
        val item = items.get(position) as JSONObject
        // The item's imageUrl is appended to a fixed images prefix before it is passed through
        // HostSetting.url.
        val imgUrl = com.galsavik.poslite.HostSetting.url("https://cdn.example/images/" + item.optString("imageUrl"))
        // A blank or whitespace-only shareText hides the whole share container; otherwise the text
        // is shown untrimmed.
        if ((items[position] as JSONObject).optString("shareText").trim().isEmpty()) {
            bannerHolder.container.visibility = View.GONE
        } else {
            bannerHolder.container.visibility = View.VISIBLE
            bannerHolder.shareText.text = (items[position] as JSONObject).optString("shareText")
        }
        // Only the listed codes map to other scale types; a missing key or any other code, e.g. 1,
        // gives CENTER_CROP, while 6 gives FIT_XY.
        bannerHolder.image.scaleType = if (viewJSON.has("scaleType")) {
            when (viewJSON.optInt("scaleType")) {
                3 -> ImageView.ScaleType.CENTER_INSIDE
                10 -> ImageView.ScaleType.CENTER
                11 -> ImageView.ScaleType.FIT_CENTER
                12 -> ImageView.ScaleType.FIT_END
                13 -> ImageView.ScaleType.FIT_START
                14 -> ImageView.ScaleType.MATRIX
                6 -> ImageView.ScaleType.FIT_XY
                else -> ImageView.ScaleType.CENTER_CROP
            }

        } else {
            ImageView.ScaleType.CENTER_CROP
        }
        // Image size comes from cardWidth and cardHeight in dp, defaulting to 200 by 160,
        // converted to rounded pixels.
        bannerHolder.image.layoutParams = LinearLayout.LayoutParams(
            context.dpToPxRounded(viewJSON.optInt("cardWidth", 200)),
            context.dpToPxRounded(viewJSON.optInt("cardHeight", 160))
        )
        // The card wraps its content, with per-side margins in dp that each default to 10.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
            context.dpToPxRounded(viewJSON.optInt("cardMarginLeft", 10)),
            context.dpToPxRounded(viewJSON.optInt("cardMarginTop", 10)),
            context.dpToPxRounded(viewJSON.optInt("cardMarginRight", 10)),
            context.dpToPxRounded(viewJSON.optInt("cardMarginBottom", 10))
        )
        bannerHolder.card.layoutParams = layoutParams
        // Picasso is the default loader; only an explicit false for isPicassoEnabled switches to
        // Glide.
        if (context != null && viewJSON.optBoolean("isPicassoEnabled", true)) {
            val pik = com.squareup.picasso.Picasso.get().load(imgUrl)
            pik.noFade()
            pik.fit()
            // The placeholder is the drawable named by defaultImage; an unknown name resolves to
            // id 0, whose lookup throws NotFoundException and falls back to new_default_banner.
            try {
                pik.placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(
                    context.resources,
                    context.resources.getIdentifier(
                        viewJSON.optString("defaultImage"),
                        "drawable",
                        context.packageName
                    ), context.theme
                )!!)
            } catch (ex: Resources.NotFoundException) {
                pik.placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(context.resources, context.resources.getIdentifier("new_default_banner", "drawable", context.packageName), context.theme)!!)
            }
            pik.into(bannerHolder.image, null)
        } else {
            // Glide path: the override size defaults to 0 by 0, the placeholder is always
            // new_default_banner, a missing or unknown diskCacheStrategy string gives AUTOMATIC,
            // and the memory cache is used unless skipMemoryCache is true.
            val requestBuilder = com.bumptech.glide.Glide
                .with(context!!)
                .load(imgUrl)
                .override(viewJSON.optInt("overrideWidth", 0), viewJSON.optInt("overrideHeight", 0))
                .placeholder(R.drawable.new_default_banner)
                .diskCacheStrategy(
                    when (viewJSON.optString("diskCacheStrategy")) {
                        "none" -> com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
                        "data" -> com.bumptech.glide.load.engine.DiskCacheStrategy.DATA
                        "resource" -> com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE
                        "all" -> com.bumptech.glide.load.engine.DiskCacheStrategy.ALL
                        "automatic" -> com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC
                        else -> com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC
                    }
                )
                .skipMemoryCache(viewJSON.optBoolean("skipMemoryCache", false))
            // ImageTarget puts the drawable on the row's image view once Glide delivers it.
            requestBuilder.into(ImageTarget(context, bannerHolder.image))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.banner_item, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * Holds the row's image, share text, share container and card views, and makes the whole row
     * clickable.
     */
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var image: ImageView = itemView.findViewById(android.R.id.icon)
        val shareText: TextView = itemView.findViewById(R.id.bannerImageShareText)
        val container: ConstraintLayout = itemView.findViewById(R.id.bannerShareContainer)

        val card: CardView = itemView.findViewById(R.id.cardIVbanner)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Passes the item at the row's adapter position as read at click time, not at bind
            // time.
            listener?.handleJson(items[adapterPosition] as JSONObject)
        }
    }
}
