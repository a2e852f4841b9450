/*
 * Bridges a Flutter method channel named "AppPlugin" to Android device features, WeChat checks and
 * the DCUniMPSDK mini-app runtime. Attaching to the engine stores the application context and
 * registers this object as the handler. After that, onMethodCall dispatches each Flutter call by
 * its method name. Opened mini-apps are tracked in mapOfIUniMPS by appId: they are added when
 * opened and removed by the close callback that registerCallBack installs. Mini-app events are
 * forwarded back to Flutter through the same channel, and Flutter's replies are handed to the
 * mini-app's callback.
 */
package com.galvovex.mediacloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log

import com.galvovex.product.MyApplication
import com.galvovex.product.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.common.adapter.util.Logger
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.sdk.MenuActionSheetItem
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.ArrayList
import java.util.LinkedHashMap

class AppPlugin :  MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Maps appId to its opened instance in insertion order; opening the same appId again replaces
     * the earlier entry.
     */
    val mapOfIUniMPS: MutableMap<String, IUniMP> = LinkedHashMap()

    /**
     * Assigned only in onAttachedToEngine; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    /**
     * Null before attach and after detach; every use goes through ?., so calls made then start
     * nothing.
     */
    private var applicationContext: Context? = null
    /**
     * Null while detached or during a configuration change; remote mini-app opening then falls
     * back to the application context.
     */
    var mActivity: Activity? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        onAttachedToEngine(flutterPluginBinding.applicationContext, flutterPluginBinding.binaryMessenger)
    }

    private fun onAttachedToEngine(applicationContext: Context, messenger: BinaryMessenger) {
    this.applicationContext = applicationContext
    channel = MethodChannel(messenger, "AppPlugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // getUDID returns "" when there is no context or no ANDROID_ID, which is reported as
        // UNAVAILABLE.
        if (call.method == "getUDID") {
            val udid = getUDID()
            if (udid != "") {
                result.success(udid)
            } else {
                result.error("UNAVAILABLE", "UDID not available.", null)
            }
        } else if (call.method == "getWxOpenData") {
            // Read-once: the stored value is returned and then cleared, so a second call gets null
            // until it is set again.
            result.success(WXEntryActivity.messageExt);
            WXEntryActivity.messageExt = null;
        } else if (call.method == "openNotificationSetting") {
            Log.d("openNotificationSetting", "openNotificationSetting");

            openNotificationSetting();
            result.success("");
        } else if (call.method == "isClientValid") {
            // A missing argument becomes the text "null" through the template, which matches no
            // platform name, so the result is false.
            result.success(isClientValid("${call.argument<Any>("platName")}"))
        } else if (call.method == "isWXAppInstalled") {
            Log.d("isWXAppInstalled", "isWXAppInstalled");

            val wxAppId = "${call.argument<Any>("WX_APP_ID")}"
            // A new API object is created on every call using the given app id.
            val api: IWXAPI = //创建一个api对象
                    WXAPIFactory.createWXAPI(applicationContext, wxAppId, true)

            result.success(api.isWXAppInstalled)
        } else if (call.method == "goHome") {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext?.startActivity(intent)
            // Success is reported even when the context is null and nothing was started.
            result.success(true);
        } else if (call.method == "openUniApp") {
            try {
                val appId = call.argument<String>("appId")
                // Opens with the application context, unlike openRemoteUniApp, which prefers the
                // activity.
                val mUniMPInstance: IUniMP = DCUniMPSDK.getInstance().openUniMP(applicationContext, appId)
                // A missing appId throws here, and the caller gets the error.
                mapOfIUniMPS.put(appId!!, mUniMPInstance)
                result.success(true);
            } catch (e: Exception) {
                result.error("OPEN_FAILED", e.message, null)
            }
        } else if (call.method == "openRemoteUniApp") {
            try {
                val appId = call.argument<String>("appId")
                val wgtPath = call.argument<String>("wgtPath")
                val uniappPath = call.argument<String>("uniappPath")
                val uniAppArguments = call.argument<String>("arguments")
                val uniMPReleaseConfiguration = UniMPReleaseConfiguration()
                uniMPReleaseConfiguration.wgtPath = wgtPath
                uniMPReleaseConfiguration.password = "WGT_PASSWORD_PLACEHOLDER"
                // Failures inside the release callback are only printed, so the caller is told
                // true no matter whether the release or the open worked.
                DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, uniMPReleaseConfiguration) { code, data ->
                    if (code == 1) { //释放成功，才可以运行已下载到运行期间的wgt资源
                        try {
                            val mUniMPOpenConfiguration = UniMPOpenConfiguration()
                            mUniMPOpenConfiguration.extraData.put("darkmode", "auto")
                            if (uniappPath != null) {
                                // Example: path "pages/a" with arguments "x=1" gives
                                // "pages/a?arguments=x=1". The arguments are not encoded, and
                                // missing arguments become the text "null".
                                mUniMPOpenConfiguration.path = uniappPath + "?arguments=" + uniAppArguments
                            } //后面带参数打开应用页面
                            val mUniMPInstance: IUniMP = DCUniMPSDK.getInstance().openUniMP(mActivity ?: applicationContext,
                                    appId,
                                    mUniMPOpenConfiguration)
                            // A null appId throws here. The inner catch prints it, so an instance
                            // that already opened is not stored.
                            mapOfIUniMPS.put(appId!!, mUniMPInstance)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else { //释放失败时打开登录页
                        Logger.e(appId + "释放wgt失败")
                        try {
                            val mUniMPOpenConfiguration = UniMPOpenConfiguration()
                            mUniMPOpenConfiguration.extraData.put("darkmode", "auto")
                            mUniMPOpenConfiguration.arguments.put("action1", "12345678")
                            mUniMPOpenConfiguration.path = "pages/login/login?action=666"
                            val mUniMPInstance: IUniMP = DCUniMPSDK.getInstance().openUniMP(mActivity ?: applicationContext,
                                    appId,
                                    mUniMPOpenConfiguration)
                            mapOfIUniMPS.put(appId!!, mUniMPInstance)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result.success(true);
        } else if (call.method == "logoutUniApp") {
                //循环退出所有在运行的应用的登录状态
            MyApplication.instance.appPlugin?.mapOfIUniMPS?.values?.forEach {
                if (it.isRuning) {
                    it.sendUniMPEvent("onLogout", "")
                }
            }
            result.success(true);
        } else if (call.method == "showUniApp") {
            // The whole argument is taken as the appId through toString. Unknown or closed ids are
            // ignored.
            val appId = call.arguments
            if (appId != null) {
                mapOfIUniMPS.get(appId.toString())?.showUniMP()
            }

            result.success(true);
        } else if (call.method == "registerUniAppCallBack") {
            registerCallBack()
            result.success(true);
        } else {
            result.notImplemented()
        }
    }

    /**
     * Initializes the SDK with a capsule button and one "about" menu item, then installs the
     * menu-click, close and event callbacks. The close callback is what keeps mapOfIUniMPS limited
     * to open mini-apps.
     */
    private fun registerCallBack() {
        //初始化时配置默认菜单自定义事件
        val menuActionSheetItem = MenuActionSheetItem("关于", "about")
        val items = ArrayList<MenuActionSheetItem>()
        items.add(menuActionSheetItem)

        val builderInfo = DCSDKInitConfig.Builder()
                .setCapsule(true) //胶囊按钮，右上角悬浮按钮
                .setMenuDefFontSize("16px") //菜单字体大小
                .setMenuDefFontColor("#2D2D2D") //菜单字体颜色
                .setMenuDefFontWeight("normal") //菜单字体粗细
                .setEnableBackground(true) //是否开启程序背景运行
                .setMenuActionSheetItems(items) //用户自定义按钮和回调
                .build()
        DCUniMPSDK.getInstance().initialize(applicationContext, builderInfo)
        //监听默认菜单按钮点击回调
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack { pAppid, pAction ->
            //pAction 为在 menuActionSheetItems 中设置的id
            if ("about" == pAction) {
                Logger.e(pAppid + "点击了关于")
            }
        }

        //UniMP被关闭回调
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack { pAppid ->
            Log.e("unimp", pAppid + "被关闭了")
            // Removing on close means a later showUniApp for this id finds nothing.
            mapOfIUniMPS.remove(pAppid)
        }
        //自定义事件
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack { pAppid, pType, pData, callback ->
            if (pType == "getLocation") {
                // Flutter's reply is turned into JSON for the mini-app. Because error and
                // notImplemented are empty, the mini-app callback is never called in those cases.
                channel.invokeMethod("getLocation", "${pAppid}", object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        if (callback != null) {
                            callback.invoke(UniAppResultUtils.getJsonResult(result?.toString()))
                        }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                    }

                    override fun notImplemented() {

                    }

                })
            }
            // Logged in means the getUserInfo reply is non-null with non-empty text. For example,
            // "" gives false and "abc" gives true.
            if (pType == "isLogin") {
                channel.invokeMethod("getUserInfo", "${pAppid}", object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        if (callback != null) {
                            callback.invoke(UniAppResultUtils.getSimpleResult(result != null && result.toString().length > 0))
                        }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                    }

                    override fun notImplemented() {

                    }

                })
            }
            // Forwards the event data to Flutter's openUniApp handler and answers true whatever
            // Flutter returns.
            if (pType == "openUniApp") {
                channel.invokeMethod("openUniApp", pData, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        if (callback != null) {
                            callback.invoke(UniAppResultUtils.getSimpleResult(true))
                        }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                    }

                    override fun notImplemented() {

                    }

                })
            }
            // The mini-app event name "appShare" maps to the Flutter method "uniAppShare".
            if (pType == "appShare") {
                channel.invokeMethod("uniAppShare", pData, object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        if (callback != null) {
                            callback.invoke(UniAppResultUtils.getSimpleResult(true))
                        }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                    }

                    override fun notImplemented() {

                    }

                })
            }

            // Opens DialogActivity inside the mini-app's task. No reply is sent to the callback
            // for this event.
            if (pType == "login") {
                val dialogIntent = Intent(applicationContext, DialogActivity::class.java)
                dialogIntent.putExtra("uniAppID", pAppid)
                dialogIntent.putExtra("action","login");

                // title and tips come from the "name" and "description" keys. Missing keys become
                // the text "null".
                if (pData is Map<*,*>) {
                    dialogIntent.putExtra("title", "${pData.get("name")}")
                    dialogIntent.putExtra("tips", "${pData.get("description")}")
                }
                //此方法可用于在DCUniMPJSCallback中打开原生的Activity
                DCUniMPSDK.getInstance().startActivityForUniMPTask(pAppid,
                        dialogIntent)

            }

            if (pType == "getAppMark") {
                // Any reply is passed on as text; a null reply is passed as null.
                channel.invokeMethod("getScheme", "${pAppid}", object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        if (callback != null) {
                            callback.invoke(UniAppResultUtils.getSimpleResult(result?.toString()))
                        }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

                    }

                    override fun notImplemented() {

                    }

                })
            }
        }
    }


    /**
     * Only the context and the handler are cleared; mActivity and mapOfIUniMPS keep their
     * contents.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = null
        channel.setMethodCallHandler(null)
    }

    private fun openNotificationSetting() {
        // One intent object is reused, so extras from the first attempt are still on it in the
        // fallback.
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationContext?.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationContext?.applicationInfo?.uid)
            intent.putExtra("app_package", applicationContext?.packageName);
            intent.putExtra("app_uid", applicationContext?.applicationInfo?.uid);
            applicationContext?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached only when starting the notification settings screen throws; the app details
            // screen is opened instead.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", applicationContext?.packageName)
            intent.data = Uri.fromParts("package", applicationContext?.packageName, null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext?.startActivity(intent)
        }

    }

    /**
     * 防止插件端没有对应的App，导致分享时发生错误
     */

    fun isClientValid(platName: String?): Boolean {
        // Scans the installed apps for the package tied to platName. For example, "qq" is true
        // once com.tencent.mobileqq is found. An unknown platName returns false on the first app,
        // and a null or empty list gives false.
        val packageManager: PackageManager? = applicationContext?.packageManager;
        val apps = packageManager?.getInstalledApplications(0)
        Log.d("isClientValid", "${apps}")
        if (apps != null) {
            for (app in apps) {
                // platName does not change in the loop; only the package being checked changes on
                // each pass.
                when (platName) {
                    "wechatSession", "weChatFavorites", "wechatTimeline", "wechatSeries" -> {
                        if (app.packageName == "com.tencent.mm") {
                            return true
                        }
                    }
                    "qq", "qZone" -> if (app.packageName == "com.tencent.mobileqq") return true
                    "sina" -> if (app.packageName == "com.sina.weibo") return true
                    "facebook" -> if (app.packageName == "com.facebook.katana") return true
                    "twitter" -> if (app.packageName == "com.twitter.android") return true
                    "dingding" -> if (app.packageName == "com.alibaba.android.rimet") return true
                    else -> return false
                }
            }
        }
        return false
    }

    /**
     * The activity is kept so mini-apps can be opened from it rather than from the application
     * context.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }

    /**
     * Cleared during a configuration change and set again by
     * onReattachedToActivityForConfigChanges.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        mActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }

    override fun onDetachedFromActivity() {
        mActivity = null

    }

    /**
     * 获取设备的udid
     */
    private fun getUDID(): String {
        // Both a missing context and a null ANDROID_ID become "" through the elvis operator.
        return applicationContext?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""
    }

}
