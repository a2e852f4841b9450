/*
 * Acts only on false: it calls XYCloudManager.login with the given result or, when that is null, a
 * GetUserInfoCallback that feeds CheckAndGoLoginResult.
 */
package net.dravator.xycloud.dravator_xycloud

import io.flutter.plugin.common.MethodChannel

/**
 * Asks Flutter to log in when no user is; the login reply goes to [callback], or is ignored without one.
 */
internal class CheckAndGoLoginCallback(private val callback: MethodChannel.Result?) : (Boolean) -> Unit {

    override fun invoke(isLogin: Boolean) {
        if (!isLogin) {
            XYCloudManager.login(callback ?: GetUserInfoCallback(CheckAndGoLoginResult))
        }
    }
}
