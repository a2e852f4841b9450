// Stand-in for Flutter's engine (not served): the in-process messenger hands values on as they are, so the codec
// only names the encoding a platform view's creation arguments use.
package io.flutter.plugin.common

interface MessageCodec<T>

class StandardMessageCodec : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
