/*
 * Tests AppPlugin's uni-app mini program support through DartSide: opening local and remote mini
 * programs, showing, closing and logging out of the kept ones, answering mini program events by
 * asking Dart, and the login dialog. Opened mini programs are read back from the plugin's
 * mapOfIUniMPS by appId.
 */
package com.galvovex.product

import android.content.Intent
import android.widget.TextView
import com.galvovex.mediacloud.DialogActivity
import io.dcloud.AppActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UniAppTest {
    private val dart = DartSide()
    private val app = dart.activity.application
    /**
     * The plugin MainActivity stored on the application, non-null once DartSide has started the
     * activity.
     */
    private val plugin = MyApplication.instance.appPlugin!!

    private fun open(appId: String): DCUniMPSDK.UniMP {
        assertEquals(true, dart.call("AppPlugin", "openUniApp", mapOf("appId" to appId)).value)
        return plugin.mapOfIUniMPS[appId] as DCUniMPSDK.UniMP
    }

    private fun openRemote(wgtPath: String): DCUniMPSDK.UniMP {
        val arguments = mapOf("appId" to "__UNI__R", "wgtPath" to wgtPath, "uniappPath" to "pages/news", "arguments" to "id=3")
        dart.call("AppPlugin", "openRemoteUniApp", arguments)
        return plugin.mapOfIUniMPS["__UNI__R"] as DCUniMPSDK.UniMP
    }

    @Test
    fun openUniAppRunsStartupTaskForThatApp() {
        open("__UNI__A")
        val intent = shadowOf(app).nextStartedActivity
        // Starting the queued intent as AppActivity runs the mini program, checked here by its
        // appId, log tag and shown text.
        val runtime = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()
        dart.idle()
        assertEquals("__UNI__A", runtime.appId)
        assertEquals("Main_Path___UNI__A", runtime.logTag)
        assertEquals("__UNI__A", (shadowOf(runtime).contentView as TextView).text)
        // Without appId the call fails with OPEN_FAILED instead of opening anything.
        assertEquals("error OPEN_FAILED: appid is null", dart.call("AppPlugin", "openUniApp", emptyMap<String, Any>()).text)
    }

    @Test
    fun openRemoteUniAppOpensTheReleasedPageOrTheLogin() {
        val wgt = File.createTempFile("app", ".wgt")
        // An existing wgt file opens uniappPath with the arguments appended as a query; a missing
        // file falls back to the login page.
        assertEquals("pages/news?arguments=id=3", openRemote(wgt.path).path)
        assertEquals("pages/login/login?action=666", openRemote(wgt.path + ".missing").path)
        // The new-task flag appears while the plugin is detached from its activity and is gone
        // again after reattaching.
        val newTask = { shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 }
        assertFalse(newTask())
        plugin.onDetachedFromActivityForConfigChanges()
        openRemote(wgt.path)
        assertTrue(newTask())
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(dart.activity))
        openRemote(wgt.path)
        assertFalse(newTask())
    }

    @Test
    fun showLogoutAndCloseReachTheKeptMiniPrograms() {
        dart.call("AppPlugin", "registerUniAppCallBack")
        val a = open("__UNI__S")
        val b = open("__UNI__T")
        a.hideUniMP()
        // showUniApp brings back the hidden mini program; an id never opened still replies true.
        dart.call("AppPlugin", "showUniApp", "__UNI__S")
        assertTrue(a.isShowing)
        assertEquals(true, dart.call("AppPlugin", "showUniApp", "__UNI__U").value)
        // Closing removes the mini program from the map, so logout below reaches only __UNI__S.
        b.closeUniMP()
        assertEquals(setOf("__UNI__S"), plugin.mapOfIUniMPS.keys)
        dart.call("AppPlugin", "logoutUniApp")
        assertEquals(listOf("onLogout" to ""), a.sentEvents)
    }

    @Test
    fun miniProgramEventsGetTheirAnswersFromDart() {
        dart.call("AppPlugin", "registerUniAppCallBack")
        val mp = open("__UNI__E")
        dart.answers["AppPlugin getLocation"] = "{\"lat\":30.5}"
        dart.answers["AppPlugin getUserInfo"] = ""
        // Null answers still count as answered, since DartSide replies success(null) for keys that
        // are present.
        dart.answers["AppPlugin openUniApp"] = null
        dart.answers["AppPlugin uniAppShare"] = null
        dart.answers["AppPlugin getScheme"] = "galvovex"
        val replies = ArrayList<Any?>()
        for (event in listOf("getLocation", "isLogin", "openUniApp", "appShare", "getAppMark")) {
            mp.fireEvent(event, mapOf("k" to 1)) { replies.add(it) }
        }
        // Every reply is JSON with code 0 and the result; with the answers above isLogin gives
        // false, and openUniApp and appShare report true.
        assertEquals(listOf(
            "{\"code\":0,\"result\":{\"lat\":30.5}}", "{\"code\":0,\"result\":false}", "{\"code\":0,\"result\":true}",
            "{\"code\":0,\"result\":true}", "{\"code\":0,\"result\":\"galvovex\"}"
        ), replies)
        // The event's data goes to Dart unchanged as the openUniApp arguments; it is the third
        // question asked.
        assertEquals("AppPlugin openUniApp {k=1}", dart.asked[2])
    }

    private fun loginDialog(mp: DCUniMPSDK.UniMP): DialogActivity {
        mp.fireEvent("login", mapOf("name" to "新闻", "description" to "请求登录"), null)
        val intent = shadowOf(app).nextStartedActivity
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, intent).setup().get()
        assertEquals("新闻", dialog.findViewById<TextView>(R.id.title).text)
        assertEquals("请求登录", dialog.findViewById<TextView>(R.id.tips).text)
        return dialog
    }

    private fun allow(dialog: DialogActivity) {
        dialog.findViewById<TextView>(R.id.allow).performClick()
        assertTrue(dialog.isFinishing)
        Thread.sleep(1000)
        dart.idle()
    }

    @Test
    fun allowSendsDartsUserInfoToTheMiniProgram() {
        dart.call("AppPlugin", "registerUniAppCallBack")
        val mp = open("__UNI__L")
        dart.answers["AppPlugin getUserInfo"] = "{\"userId\":\"7\"}"
        allow(loginDialog(mp))
        // With a user from Dart, the mini program receives one login event carrying that user as
        // its result.
        assertEquals(listOf("login" to "{\"code\":0,\"result\":{\"userId\":\"7\"}}"), mp.sentEvents)
    }

    @Test
    fun allowWithoutUserHidesTheMiniProgramAndLogsIn() {
        dart.call("AppPlugin", "registerUniAppCallBack")
        val mp = open("__UNI__M")
        dart.answers["AppPlugin getUserInfo"] = null
        dart.answers["AppPlugin uniLogin"] = "{\"userId\":\"8\"}"
        allow(loginDialog(mp))
        // Without a user, the mini program is hidden and Dart is asked to uniLogin with its appId;
        // the user Dart returns comes back as onLogin.
        assertFalse(mp.isShowing)
        assertEquals("AppPlugin uniLogin __UNI__M", dart.asked.last())
        assertEquals(listOf("onLogin" to "{\"code\":0,\"result\":{\"userId\":\"8\"}}"), mp.sentEvents)
    }

    @Test
    fun cancelOnlyCloses() {
        dart.call("AppPlugin", "registerUniAppCallBack")
        val dialog = loginDialog(open("__UNI__C"))
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertTrue(dialog.isFinishing)
        Thread.sleep(1000)
        dart.idle()
        // asked holds only questions to Dart, so null here means nothing in this test, cancel
        // included, asked Dart anything.
        assertNull(dart.asked.lastOrNull())
    }
}
