// Stand-in for the DCloud uniMP SDK (not served): a mini program the host opened.
package io.dcloud.feature.sdk.Interface

interface IUniMP {
    val isRuning: Boolean
    fun showUniMP()
    fun hideUniMP()
    fun sendUniMPEvent(event: String, data: Any?)
}
