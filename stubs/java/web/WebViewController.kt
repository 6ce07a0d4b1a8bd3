// Stand-in for a type reached only by dead kind 5 of the R8-merged app.action.TargetedCallback
// (nothing in the app builds that kind). Smallest type that compiles.
package web

class WebViewController(@JvmField val webView: android.webkit.WebView)
