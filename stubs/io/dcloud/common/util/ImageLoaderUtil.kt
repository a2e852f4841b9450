// Stand-in for the DCloud uniMP SDK (not served): its image loader needs no setting up here.
package io.dcloud.common.util

import android.content.Context

object ImageLoaderUtil {
    @JvmStatic
    fun initImageLoader(context: Context) {}

    @JvmStatic
    fun initImageLoaderL(context: Context) {}
}
