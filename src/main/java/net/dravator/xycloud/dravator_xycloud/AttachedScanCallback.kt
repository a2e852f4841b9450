/*
 * Clears the plugin's activityResult after replying, so any later invoke finds null and the safe
 * call does nothing.
 */
package net.dravator.xycloud.dravator_xycloud

/**
 * Replies to the pending openScanPage call with the handled scan result, once.
 */
internal class AttachedScanCallback(private val plugin: DravatorXycloudPlugin) : (String?) -> Unit {

    override fun invoke(reply: String?) {
        plugin.activityResult?.success(reply)
        plugin.activityResult = null
    }
}
