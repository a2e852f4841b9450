/*
 * Process-wide singleton that holds the cloud settings the plugin copies from Dart, optional
 * back-press and visibility listeners, and the channel used to ask Dart for user data. Login, user
 * id, phone and token queries each become a call to a Dart method. The answers arrive later
 * through adapter callbacks wrapped around the caller's function.
 */
package net.dravator.xycloud.dravator_xycloud

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

object XYCloudManager {

    /**
     * The plugin treats any scanned text containing this substring as a live page address.
     */
    const val FLAG_DRAVATOR_LIVE = "xhmm-live-h5"

    var appId = ""
    var appKey = ""
    var appSecret = ""

    // 用户客户端 UA
    var userAgent = "dravator"

    // 主题色
    var themeColor = "#FF5722"

    // 新华云调试模式
    var cloudDebug = false

    fun setCloudAppId(appId: String) {
        this.appId = appId
    }

    fun setCloudAppKey(appKey: String) {
        this.appKey = appKey
    }

    fun setCloudAppSecret(appSecret: String) {
        this.appSecret = appSecret
    }

    fun setCloudIsDebug(flag: Boolean) {
        this.cloudDebug = flag
    }

    fun setCloudThemeColor(themeColor: String) {
        this.themeColor = themeColor
    }

    fun setCloudUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    /**
     * Resolves by fetching the user id, which in turn fetches the full user info from Dart.
     */
    fun isLogin(callback: (Boolean) -> Unit) {
        getUserId(IsLoginCallback(callback))
    }

    private var notifyBackPressed: (() -> Boolean)? = null
    private var notifyVisibility: ((Boolean) -> Unit)? = null

    /**
     * Returns false when no listener is registered.
     */
    fun notifyBackPressed(): Boolean = notifyBackPressed?.invoke() == true

    fun setNotifyBackPressed(notify: () -> Boolean) {
        this@XYCloudManager.notifyBackPressed = notify
    }

    fun setNotifyVisibility(notify: (Boolean) -> Unit) {
        this@XYCloudManager.notifyVisibility = notify
    }

    fun notifyVisibility(isVisible: Boolean) {
        notifyVisibility?.invoke(isVisible)
    }

    fun getUserId(callback: (String) -> Unit) {
        getUserInfo(GetUserIdCallback(callback))
    }

    fun getUserPhone(callback: (String) -> Unit) {
        getUserInfo(GetUserPhoneCallback(callback))
    }

    fun getUserInfo(callback: (Map<String, String>) -> Unit) {
        invokeFlutterMethod("getUserInfo", null, GetUserInfoCallback(callback))
    }

    fun getToken(callback: ((Map<String, String>) -> Unit)) {
        invokeFlutterMethod("getToken", null, GetTokenCallback(callback))
    }

    fun login(callback: MethodChannel.Result? = null) {
        invokeFlutterMethod("login", null, callback)
    }

    fun checkAndGoLogin(callback: MethodChannel.Result? = null) {
        isLogin(CheckAndGoLoginCallback(callback))
    }

    // region Flutter

    var channel: MethodChannel? = null

    /**
     * Until this runs, channel is null and invokeFlutterMethod sends nothing.
     */
    fun setMethodChannel(channel: MethodChannel) {
        XYCloudManager.channel = channel
    }

    fun openCloudActivity(context: Context, url: String) {
        XYCloudActivity.start(context, url)
    }

    fun invokeFlutterMethod(
        method: String ,
        arguments: Any? = null,
        callback: MethodChannel.Result? = null
    ) {
        // Posting to the main looper keeps channel calls on the platform thread wherever the
        // caller runs. If channel is still null when the post runs, nothing is sent and the
        // callback is never called.
        Handler(Looper.getMainLooper()).post { channel?.invokeMethod(method, arguments, callback) }
    }

    // endregion
}
