// Stand-in for Flutter's engine (not served): no Dart VM; holds the messenger, the platform views and the plugins.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val platformViewRegistry = PlatformViewRegistry()
    /**
     * Starts empty, whereas Flutter's engine by default registers the app's generated plugins.
     */
    val plugins = PluginRegistry(
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, platformViewRegistry)
    )
}
