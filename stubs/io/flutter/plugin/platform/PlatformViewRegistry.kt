// Stand-in for Flutter's engine (not served): the view types Dart can show; the Dart side (the example or a test)
// makes a view with create().
package io.flutter.plugin.platform

import android.content.Context

class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()

    /** False when [viewTypeId] already has a factory. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null

    /** Dart side: shows a view of [viewTypeId], or null when that type is unknown. */
    fun create(context: Context, viewTypeId: String, viewId: Int, args: Any?): PlatformView? =
        factories[viewTypeId]?.create(context, viewId, args)
}
