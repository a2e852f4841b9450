// Stand-in for the DCloud uniMP SDK (not served): it opens a mini program by starting io.dcloud.AppActivity for
// its appId, releases a wgt only when its file is there, and keeps the running mini programs and the host's
// callbacks. UniMP plays the mini program's side: fireEvent(), clickMenuItem() and closeUniMP() reach the host's
// callbacks.
package io.dcloud.feature.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.dcloud.AppActivity
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File

fun interface DCUniMPJSCallback {
    fun invoke(data: Any?)
}

fun interface IDCUniMPOnCapsuleMenuButtontCallBack {
    fun menuItemClick(appId: String, action: String)
}

fun interface IUniMPOnCloseCallBack {
    fun onClose(appId: String)
}

fun interface IOnUniMPEventCallBack {
    fun onUniMPEventReceive(appId: String, event: String, data: Any?, callback: DCUniMPJSCallback?)
}

fun interface ICallBack {
    fun onCallBack(code: Int, data: Any?)
}

class DCUniMPSDK private constructor() {
    private var context: Context? = null
    private val running = HashMap<String, UniMP>()
    private var menuCallBack: IDCUniMPOnCapsuleMenuButtontCallBack? = null
    private var closeCallBack: IUniMPOnCloseCallBack? = null
    private var eventCallBack: IOnUniMPEventCallBack? = null

    fun initialize(context: Context?, config: DCSDKInitConfig) {
        // The config is never stored or applied here, unlike the SDK, which uses its capsule and
        // menu settings for the mini programs it opens.
        this.context = context
    }

    @JvmOverloads
    fun openUniMP(context: Context?, appId: String?, configuration: UniMPOpenConfiguration? = null): IUniMP {
        val id = requireNotNull(appId) { "appid is null" }
        val from = requireNotNull(context) { "context is null" }
        val intent = Intent(from, AppActivity::class.java)
            .putExtra("appid", id)
            .putExtra("path", configuration?.path)
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
        return running.getOrPut(id) { UniMP(id) }.also { it.path = configuration?.path; it.showUniMP() }
    }

    /** Code 1 when the wgt file is there to run, -1 when it is not. */
    fun releaseWgtToRunPath(appId: String?, configuration: UniMPReleaseConfiguration, callBack: ICallBack) {
        val wgt = configuration.wgtPath?.let(::File)
        // Nothing is unpacked and the password is never read, so only the file's presence decides
        // the code, unlike the SDK, which releases the wgt into the mini program's run path.
        if (appId != null && wgt?.isFile == true) callBack.onCallBack(1, wgt.path)
        else callBack.onCallBack(-1, "wgt not found: ${configuration.wgtPath}")
    }

    fun setDefMenuButtonClickCallBack(callBack: IDCUniMPOnCapsuleMenuButtontCallBack) {
        menuCallBack = callBack
    }

    fun setUniMPOnCloseCallBack(callBack: IUniMPOnCloseCallBack) {
        closeCallBack = callBack
    }

    fun setOnUniMPEventCallBack(callBack: IOnUniMPEventCallBack) {
        eventCallBack = callBack
    }

    /** Starts [intent] over the mini program's task, from the context the SDK was initialised with. */
    fun startActivityForUniMPTask(appId: String, intent: Intent) {
        context?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    inner class UniMP(val appId: String) : IUniMP {
        override var isRuning = true
            private set
        var isShowing = false
            private set
        var path: String? = null
        val sentEvents = ArrayList<Pair<String, Any?>>()

        override fun showUniMP() {
            isShowing = true
        }

        override fun hideUniMP() {
            isShowing = false
        }

        override fun sendUniMPEvent(event: String, data: Any?) {
            // Only recorded in sentEvents here, whereas the SDK delivers the event to the running
            // mini program.
            sentEvents.add(event to data)
        }

        /** Mini program side: sends [event] to the host, which answers through [callback]. */
        fun fireEvent(event: String, data: Any?, callback: DCUniMPJSCallback?) {
            eventCallBack?.onUniMPEventReceive(appId, event, data, callback)
        }

        /** Mini program side: a tap on a capsule menu item; the host hears its id. */
        fun clickMenuItem(action: String) {
            menuCallBack?.menuItemClick(appId, action)
        }

        /** Mini program side: closes it; the host hears it. */
        fun closeUniMP() {
            isRuning = false
            running.remove(appId)
            closeCallBack?.onClose(appId)
        }
    }

    companion object {
        private val instance = DCUniMPSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
