/*
 * Singleton function object that accepts a nullable string map and discards it.
 */
package net.dravator.xycloud.dravator_xycloud

internal object CheckAndGoLoginResult : (Map<String, String>?) -> Unit {

    // 不处理登录返回的结果
    override fun invoke(map: Map<String, String>?) {
    }
}
