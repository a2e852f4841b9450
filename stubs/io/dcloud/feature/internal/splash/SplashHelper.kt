// Stand-in for the DCloud uniMP SDK (not served): logs the start-up marks the splash screen times.
package io.dcloud.feature.internal.splash

import android.util.Log

object SplashHelper {
    @JvmStatic
    fun mark(name: String) {
        Log.d("SplashHelper", "mark $name")
    }
}
