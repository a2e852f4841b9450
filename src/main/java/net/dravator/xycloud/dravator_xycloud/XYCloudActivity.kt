/*
 * Hosts one cloud page: start puts the url in the intent, onCreate colours the status bar and
 * loads that url in a WebView set up by XYCloudWebView.create, and back walks page history before
 * closing.
 */
package net.dravator.xycloud.dravator_xycloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView

/**
 * Shows a cloud page full screen, under a status bar in the cloud theme colour.
 */
class XYCloudActivity : Activity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Color.parseColor throws on a malformed themeColor, so onCreate fails before any page
        // loads.
        window.statusBarColor = Color.parseColor(XYCloudManager.themeColor)
        webView = XYCloudWebView.create(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, XYCloudActivity::class.java).putExtra(KEY_URL, url)
            // A context that is not an Activity has no task to start into, so Android needs the
            // new-task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
