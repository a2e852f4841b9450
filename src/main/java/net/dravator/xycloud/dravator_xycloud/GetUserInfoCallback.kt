/*
 * Adapts a MethodChannel.Result to a map callback; GetTokenCallback is the same class.
 */
package net.dravator.xycloud.dravator_xycloud

import io.flutter.plugin.common.MethodChannel

/**
 * Hands Flutter's map reply on; a null or other reply gives an empty map. Errors are dropped and the callback
 * does not fire.
 */
internal class GetUserInfoCallback(private val callback: (Map<String, String>) -> Unit) : MethodChannel.Result {

    @Suppress("UNCHECKED_CAST")
    override fun success(result: Any?) {
        // The cast is unchecked, so any map passes even with non-string values; anything else,
        // null included, becomes an empty map.
        callback(result as? Map<String, String> ?: emptyMap())
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

    override fun notImplemented() {}
}
