/*
 * Handles the broadcast from DialogActivity. For the action "login" it asks Flutter for user info
 * over the app plugin's MethodChannel and sends the answer to the mini-program stored under
 * uniAppID. With no user info, it hides that mini-program, calls "uniLogin" and passes that reply
 * on as an "onLogin" event. Every other action is ignored. All state comes from
 * MyApplication.instance.appPlugin.
 */
package com.galvovex.mediacloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galvovex.product.MyApplication
import io.dcloud.feature.sdk.Interface.IUniMP
import io.flutter.plugin.common.MethodChannel

class UniBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val uniAppID = intent?.getStringExtra("uniAppID")
        val action = intent?.getStringExtra("action")
        // If appPlugin or its channel is null, the safe calls skip invokeMethod and no callback
        // runs.
        if (action == "login") {
            MyApplication.instance.appPlugin?.channel?.invokeMethod("getUserInfo", "", object :
                MethodChannel.Result {
                override fun success(result: Any?) {
                    // A null reply counts as not logged in. Any other reply is passed to
                    // getJsonResult, so its string form must be a JSON object.
                    if (result == null) {
                        // Without an entry for uniAppID in the map, the login flow stops here and
                        // nothing is sent.
                        val mp: IUniMP? = MyApplication.instance.appPlugin?.mapOfIUniMPS?.get(uniAppID);
                        if (mp != null) {
                            mp.hideUniMP()
                            MyApplication.instance.appPlugin?.channel?.invokeMethod("uniLogin", "$uniAppID", object :
                                MethodChannel.Result {
                                override fun success(result: Any?) {
                                    // The lookup is repeated when the reply arrives, so a
                                    // mini-program removed in the meantime gets no event.
                                    val mp: IUniMP? = MyApplication.instance.appPlugin?.mapOfIUniMPS?.get(uniAppID);
                                    mp?.sendUniMPEvent("onLogin", UniAppResultUtils.getJsonResult(result))
                                }

                                override fun error(
                                    errorCode: String,
                                    errorMessage: String?,
                                    errorDetails: Any?
                                ) {

                                }

                                override fun notImplemented() {

                                }
                            })
                        }
                    } else {
                        val mp: IUniMP? = MyApplication.instance.appPlugin?.mapOfIUniMPS?.get(uniAppID);
                        mp?.sendUniMPEvent("login", UniAppResultUtils.getJsonResult(result))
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
