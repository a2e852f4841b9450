/*
 * Reads the script line by line, skipping blanks and # comments, dispatches each on its first
 * word, and then prints what that line caused: new questions to Dart, started activities and the
 * latest toast.
 */
package com.galvovex.product

import io.dcloud.feature.sdk.DCUniMPSDK
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The README's start: runs MainActivity and plays the Dart side from the file that -Dexample names, one line each:
 * "channel method [JSON arguments]" calls the platform, "answer channel method JSON" is what Dart answers when the
 * platform asks it, "uniapp appId event [JSON data]" is an event a running mini program sends.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val dart = DartSide()
        for (line in File(System.getProperty("example", "example.txt")).readLines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            println(line)
            // With limit 4 the JSON in the fourth word stays whole even when it has spaces; a call
            // line is split again with limit 3 because its JSON starts at the third word.
            val words = line.split(" ", limit = 4)
            val asked = dart.asked.size
            val toasts = ShadowToast.shownToastCount()
            when (words[0]) {
                "answer" -> dart.answers["${words[1]} ${words[2]}"] = json(words.getOrNull(3))
                "uniapp" -> {
                    // An appId that is not running gives null, and the event is skipped.
                    val mp = MyApplication.instance.appPlugin?.mapOfIUniMPS?.get(words[1]) as DCUniMPSDK.UniMP?
                    mp?.fireEvent(words[2], json(words.getOrNull(3))) { println("  mini program gets: $it") }
                    dart.idle()
                }
                else -> {
                    val reply = dart.call(words[0], words[1], json(line.split(" ", limit = 3).getOrNull(2)))
                    println("  reply: ${reply.text ?: "(none)"}")
                }
            }
            dart.asked.drop(asked).forEach { println("  platform asks Dart: $it") }
            // generateSequence stops at the first null, so this drains every activity started by
            // the line.
            generateSequence { shadowOf(dart.activity.application).nextStartedActivity }
                .forEach { println("  starts: ${it.component?.className ?: it}") }
            if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    private fun json(text: String?): Any? = text?.let { plain(JSONTokener(it).nextValue()) }

    /**
     * Turns org.json values into Kotlin maps and lists, and JSON null into null, so arguments go
     * to the channel as plain Kotlin values.
     */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
