/*
 * Registers AppPlugin and DravatorXycloudPlugin on the engine each time Flutter configures it, and
 * publishes that AppPlugin on MyApplication for code running outside the engine.
 */
package com.galvovex.product

import com.galvovex.mediacloud.AppPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import net.dravator.xycloud.dravator_xycloud.DravatorXycloudPlugin

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // One instance serves both the engine and the application field.
        val appPlugin = AppPlugin()
        flutterEngine.plugins.add(appPlugin)
        flutterEngine.plugins.add(DravatorXycloudPlugin())
        // Read by logoutUniApp and UniBroadcastReceiver.
        MyApplication.instance.appPlugin = appPlugin
    }
}
