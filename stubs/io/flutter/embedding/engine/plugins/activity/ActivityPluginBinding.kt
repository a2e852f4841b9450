// Stand-in for Flutter's engine (not served): the activity a plugin is attached to and its result listeners.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import io.flutter.plugin.common.PluginRegistry

/**
 * Lacks Flutter's removeActivityResultListener and its permission-result listeners.
 */
class ActivityPluginBinding(val activity: Activity) {
    internal val listeners = ArrayList<PluginRegistry.ActivityResultListener>()

    fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        listeners.add(listener)
    }
}
