/*
 * Exercises AppPlugin's device-facing channel methods through DartSide, as Dart would call them:
 * device id, WeChat open data, app-installed checks, notification settings and the home screen.
 * Replies are read from DartSide.Reply and started activities from the application shadow's queue.
 */
package com.galvovex.product

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import com.galvovex.product.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppPluginDeviceTest {
    private val dart = DartSide()
    private val app = dart.activity.application
    /**
     * A getter, so each read pops the next started intent; two reads give two different intents or
     * null.
     */
    private val started get() = shadowOf(app).nextStartedActivity

    @Test
    fun getUDIDGivesTheAndroidIdOrUnavailable() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", dart.call("AppPlugin", "getUDID").text)
        // With ANDROID_ID cleared, getUDID answers with an UNAVAILABLE channel error rather than a
        // null success.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        assertEquals("error UNAVAILABLE: UDID not available.", dart.call("AppPlugin", "getUDID").text)
    }

    @Test
    fun wxOpenDataIsHandedOverOnce() {
        val req = ShowMessageFromWX.Req()
        req.message = WXMediaMessage()
        req.message.messageExt = "ext-42"
        val intent = Intent(app, WXEntryActivity::class.java)
        val bundle = Bundle()
        req.toBundle(bundle)
        // Besides the request bundle, the intent carries the sender extras the WeChat SDK reads,
        // naming WeChat's package and the SDK version, so that handleIntent reaches onReq.
        intent.putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(null, Build.SDK_INT, "com.tencent.mm"))
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("ext-42", dart.call("AppPlugin", "getWxOpenData").value)
        // The second read gives null, so the value is handed over once and then cleared.
        assertEquals(null, dart.call("AppPlugin", "getWxOpenData").value)
    }

    @Test
    fun isClientValidFindsTheSharingApp() {
        val isValid = { name: String? -> dart.call("AppPlugin", "isClientValid", mapOf("platName" to name)).value }
        // Only an installed com.tencent.mm package turns wechatSession true; an unknown or null
        // platName stays false.
        assertEquals(false, isValid("wechatSession"))
        val weChat = PackageInfo()
        weChat.packageName = "com.tencent.mm"
        shadowOf(app.packageManager).installPackage(weChat)
        assertEquals(true, isValid("wechatSession"))
        assertEquals(false, isValid("unknown"))
        assertEquals(false, isValid(null))
    }

    @Test
    fun isWXAppInstalledGivesTheSdkAnswer() {
        assertEquals(false, dart.call("AppPlugin", "isWXAppInstalled", mapOf("WX_APP_ID" to "wx1")).value)
        // Robolectric has no WeChat, so the answer is false; the SDK's log line shows the given
        // app id reached it.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").any { it.msg.contains("appId = wx1,") })
    }

    @Test
    fun openNotificationSettingStartsTheAppsPage() {
        // Success is an empty-string reply, and the started intent opens this package's
        // notification settings.
        assertEquals("", dart.call("AppPlugin", "openNotificationSetting").value)
        val intent = started
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        assertEquals(app.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun goHomeStartsTheHomeScreen() {
        assertEquals(true, dart.call("AppPlugin", "goHome").value)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
    }
}
