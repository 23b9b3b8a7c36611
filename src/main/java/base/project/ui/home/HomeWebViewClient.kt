package base.project.ui.home

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * When openInvisibleWebView is true, a finished page hands its HTML to the fragment's
 * "htmlContent" bridge (JsBridge.showHTML). The empty page loaded afterwards uses false, so it
 * does not start another round.
 */
class HomeWebViewClient(
    private val openInvisibleWebView: Boolean,
    private val fragment: HomeFragment
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (!openInvisibleWebView || !fragment.isAdded) return
        view.evaluateJavascript(
            "window.htmlContent.showHTML(document.documentElement.outerHTML);",
            null
        )
    }
}
