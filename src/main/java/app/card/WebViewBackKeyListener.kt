/*
 * Makes the Back key step a WebView back through its history. The key-down is consumed only when
 * there is a page to return to; otherwise the event passes on.
 */
package app.card

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

class WebViewBackKeyListener : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && v is WebView) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val webView: WebView = v

                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
        }

        return false
    }
}
