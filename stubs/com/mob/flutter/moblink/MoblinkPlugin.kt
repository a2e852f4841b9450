// Stand-in for MobLink's Flutter plugin (not served): its scene listener, which MyApplication installs.
package com.mob.flutter.moblink

class MoblinkPlugin {
    class SceneListener
}
