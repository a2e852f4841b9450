// Stand-in for Flutter's engine (not served): the engine's plugins; attaches each to the engine and, when it is
// ActivityAware, to the activity, and hands activity results to the listeners.
package io.flutter.embedding.engine.plugins

import android.content.Intent
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    private val plugins = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()
    private var activityBinding: ActivityPluginBinding? = null

    fun add(plugin: FlutterPlugin) {
        // A same-class plugin replaces the first and is attached again, whereas Flutter keeps the
        // first and ignores the new one.
        plugins[plugin.javaClass] = plugin
        plugin.onAttachedToEngine(binding)
        activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
    }

    fun get(pluginClass: Class<out FlutterPlugin>): FlutterPlugin? = plugins[pluginClass]

    fun attachToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        plugins.values.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(binding) }
    }

    /** Every listener hears the result; true when one consumed it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        activityBinding?.listeners?.map { it.onActivityResult(requestCode, resultCode, data) }?.any { it } == true
}
