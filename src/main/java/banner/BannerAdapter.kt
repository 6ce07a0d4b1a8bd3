/*
 * Fills a RecyclerView with a fixed number of banner indicator items and styles each one from a
 * JSON widget config. onCreateViewHolder inflates the layout through data binding and keeps the
 * binding. onBindViewHolder then finds either the line view or the circle view under that binding,
 * sets its size and picks the selected or unselected colour by comparing the position with
 * selectedPosition. The config must be assigned before items are bound, because binding does
 * nothing while it is null.
 */
package banner

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.galsavik.poslite.R
import org.json.JSONObject

class BannerAdapter(
    context: Context,
    private val itemCount: Int,
    private val indicatorType: String = "line",
    selected: Boolean = true,
    private val layoutId: Int = R.layout.item_banner_scroller_highligher
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * This position is drawn in the selected colour. -1 matches no adapter position, so with
     * selected false every item gets the unselected colour. Nothing in this class changes it after
     * construction.
     */
    private var selectedPosition: Int = if (selected) 0 else -1
    /**
     * The keys read from this config are indicatorHight and indicatorWidth (pixels, default 12)
     * and indicatorSelectedColor and indicatorUnselectedColor (strings for Color.parseColor). It
     * is read only during binding, so items already bound keep their old style until they are
     * bound again.
     */
    var _mWidgetConfig: JSONObject? = null

    override fun getItemCount(): Int = itemCount

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // Without a config no view is touched, and the item keeps the styling from its layout.
        if (_mWidgetConfig!=null) {
            if (selectedPosition == position) {
                // Any indicatorType other than exactly "line" falls through to the circle view.
                if (indicatorType=="line") {
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line)?.visibility = View.VISIBLE
                    // Sizes are written straight into the view's existing layout params. optInt
                    // returns 12 when the key is missing or cannot be read as a number.
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line).layoutParams.height = _mWidgetConfig?.optInt("indicatorHight",12) ?: 12
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line).layoutParams.width = _mWidgetConfig?.optInt("indicatorWidth",12) ?: 12
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so a bad colour in the config aborts the bind.
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line)?.setBackgroundColor(Color.parseColor(_mWidgetConfig?.optString("indicatorSelectedColor","#0057FF")))
                } else {
                    holder.binding.root.findViewById<View>(R.id.banner_circle).visibility = View.VISIBLE
                    holder.binding.root.findViewById<View>(R.id.banner_circle).layoutParams.height = _mWidgetConfig?.optInt("indicatorHight",12) ?: 12
                    holder.binding.root.findViewById<View>(R.id.banner_circle).layoutParams.width = _mWidgetConfig?.optInt("indicatorWidth",12) ?: 12
                    // The circle keeps its drawable and is tinted instead. SRC_ATOP paints the
                    // colour only over the drawable's non-transparent pixels, so the circle shape
                    // is kept.
                    holder.binding.root.findViewById<View>(R.id.banner_circle)?.background?.setColorFilter(Color.parseColor(_mWidgetConfig?.optString("indicatorSelectedColor","#0057FF")), PorterDuff.Mode.SRC_ATOP)
                }
            } else {
                if (indicatorType=="line") {
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line)?.visibility = View.VISIBLE
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line).layoutParams.height = _mWidgetConfig?.optInt("indicatorHight",12) ?: 12
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line).layoutParams.width = _mWidgetConfig?.optInt("indicatorWidth",12) ?: 12
                    holder.binding.root.findViewById<View>(R.id.blue_color_banner_line)?.setBackgroundColor(Color.parseColor(_mWidgetConfig?.optString("indicatorUnselectedColor","#CEDEFF")))
                } else {
                    holder.binding.root.findViewById<View>(R.id.banner_circle).visibility = View.VISIBLE
                    holder.binding.root.findViewById<View>(R.id.banner_circle).layoutParams.height = _mWidgetConfig?.optInt("indicatorHight",12)!!
                    holder.binding.root.findViewById<View>(R.id.banner_circle).layoutParams.width = _mWidgetConfig?.optInt("indicatorWidth",12)!!
                    holder.binding.root.findViewById<View>(R.id.banner_circle)?.background?.setColorFilter(Color.parseColor(_mWidgetConfig?.optString("indicatorUnselectedColor","#CEDEFF")), PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * attachToParent is false because RecyclerView adds the item view itself. The chosen layout
     * needs blue_color_banner_line when the type is line and banner_circle otherwise, since the
     * size lines dereference the lookup result.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false)
        return BannerViewHolder(binding)
    }

    /**
     * Keeps the binding so that onBindViewHolder can find views under its root.
     */
    class BannerViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
