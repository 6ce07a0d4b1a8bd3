/*
 * Shows gallery categories, each with a title and a horizontal child list of banners drawn by
 * BannerAdapter2. onBindViewHolder decodes the title when it is Base64, sets edge spacing on the
 * child list, optionally shuffles and trims the category's shareData, and installs a new
 * BannerAdapter2 with the shared config. The gallery adapter is that child's JsonHandler, so a
 * banner tap travels from BannerAdapter2 through handleJson to the outer listener.
 */
package banner

import android.content.Context
import android.graphics.Rect
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsavik.poslite.R
import dimens.dpToPxRounded
import org.json.JSONArray
import org.json.JSONObject

class GalleryAdapter(
    private val context: Context,
    private val galleryData: JSONArray?,
    private val config: JSONObject,
    private var listener: JsonHandler?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), JsonHandler {

    private val inflater = LayoutInflater.from(context)

    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val childList: RecyclerView = itemView.findViewById(R.id.galleryChildRV)
        val titleView: TextView = itemView.findViewById(R.id.galleryItemTitle)
    }

    /**
     * A null gallery array shows no rows.
     */
    override fun getItemCount(): Int = galleryData?.length() ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GalleryViewHolder
        galleryData?.get(position)?.let { item ->
            with(item as JSONObject) {
                var categoryTitle = optString("categoryTitle")
                // When isBase64Text is true, the title is decoded from Base64 and read as UTF-8
                // text.
                if (optBoolean("isBase64Text")) {
                    categoryTitle = Base64.decode(optString("categoryTitle").toString(), Base64.DEFAULT).toString(Charsets.UTF_8)
                }
                viewHolder.titleView.text = categoryTitle
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                viewHolder.childList.layoutManager = layoutManager
                with(viewHolder.childList) {
                    val spacingLeft = this@GalleryAdapter.context.dpToPxRounded(config.optInt("spacingLeft", 20))
                    val spacingRight = this@GalleryAdapter.context.dpToPxRounded(config.optInt("spacingRight", 20))
                    // A recycled row keeps its decoration: it is replaced, not added again.
                    if (itemDecorationCount > 0) removeItemDecorationAt(0)
                    addItemDecoration(SpacingDecoration(spacingLeft, spacingRight))
                    setHasFixedSize(true)
                }
                if (optJSONArray("shareData") != null) {
                    var shareData = optJSONArray("shareData")
                    val isPickedRandom = optBoolean("randomShuffleEnable", false)
                    val maxCount = optInt("randomShuffleMaxItems", 0)
                    val offset = optInt("randomShuffleSkipItems", 0)
                    if (isPickedRandom && shareData != null) {
                        // This is a Fisher–Yates shuffle, done in place, of the positions from
                        // offset to the end, so items before offset keep their order. For example,
                        // 5 items with offset 2 swap index 4 with a random index in 2..4, then
                        // index 3 with one in 2..3, then index 2 with itself. The array is the one
                        // stored in the item, so each bind reshuffles it.
                        for (index in shareData!!.length() - 1 downTo offset) {
                            val randomNum = (offset..index).random()
                            val temp = shareData!!.get(randomNum)
                            shareData!!.put(randomNum, shareData!!.get(index))
                            shareData!!.put(index, temp)
                        }
                        // A maxCount of 0 means no limit; otherwise only the first maxCount
                        // shuffled items are kept, e.g. 8 items with maxCount 3 keep indexes 0 to
                        // 2. Trimming happens only when shuffling is enabled.
                        if (maxCount != 0 && shareData!!.length() > maxCount) {
                            val tempData = JSONArray()
                            for (index in 0..(maxCount - 1)) {
                                tempData.put(shareData!!.get(index))
                            }
                            shareData = tempData
                        }
                    }
                    // This adapter is passed as the handler so banner taps reach handleJson below.
                    val adapter = BannerAdapter2(context, shareData!!, config, this@GalleryAdapter)
                    viewHolder.childList.adapter = adapter
                }
            }
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GalleryViewHolder(inflater.inflate(R.layout.banner_gallery_item, parent, false))

    /**
     * Forwards a tapped banner's JSON to the outer listener; a null listener drops it.
     */
    override fun handleJson(obj: JSONObject) {
        listener?.handleJson(obj)
    }

    /**
     * Adds leftSpacing before the first child and rightSpacing after the last, leaving inner gaps
     * untouched; with the default 20 dp values, a one-item row gets both.
     */
    class SpacingDecoration(
        private val leftSpacing: Int,
        private val rightSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.left = outRect.left.plus(leftSpacing)
            if (parent.adapter != null) {
                val position: Int = parent.getChildAdapterPosition(view)
                if (parent.adapter?.let { position == (it.itemCount - 1) } == true)
                    outRect.right = outRect.right.plus(rightSpacing)
            }
        }
    }
}
