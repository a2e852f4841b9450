// Stand-in for Flutter's engine (not served): a method call on a channel, arguments as Dart sent them.
package io.flutter.plugin.common

/**
 * argument() gives null on non-map arguments, where Flutter reads a JSONObject or throws
 * ClassCastException.
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** The value under [key] when the arguments are a map, else null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
