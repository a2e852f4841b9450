// Stand-in for Flutter's engine (not served): makes a platform view when Dart shows one of its type.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.MessageCodec

abstract class PlatformViewFactory(val createArgsCodec: MessageCodec<Any?>?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}
