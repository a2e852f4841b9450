// Stand-in for Flutter's engine (not served): the messenger that joins a channel's platform side and its Dart side
// inside the process; the real one carries encoded messages to the Dart VM.
package io.flutter.plugin.common

interface BinaryMessenger {
    /** Platform side: [handler] answers Dart's calls on [channel]; null removes it. */
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** Platform side: asks Dart on [channel]; with no Dart answer the reply is notImplemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result?)
}
