// Stand-in for the DCloud uniMP SDK (not served): its log, written to Android's log.
package io.dcloud.common.adapter.util

import android.util.Log

object Logger {
    @JvmStatic
    fun e(msg: String?) {
        Log.e("uniMP", "$msg")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, "$msg")
    }
}
