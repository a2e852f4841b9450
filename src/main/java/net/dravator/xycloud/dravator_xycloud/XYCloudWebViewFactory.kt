/*
 * Builds cloud-page WebViews for Flutter's platform views: the factory passes its creation
 * argument on as a url, and each XYCloudWebView registers its back and visibility handlers with
 * XYCloudManager before loading. create holds the set-up shared with XYCloudActivity.
 */
package net.dravator.xycloud.dravator_xycloud

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes the "XYCloudFlutterWebView" platform view; its creation argument is the url to load.
 */
class XYCloudWebViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * toString turns any argument into a url; null args give a view that loads nothing.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        XYCloudWebView(context, args?.toString())
}

/**
 * The cloud page embedded in Flutter. The latest one answers XYCloudManager's back and visibility notices.
 */
class XYCloudWebView(context: Context, url: String?) : PlatformView {

    private val webView = create(context)

    init {
        XYCloudManager.setNotifyBackPressed {
            // Reports whether there was history to step back through, after going back one page.
            webView.canGoBack().also { if (it) webView.goBack() }
        }
        XYCloudManager.setNotifyVisibility {
            if (it) webView.onResume() else webView.onPause()
        }
        url?.let(webView::loadUrl)
    }

    override fun getView(): View = webView

    override fun dispose() {
        webView.destroy()
    }

    companion object {
        /**
         * The one WebView set-up of cloud pages: the app's user agent after the system's, pages opened in place,
         * remote debugging in debug mode.
         */
        fun create(context: Context): WebView {
            // A process-wide switch, set afresh from cloudDebug every time a cloud WebView is
            // made.
            WebView.setWebContentsDebuggingEnabled(XYCloudManager.cloudDebug)
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.userAgentString = webView.settings.userAgentString + " " + XYCloudManager.userAgent
            webView.webViewClient = WebViewClient()
            return webView
        }
    }
}
