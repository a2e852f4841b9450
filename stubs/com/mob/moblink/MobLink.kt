// Stand-in for MobLink (not served): keeps the listener that restores a scene opened from a link; no links arrive.
package com.mob.moblink

import com.mob.flutter.moblink.MoblinkPlugin

object MobLink {
    var sceneListener: MoblinkPlugin.SceneListener? = null
        private set

    @JvmStatic
    fun setRestoreSceneListener(listener: MoblinkPlugin.SceneListener) {
        sceneListener = listener
    }
}
