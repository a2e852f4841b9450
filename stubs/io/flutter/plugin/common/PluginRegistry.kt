// Stand-in for Flutter's engine (not served): the activity-result listener a plugin adds to its activity binding.
package io.flutter.plugin.common

import android.content.Intent

interface PluginRegistry {
    fun interface ActivityResultListener {
        /** True when the listener consumed the result. */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
