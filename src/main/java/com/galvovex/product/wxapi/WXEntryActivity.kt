/*
 * Runs entirely inside onCreate: the WeChat SDK reads the intent and calls back onReq, the
 * launcher activity is started, and finish closes this activity before it shows anything.
 */
package com.galvovex.product.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Opened by WeChat with a message for the app: keeps its messageExt for getWxOpenData, then brings the app up.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, this)
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        if (req is ShowMessageFromWX.Req) {
            messageExt = req.message?.messageExt
        }
    }

    override fun onResp(resp: BaseResp?) {}

    companion object {
        /**
         * Companion field, so the value outlives this short-lived activity; each ShowMessageFromWX
         * request replaces it, a null message included.
         */
        var messageExt: String? = null
    }
}
