// Stand-in for the DCloud uniMP SDK (not served): the runtime's file root, under the app's files.
package io.dcloud.common.adapter.util

import android.content.Context

object DeviceInfo {
    var sBaseFsRootPath: String? = null

    @JvmStatic
    fun initPath(context: Context) {
        sBaseFsRootPath = context.filesDir.path + "/apps/"
    }
}
