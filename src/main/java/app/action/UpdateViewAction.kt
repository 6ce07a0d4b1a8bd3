/*
 * Updates a RecyclerComponent list from an event. It either rebinds every item from an API array,
 * or removes, inserts and scrolls to single rows. A row to insert comes from dataObj's "view"
 * string, decrypted first when config sets decode. Rows change through pCard.cards, and the
 * adapter is told about each position. The action emits true only when listId names a
 * RecyclerComponent whose adapter is a ConfigurableWrapperAdapter, and false otherwise, including
 * when json is null.
 */
package app.action

import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ConfigurableWrapperAdapter
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.card.RecyclerComponent
import app.crypto.CryptoUtils
import app.list.ViewItem
import banner.CardRecyclerView
import com.galsavik.poslite.security.NativeForIv
import org.json.JSONObject

class UpdateViewAction(baseCard: BaseComponent<*>, val json: JSONObject?, val dataObj: JSONObject?) : Action(baseCard, json, dataObj) {

    override fun run2() : io.reactivex.Observable<Boolean> {

        val action = json ?: return io.reactivex.Observable.just(false)

        if (action.has("textId")) {
            val textId = findCard(action.optInt("textId")) as BaseComponent<TextView>
            // The card named by textId gets visibility code 1 before any list work.
            textId.applyVisibilityCode(1)
        }

        val eventResponse = dataObj?.optString("view")

        var viewObj: JSONObject? = null
        // Without a view string viewObj stays null, so the insert step below is skipped.
        if (!TextUtils.isEmpty(eventResponse)) {
            if (action.has("decode") && action.optBoolean("decode")) {
                // The decryption key joins a value from NativeForIv with a fixed suffix, and the
                // stored session id is passed alongside it.
                val key = NativeForIv.getIvSO() + "HRRnDSsaqJXvrnfkhaG"
                val sessionId = PreferenceStore(context).getString("sessionId")
                viewObj = CryptoUtils.decryptBase64Json(eventResponse!!, sessionId, key, true)
            } else {
                viewObj = JSONObject(eventResponse)
            }
        }

        val viewIdCard = findCard(action.optInt("viewId"))
        val pCard = findCard(action.optInt("listId"))
        if (pCard is RecyclerComponent) {
            val listRecyclerView = pCard.view as CardRecyclerView?
            if (listRecyclerView?.adapter is ConfigurableWrapperAdapter) {
                // The rebind path replaces the list from the list card's configured items and the
                // dataObj array named by getAPIArrayKey (null without dataObj); the remove, insert
                // and scroll steps are then skipped.
                if (action.optBoolean("refreshList") && action.has("getAPIArrayKey")) {
                    val listParent = findCard(action.optInt("listId"))
                    val mList = listParent?.config?.optJSONArray("items")
                    if (mList != null) {
                        if (dataObj != null) {
                            val jsonArray = dataObj.optJSONArray(action.optString("getAPIArrayKey"))
                            pCard!!.bindCards(mList, jsonArray, true)
                        } else {
                            pCard!!.bindCards(mList, null, true)
                        }
                    }
                } else {
                    // A row is removed only if it is a ViewItem whose payload has the same viewId
                    // as the card named by viewId, so a shifted list does not lose the wrong row.
                    if (action.has("removePosition")) {
                        val viewItem = pCard!!.cards[action.optInt("removePosition")]
                        val viewCard = if (viewItem is ViewItem) viewItem.payload else null
                        if (viewCard != null) {
                            if (viewIdCard != null && viewCard.viewId == viewIdCard.viewId) {
                                pCard!!.cards.removeAt(action.optInt("removePosition"))
                                val listView = pCard!!.view as CardRecyclerView?
                                listView?.adapter?.notifyItemRemoved(action.optInt("removePosition"))
                            }
                        }
                    }

                    if (viewObj != null && dataObj != null) {
                        // Removal runs before insertion, so positions refer to the list as already
                        // changed: removing 2 and then inserting at 2 replaces that row.
                        if (action.has("insertPosition")) {
                            //rendering view
                            val newViewCard = pCard!!.createChildWithExtra(viewObj, dataObj)
                            if (newViewCard != null) {
                                val position = action.optInt("insertPosition")
                                val view = newViewCard.render(context, false)
                                // The card list is changed before notifyItemInserted, so the
                                // adapter sees the new count when it is notified.
                                pCard!!.cards.add(position, ViewItem(newViewCard, view))

                                val listView = pCard!!.view as CardRecyclerView?
                                var listAdapter: RecyclerView.Adapter<*>? = null
                                if (listView != null) {
                                    listAdapter = listView.adapter
                                }

                                if (listAdapter != null) {
                                    val listView = pCard!!.view as CardRecyclerView?
                                    listView?.adapter?.notifyItemInserted(position)
                                }

                            }
                        }
                    }

                    if (action.has("scrollToPosition")) {
                        val position = action.optInt("scrollToPosition")
                        // Scrolling needs a position below the card count: with 5 cards, position
                        // 5 is ignored.
                        if (position < pCard!!.cards.size) {
                            val listView = pCard!!.view as CardRecyclerView?
                            listView?.scrollToPosition(position)
                        }
                    }
                }

                return io.reactivex.Observable.just(true)
            }
        }

        // Reached when listId does not name a RecyclerComponent with the expected adapter.
        return io.reactivex.Observable.just(false)
    }
}
