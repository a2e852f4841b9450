/*
 * Gates the exchange on the phone number: an empty phone shows a bind-phone toast on the plugin's
 * activity, and any other value is forwarded to phoneResult.
 */
package net.dravator.xycloud.dravator_xycloud

import android.widget.Toast

internal class ScanPhoneCallback(
    private val plugin: DravatorXycloudPlugin,
    private val phoneResult: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(phone: String) {
        if (phone.isEmpty()) {
            Toast.makeText(plugin.activity, "请绑定手机号", Toast.LENGTH_SHORT).show()
        } else {
            phoneResult(phone)
        }
    }
}
