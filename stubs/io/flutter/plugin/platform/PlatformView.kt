// Stand-in for Flutter's engine (not served): a native view embedded in the Flutter page.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View
    fun dispose()
}
