/*
 * Wraps one script so it runs later against the bridge's current WebView.
 */
package app.bridge

/** Evaluates the script [s] in the bridge's WebView, if there is one. */
class SendDataJob(private val pt: NativeJsBridge, private val s: String?) {
    operator fun invoke() {
        pt.webView?.evaluateJavascript(s, null)
    }
}
