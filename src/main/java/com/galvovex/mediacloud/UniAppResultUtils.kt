/*
 * Builds a JSON envelope with "code" and "result" keys, prints it and returns it as a string.
 */
package com.galvovex.mediacloud

import org.json.JSONObject

object UniAppResultUtils {
    fun getSimpleResult(data: Any?, code: Int = 0): String {
        val result = JSONObject()
        result.put("code", code)
        result.put("result", data)
        println("------------>>>  $result")
        return result.toString()
    }

    fun getJsonResult(data: Any?, code: Int = 0): String {
        val result = JSONObject()
        result.put("code", code)
        // The string form of data must parse as a JSON object, otherwise JSONObject throws; null
        // becomes "null" and throws.
        result.put("result", JSONObject(data.toString()))
        println("------------>>>  $result")
        return result.toString()
    }
}
