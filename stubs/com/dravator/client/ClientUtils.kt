// Stand-in for the dravator client library (not served). Its rules are its own, computed from the scanned text:
// - a client URL is an http(s) address whose path starts with /client/, e.g. https://host/client/news/1;
// - an O2O code is the text after "o2o:", e.g. "o2o:lottery/123" gives "lottery/123";
// - codes starting "lottery/", "integral/" and "entry/" are lottery, integral-goods and entry exchanges.
// The exchange server can't be had: each exchange shows what it would exchange (code and phone) in a toast.
package com.dravator.client

import android.app.Activity
import android.net.Uri
import android.widget.Toast

object ClientUtils {
    private const val O2O_PREFIX = "o2o:"

    fun isClientUrl(text: String?): Boolean {
        val uri = Uri.parse(text ?: return false)
        return (uri.scheme == "http" || uri.scheme == "https") && uri.path?.startsWith("/client/") == true
    }

    /** The O2O code in [text], or null when it holds none. */
    fun handleO2OClientScanResult(text: String?): String? =
        if (text?.startsWith(O2O_PREFIX) == true) text.substring(O2O_PREFIX.length) else null

    fun isClientExchangeUrl(code: String) = code.startsWith("lottery/")

    fun isIntegralExchangeUrl(code: String) = code.startsWith("integral/")

    fun isEntryExchangeUrl(code: String) = code.startsWith("entry/")

    fun exchangeLottery(activity: Activity, code: String, phone: String) {
        show(activity, "抽奖兑换 $code 手机 $phone")
    }

    fun exchangeIntegralGoods(activity: Activity, code: String, phone: String, appKey: String, appSecret: String) {
        show(activity, "积分兑换 $code 手机 $phone 应用 $appKey:$appSecret")
    }

    fun exchangeEntry(activity: Activity, code: String, phone: String, appKey: String, appSecret: String) {
        show(activity, "核销兑换 $code 手机 $phone 应用 $appKey:$appSecret")
    }

    private fun show(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }
}
