/*
 * Holds its own Result rather than the plugin's shared activityResult, so replying leaves any
 * pending scan untouched.
 */
package net.dravator.xycloud.dravator_xycloud

import io.flutter.plugin.common.MethodChannel

/**
 * Replies to the method call that asked for the scan result to be handled.
 */
internal class OnMethodCallCallback(private val result: MethodChannel.Result) : (String?) -> Unit {

    override fun invoke(reply: String?) {
        result.success(reply)
    }
}
