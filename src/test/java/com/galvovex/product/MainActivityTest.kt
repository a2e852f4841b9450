/*
 * Checks what one MainActivity start leaves: AppPlugin registered and the same instance on
 * MyApplication, the xycloud plugin present, a MobLink scene listener set, and both channels
 * answering unknown methods with notImplemented.
 */
package com.galvovex.product

import com.galvovex.mediacloud.AppPlugin
import com.mob.moblink.MobLink
import net.dravator.xycloud.dravator_xycloud.DravatorXycloudPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startAttachesBothPluginsAndHandsAppPluginToTheApplication() {
        val dart = DartSide()
        val plugins = dart.activity.flutterEngine.plugins
        // assertSame, because the application must hold the very instance the engine uses.
        assertSame(MyApplication.instance.appPlugin, plugins.get(AppPlugin::class.java))
        assertNotNull(plugins.get(DravatorXycloudPlugin::class.java))
        assertNotNull(MobLink.sceneListener)
        assertEquals("notImplemented", dart.call("AppPlugin", "nothing").text)
        assertEquals("notImplemented", dart.call("dravator_xycloud", "nothing").text)
    }
}
