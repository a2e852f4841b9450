/*
 * Drives a fresh MainActivity's engine through its DartExecutor: call sends a platform method call
 * and drains the main looper, while the handlers set in init log every question in asked before
 * replying.
 */
package com.galvovex.product

import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Dart side of a started MainActivity: calls its channels and answers what the platform asks Dart
 * from [answers] ("channel method" to the answer); a question with no answer gets notImplemented.
 */
class DartSide {
    /**
     * setup runs onCreate, so both plugins are registered before init installs the Dart handlers.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val answers = HashMap<String, Any?>()
    val asked = ArrayList<String>()

    init {
        for (channel in listOf("AppPlugin", "dravator_xycloud")) {
            activity.flutterEngine.dartExecutor.setDartHandler(channel) { call, result ->
                val question = "$channel ${call.method}"
                asked.add("$question ${call.arguments}")
                // containsKey, not get, so an answer stored as null goes back as a null success
                // rather than notImplemented.
                if (answers.containsKey(question)) result.success(answers[question]) else result.notImplemented()
            }
        }
    }

    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        activity.flutterEngine.dartExecutor.invokePlatform(channel, method, arguments, reply)
        idle()
        return reply
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    class Reply : MethodChannel.Result {
        /** What came back, as text; null while there is no reply. */
        var text: String? = null
        var value: Any? = null

        override fun success(result: Any?) {
            value = result
            // String interpolation makes a null success read as the text null, which the tests
            // compare against.
            text = "$result"
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            text = "error $errorCode: $errorMessage"
        }

        override fun notImplemented() {
            text = "notImplemented"
        }
    }
}
