/*
 * Runs the Action stored in a selected tab's TabBuilder tag, first logging a debug line when the
 * card config sets refreshTab to true.
 */
package app.tabs

import android.text.TextUtils
import android.util.Log
import app.action.Action
import com.google.android.material.tabs.TabLayout
import com.galsavik.poslite.cardgen.material.TabLayoutCard

class TabSelectListener(val fragment: TabLayoutCard) :
        TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        try {
            var action: Action? = null
            // Tabs without a tag are skipped; a tag of another type throws, and the catch below
            // handles it.
            if (tab.tag != null) {
                val builderTab = tab.tag as TabLayoutCard.TabBuilder?
                action = builderTab!!.onSelectedAction
                if (fragment.config.has("refreshTab")
                        && fragment.config.optBoolean("refreshTab")) {
                    Log.d(TAG, "refresh bus")
                }
                action?.execute()
            }
        } catch (e: Exception) {
            if (!TextUtils.isEmpty(
                            TAG
                    ) && !TextUtils.isEmpty(e.message)
            ) e.message
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {
        // Reselecting never re-runs the action; it only logs at info level.
        Log.i(TAG, "onTabReselected")
    }

    companion object {
        private const val TAG = "f"
    }
}
