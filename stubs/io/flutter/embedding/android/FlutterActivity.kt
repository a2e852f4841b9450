// Stand-in for Flutter's FlutterActivity (not served): makes the engine, attaches it to this activity, lets the
// subclass configure it and hands activity results to the plugins. It draws no Flutter UI.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

open class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this)
        flutterEngine.plugins.attachToActivity(ActivityPluginBinding(this))
        configureFlutterEngine(flutterEngine)
    }

    /**
     * Empty here, whereas Flutter's default registers the app's generated plugins with the engine.
     */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    @Deprecated("Deprecated in Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        flutterEngine.plugins.onActivityResult(requestCode, resultCode, data)
    }
}
