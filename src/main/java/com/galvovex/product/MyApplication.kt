/*
 * Application class that exposes itself through a static instance and registers a scene-restore
 * listener at startup.
 */
package com.galvovex.product

import android.app.Application
import com.galvovex.mediacloud.AppPlugin
import com.mob.flutter.moblink.MoblinkPlugin
import com.mob.moblink.MobLink

class MyApplication : Application() {

    var appPlugin: AppPlugin? = null

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this line runs throws.
        instance = this;
        MobLink.setRestoreSceneListener(MoblinkPlugin.SceneListener())
    }

    companion object {
        @JvmStatic
        lateinit var instance: MyApplication
    }

}
