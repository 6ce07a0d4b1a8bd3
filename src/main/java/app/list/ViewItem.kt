package app.list

import android.view.View
import app.card.BaseComponent

/**
 * Wraps the component view as an item in the list.
 */
class ViewItem(
    @JvmField val payload: BaseComponent<*>?,
    @JvmField val itemView: View) : ListItem
