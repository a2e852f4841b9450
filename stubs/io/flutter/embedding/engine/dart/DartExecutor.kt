// Stand-in for Flutter's engine (not served): in place of the Dart VM, the example or a test plays the Dart side
// here: invokePlatform() calls a channel's platform handler, setDartHandler() answers the platform's calls.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    private val platformHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) platformHandlers.remove(channel) else platformHandlers[channel] = handler
    }

    override fun send(channel: String, call: MethodCall, result: MethodChannel.Result?) {
        val reply = result ?: NoReply
        // The Dart handler runs at once on the calling thread, whereas Flutter encodes the call
        // and the reply arrives later on the platform thread.
        dartHandlers[channel]?.onMethodCall(call, reply) ?: reply.notImplemented()
    }

    /** Dart side: answers the platform's calls on [channel]. */
    fun setDartHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) dartHandlers.remove(channel) else dartHandlers[channel] = handler
    }

    /** Dart side: calls the platform on [channel]; with no handler there the reply is notImplemented. */
    fun invokePlatform(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        platformHandlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }

    private object NoReply : MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }
}
