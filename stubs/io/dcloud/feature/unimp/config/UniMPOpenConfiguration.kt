// Stand-in for the DCloud uniMP SDK (not served): how a mini program is opened: its page, arguments and extra data.
package io.dcloud.feature.unimp.config

import org.json.JSONObject

class UniMPOpenConfiguration {
    val extraData = JSONObject()
    val arguments = JSONObject()
    var path: String? = null
}
