// Stand-in for the DCloud uniMP SDK (not served): the wgt package to release and its password.
package io.dcloud.feature.unimp.config

class UniMPReleaseConfiguration {
    var wgtPath: String? = null
    var password: String? = null
}
