/*
 * An empty id, as GetUserIdCallback gives for a missing user, yields false.
 */
package net.dravator.xycloud.dravator_xycloud

/**
 * A user counts as logged in when the user id is not empty.
 */
internal class IsLoginCallback(private val callback: (Boolean) -> Unit) : (String) -> Unit {

    override fun invoke(userId: String) {
        callback(userId.isNotEmpty())
    }
}
