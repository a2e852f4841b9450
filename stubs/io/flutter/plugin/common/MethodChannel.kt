// Stand-in for Flutter's engine (not served): a named channel over the in-process BinaryMessenger.
package io.flutter.plugin.common

/**
 * Unlike Flutter's MethodChannel, this one takes no MethodCodec, so each call goes to the
 * messenger unencoded.
 */
class MethodChannel(private val messenger: BinaryMessenger, val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, MethodCall(method, arguments), callback)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
