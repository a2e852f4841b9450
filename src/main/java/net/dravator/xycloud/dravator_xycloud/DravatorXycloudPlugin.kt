/*
 * Registers a Flutter method channel and a platform view factory, then answers Dart calls by
 * configuring XYCloudManager, opening the cloud page, or running a scan. A scan either starts
 * ScanActivity and replies when its result comes back through the activity result listener, or
 * classifies a string that Dart passes in. Recognised codes open the cloud page or start an
 * exchange. Before an exchange runs, the login state and phone number are checked over the same
 * channel.
 */
package net.dravator.xycloud.dravator_xycloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.dravator.client.ClientUtils
import com.dravator.client.ui.activity.ScanActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Bridges the "dravator_xycloud" channel to XYCloudManager and runs the scan and exchange flow on
 * the current activity.
 */
class DravatorXycloudPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    // region FlutterPlugin

    private lateinit var context: Context
    /**
     * Shared with XYCloudManager in onAttachedToEngine, so calls the manager makes to Dart travel
     * over this same channel.
     */
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dravator_xycloud")
        channel.setMethodCallHandler(this)
        XYCloudManager.setMethodChannel(channel)
        context = flutterPluginBinding.applicationContext
        // The view type string must match the one Dart uses when it embeds the web view.
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "XYCloudFlutterWebView", XYCloudWebViewFactory()
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared here; XYCloudManager keeps its reference to the channel.
        channel.setMethodCallHandler(null)
    }

    // endregion

    // region ActivityAware

    lateinit var activity: Activity

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Request code 153 marks results from openScanPage; results with any other code pass
        // through untouched.
        binding.addActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
                // A successful scan goes through the same classification as the handleScanResult
                // channel method, using the KEY_RESULT extra returned by ScanActivity.
                handleScanResult(
                    data!!.getStringExtra("KEY_RESULT"),
                    AttachedScanCallback(this)
                )
            } else if (requestCode == 153) {
                // No scan: the pending openScanPage call gets null.
                AttachedScanCallback(this).invoke(null)
            }
            // Returning false leaves the result unclaimed, so other listeners registered on the
            // binding still receive it.
            false
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * Reattaching after a configuration change repeats the attach steps, so activity points at the
     * recreated Activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivity() {}

    // endregion


    var activityResult: Result? = null

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            // xycloud 配置
            "setCloudGlobalConfig" -> {
                // Missing arguments fall back to defaults. For example, omitting themeColor stores
                // "#f38242", which replaces the manager's initial "#FF5722".
                XYCloudManager.setCloudAppId(call.argument("appId") ?: "")
                XYCloudManager.setCloudAppKey(call.argument("appKey") ?: "")
                XYCloudManager.setCloudAppSecret(call.argument("appSecret") ?: "")
                XYCloudManager.setCloudIsDebug(call.argument("isDebug") ?: false)
                XYCloudManager.setCloudThemeColor(call.argument("themeColor") ?: "#f38242")
                XYCloudManager.setCloudUserAgent(call.argument("userAgent") ?: "dravator DV/1")
                result.success(null)
            }
            "openCloudPage" -> {
                XYCloudManager.openCloudActivity(activity, call.arguments.toString())
                result.success(null)
            }
            "onBackPressed" -> result.success(XYCloudManager.notifyBackPressed())
            "notifyCloudPageVisibility" -> {
                // The argument is cast straight to Boolean and forwarded to whatever visibility
                // listener the manager holds; with none registered, the call still succeeds.
                XYCloudManager.notifyVisibility(call.arguments as Boolean)
                result.success(null)
            }

            // scan
            "openScanPage" -> {
                // No reply is sent here. The stored result waits for the activity result with code
                // 153, which must match the request code passed below.
                activityResult = result
                activity.startActivityForResult(
                    Intent(context, ScanActivity::class.java),
                    153
                )
            }
            "handleScanResult" -> handleScanResult(
                call.arguments.toString(),
                OnMethodCallCallback(result)
            )

            else -> result.notImplemented()
        }
    }

    /**
     * Sorts a scanned string into one of three outcomes and reports through useCallback. It
     * reports an empty string when the scan was consumed here, by opening a page or starting an
     * exchange. Otherwise it reports the scanned text itself.
     */
    fun handleScanResult(scanResult: String?, useCallback: (String?) -> Unit) {
        when {
            // 客户端 H5 地址或直播地址
            ClientUtils.isClientUrl(scanResult) || scanResult?.contains(
                XYCloudManager.FLAG_DRAVATOR_LIVE
            ) == true -> {
                // For example, any text containing "xhmm-live-h5" lands here and is opened as a
                // cloud page address.
                useCallback("")
                XYCloudManager.openCloudActivity(activity, scanResult!!)
            }

            // 客户端 o2o url
            else -> {
                // A null or empty code means the text is not an O2O client code.
                val sysCode = ClientUtils.handleO2OClientScanResult(scanResult)
                if (!sysCode.isNullOrEmpty()) {
                    useCallback("")
                    // The checks run in order and the first match wins; a code that matches none
                    // is opened as a cloud page.
                    when {
                        ClientUtils.isClientExchangeUrl(sysCode) -> handleScanExchange {
                            // it is the bound phone number, which handleScanExchange supplies only
                            // after the login and phone checks pass.
                            ClientUtils.exchangeLottery(activity, sysCode, it)
                        }
                        ClientUtils.isIntegralExchangeUrl(sysCode) -> handleScanExchange {
                            ClientUtils.exchangeIntegralGoods(
                                activity, sysCode, it, XYCloudManager.appKey, XYCloudManager.appSecret
                            )
                        }
                        ClientUtils.isEntryExchangeUrl(sysCode) -> handleScanExchange {
                            ClientUtils.exchangeEntry(
                                activity, sysCode, it, XYCloudManager.appKey, XYCloudManager.appSecret
                            )
                        }
                        else -> XYCloudManager.openCloudActivity(activity, sysCode)
                    }
                } else {
                    // Unrecognised text, including null, is handed back unchanged for the caller
                    // to deal with.
                    useCallback(scanResult)
                }
            }
        }
    }

    // 兑换流程
    fun handleScanExchange(phoneResult: (String) -> Unit) {
        // isLogin and getUserPhone both round-trip to Dart over the channel, so the exchange runs
        // later, after both answers arrive.
        XYCloudManager.isLogin {
            if (it) {
                // 拿手机号，没有绑定会提示
                XYCloudManager.getUserPhone(ScanPhoneCallback(this, phoneResult))
            } else {
                // When the user is not logged in, a toast is shown and phoneResult is never
                // called.
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
