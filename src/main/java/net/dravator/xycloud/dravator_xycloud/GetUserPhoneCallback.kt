/*
 * Adapts a user-info map to a phone callback, passing its userPhone entry or an empty string.
 */
package net.dravator.xycloud.dravator_xycloud

internal class GetUserPhoneCallback(private val callback: (String) -> Unit) :
    (Map<String, String>?) -> Unit {

    override fun invoke(map: Map<String, String>?) {
        callback(map?.get("userPhone") ?: "")
    }
}
