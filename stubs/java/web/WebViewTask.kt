// Stand-in for a type reached only by dead kind 5 of the R8-merged app.action.TargetedCallback
// (nothing in the app builds that kind). Smallest type that compiles: loads the given URL.
package web

class WebViewTask(private val controller: WebViewController, private val url: String?, private val kind: Int) : Runnable {
    override fun run() {
        if (url != null) controller.webView.loadUrl(url)
    }
}
