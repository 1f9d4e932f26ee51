package com.calletro.ui.quickbrick

import com.calletro.ui.quickbrick.modules.ReactNativeAppLoaderBridge
import com.calletro.ui.quickbrick.viewtracker.ReactNativeViewTracker
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The app shell's native modules: the app loader bridge and the view tracker.
 */
class QuickBrickPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
        listOf(ReactNativeAppLoaderBridge(context), ReactNativeViewTracker(context))

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
