// Stand-in for the DCloud uniMP SDK (not served): the settings the SDK is initialised with.
package io.dcloud.feature.sdk

class DCSDKInitConfig private constructor() {
    var isCapsule = false
    var menuDefFontSize: String? = null
    var menuDefFontColor: String? = null
    var menuDefFontWeight: String? = null
    var isEnableBackground = false
    var menuActionSheetItems: List<MenuActionSheetItem> = emptyList()

    class Builder {
        private val config = DCSDKInitConfig()

        fun setCapsule(capsule: Boolean) = apply { config.isCapsule = capsule }
        fun setMenuDefFontSize(size: String) = apply { config.menuDefFontSize = size }
        fun setMenuDefFontColor(color: String) = apply { config.menuDefFontColor = color }
        fun setMenuDefFontWeight(weight: String) = apply { config.menuDefFontWeight = weight }
        fun setEnableBackground(enable: Boolean) = apply { config.isEnableBackground = enable }
        fun setMenuActionSheetItems(items: List<MenuActionSheetItem>) = apply { config.menuActionSheetItems = items }
        fun build() = config
    }
}
