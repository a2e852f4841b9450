/*
 * Tests the dravator_xycloud channel through DartSide: global config, cloud pages opened as
 * XYCloudActivity or embedded as a platform view, the scan page and scan results, and
 * XYCloudManager asking Dart for token, user info and login. The ClientUtils stub shows each
 * exchange as a toast, so exchanges are checked by toast text.
 */
package com.galvovex.product

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import com.dravator.client.ui.activity.ScanActivity
import net.dravator.xycloud.dravator_xycloud.XYCloudActivity
import net.dravator.xycloud.dravator_xycloud.XYCloudManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class XYCloudTest {
    private val dart = DartSide()

    private fun call(method: String, arguments: Any? = null) = dart.call("dravator_xycloud", method, arguments)

    /**
     * Gives the handleScanResult reply: an empty string when the scan was acted on, the scanned
     * text otherwise.
     */
    private fun scan(text: String) = call("handleScanResult", text).value

    private fun cloudPage(url: String): XYCloudActivity {
        val intent = shadowOf(dart.activity).nextStartedActivity
        assertEquals(XYCloudActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(XYCloudActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
        return page
    }

    @Test
    fun cloudConfigReachesThePageAndTheExchanges() {
        val config = mapOf("appKey" to "k1", "appSecret" to "s1", "themeColor" to "#336699", "userAgent" to "galvovex/2")
        assertEquals("null", call("setCloudGlobalConfig", config).text)
        assertEquals("null", call("openCloudPage", "https://h/a").text)
        val page = cloudPage("https://h/a")
        assertEquals(Color.parseColor("#336699"), page.window.statusBarColor)
        assertTrue(page.webView.settings.userAgentString.endsWith(" galvovex/2"))
        dart.answers["dravator_xycloud getUserInfo"] = mapOf("userId" to "7", "userPhone" to "138")
        scan("o2o:integral/9")
        // The phone comes from Dart's getUserInfo answer, appKey and appSecret from the config set
        // above.
        assertEquals("积分兑换 integral/9 手机 138 应用 k1:s1", ShadowToast.getTextOfLatestToast())
        // An empty config puts every field back to its default rather than keeping earlier values.
        call("setCloudGlobalConfig", emptyMap<String, Any>())
        assertEquals(listOf("", "", false, "#f38242", "dravator DV/1"), with(XYCloudManager) {
            listOf(appKey, appSecret, cloudDebug, themeColor, userAgent)
        })
    }

    @Test
    fun embeddedPageGoesBackAndPauses() {
        // Creates the view as Flutter would, by its registered type name with the url as creation
        // argument.
        val view = dart.activity.flutterEngine.platformViewRegistry
            .create(dart.activity, "XYCloudFlutterWebView", 1, "https://h/a")!!.getView() as WebView
        assertEquals("https://h/a", shadowOf(view).lastLoadedUrl)
        // Without history the back notice replies false; with two entries it steps back once and
        // replies true.
        assertEquals(false, call("onBackPressed").value)
        shadowOf(view).pushEntryToHistory("https://h/a")
        shadowOf(view).pushEntryToHistory("https://h/b")
        assertEquals(true, call("onBackPressed").value)
        assertEquals(1, shadowOf(view).goBackInvocations)
        assertEquals("null", call("notifyCloudPageVisibility", false).text)
        assertTrue(shadowOf(view).wasOnPauseCalled())
        call("notifyCloudPageVisibility", true)
        assertTrue(shadowOf(view).wasOnResumeCalled())
    }

    @Test
    fun openScanPageRepliesWithTheHandledScan() {
        val reply = call("openScanPage")
        val scan = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(153, scan.requestCode)
        assertEquals(ScanActivity::class.java.name, scan.intent.component?.className)
        // receiveResult hands the scan result to MainActivity, from where it reaches the plugin's
        // pending call.
        shadowOf(dart.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("KEY_RESULT", "https://h/client/1"))
        // The pending openScanPage call is answered from the result with the handled scan, and a
        // cloud page opens for the client url.
        assertEquals("", reply.value)
        cloudPage("https://h/client/1")
        val cancelled = call("openScanPage")
        shadowOf(dart.activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        // A cancelled scan answers the pending call with null.
        assertEquals("null", cancelled.text)
    }

    @Test
    fun scanResultsOpenTheCloudPageOrComeBack() {
        // Client urls, urls holding xhmm-live-h5, and o2o codes that are urls open a cloud page;
        // other urls come back unchanged.
        assertEquals("", scan("https://h/client/news/1"))
        cloudPage("https://h/client/news/1")
        assertEquals("", scan("https://h/p?xhmm-live-h5"))
        cloudPage("https://h/p?xhmm-live-h5")
        assertEquals("", scan("o2o:https://h/shop"))
        cloudPage("https://h/shop")
        assertEquals("https://h/news/1", scan("https://h/news/1"))
    }

    @Test
    fun exchangesNeedALoggedInUserWithAPhone() {
        val question = "dravator_xycloud getUserInfo"
        dart.answers[question] = null
        // Exchanges stop at the first missing piece: no user and a user without userPhone each
        // give a toast, and only both let the exchange run.
        assertEquals("", scan("o2o:lottery/1"))
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        dart.answers[question] = mapOf("userId" to "7")
        scan("o2o:lottery/1")
        assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast())
        dart.answers[question] = mapOf("userId" to "7", "userPhone" to "138")
        scan("o2o:lottery/1")
        assertEquals("抽奖兑换 lottery/1 手机 138", ShadowToast.getTextOfLatestToast())
        scan("o2o:entry/2")
        // startsWith, because the entry exchange text also carries appKey and appSecret.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("核销兑换 entry/2 手机 138"))
    }

    @Test
    fun managerAsksDartAndHandsTheAnswerOn() {
        val got = ArrayList<Any?>()
        dart.answers["dravator_xycloud getToken"] = mapOf("token" to "t1")
        dart.answers["dravator_xycloud getUserInfo"] = null
        XYCloudManager.getToken { got.add(it) }
        XYCloudManager.getUserInfo { got.add(it) }
        dart.answers["dravator_xycloud login"] = "done"
        val login = DartSide.Reply()
        XYCloudManager.login(login)
        dart.idle()
        // A null getUserInfo answer reaches the callback as an empty map.
        assertEquals(listOf(mapOf("token" to "t1"), emptyMap<String, String>()), got)
        assertEquals("done", login.value)
        // With no user, checkAndGoLogin asks Dart to log in with null arguments; once a user
        // exists the last question stays getUserInfo, so no login is asked.
        XYCloudManager.checkAndGoLogin()
        dart.idle()
        assertEquals("dravator_xycloud login null", dart.asked.last())
        dart.answers["dravator_xycloud getUserInfo"] = mapOf("userId" to "7")
        XYCloudManager.checkAndGoLogin()
        dart.idle()
        assertEquals("dravator_xycloud getUserInfo null", dart.asked.last())
    }
}
