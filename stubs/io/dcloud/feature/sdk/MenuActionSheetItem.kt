// Stand-in for the DCloud uniMP SDK (not served): an item of the capsule menu; its id reaches the menu callback.
package io.dcloud.feature.sdk

class MenuActionSheetItem(val title: String, val id: String)
