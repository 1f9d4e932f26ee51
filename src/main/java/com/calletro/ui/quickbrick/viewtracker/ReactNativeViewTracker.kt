/*
 * Exposes view tracking to React Native JavaScript. startViewTracking and stopViewTracking resolve
 * a React tag to a native View inside a UI block, then add it to or remove it from a named group
 * in an embedded ViewTracker. When the tracker reports changed rectangles for a group, notify
 * converts each pixel rect to dp and packs the rects into a map keyed by view id. It emits that
 * map as a device event named after the group. A null rect passes through as a null entry, which
 * marks a view that went offscreen.
 */
package com.calletro.ui.quickbrick.viewtracker

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.View
import com.calletro.util.APLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIBlock
import com.facebook.react.uimanager.UIManagerModule

class ReactNativeViewTracker(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    /**
     * The anonymous subclass forwards the tracker's change callbacks to this module's private
     * notify, which turns them into JavaScript events.
     */
    private val tracker = object : ViewTracker() {
        override fun notify(group: String, updatedRects: Map<View, Rect?>) {
            this@ReactNativeViewTracker.notify(group, updatedRects)
        }
    }

    companion object {
        const val REACT_CLASS = "ReactNativeViewTracker"
        const val TAG = "ReactNativeViewTracker"

        /**
         * Each edge is converted on its own, and a null rect (a view that is offscreen) stays null
         * rather than becoming a zero rect.
         */
        fun pxToDp(px: Rect?, context: Context): RectF? {
            if (px == null) {
                return null
            } else {
                return RectF(
                    pxToDp(px.left, context),
                    pxToDp(px.top, context),
                    pxToDp(px.right, context),
                    pxToDp(px.bottom, context)
                )
            }
        }

        /**
         * Divides by densityDpi over DisplayMetrics.DENSITY_DEFAULT (160). At 480 dpi the density
         * is 3, so 300 px becomes 100 dp.
         */
        fun pxToDp(px: Int, context: Context): Float {
            val dpi = context.resources.displayMetrics.densityDpi
            val density = dpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
            return px / density
        }

        fun toRN(rect: Rect?): WritableNativeMap? {
            if (rect == null) {
                return null
            } else {
                val map = WritableNativeMap()

                map.putInt("top", rect.top)
                map.putInt("left", rect.left)
                map.putInt("right", rect.right)
                map.putInt("bottom", rect.bottom)

                return map
            }
        }

        /**
         * Values are written as doubles because the dp conversion yields fractions: 101 px at
         * density 3 is about 33.67.
         */
        fun toRN(rect: RectF?): WritableNativeMap? {
            if (rect == null) {
                return null
            } else {
                val map = WritableNativeMap()

                map.putDouble("top", rect.top.toDouble())
                map.putDouble("left", rect.left.toDouble())
                map.putDouble("right", rect.right.toDouble())
                map.putDouble("bottom", rect.bottom.toDouble())

                return map
            }
        }
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Each entry uses the view's id as a string key. JavaScript receives an event such as
     * viewport:feed:update for group feed, and each map value is either a dp rect or null.
     */
    private fun notify(group: String, viewRectangles: Map<View, Rect?>) {
        val rectangles = WritableNativeMap()
        for (viewRectangle in viewRectangles) {
            rectangles.putMap(
                viewRectangle.key.id.toString(),
                toRN(pxToDp(viewRectangle.value, viewRectangle.key.context))
            )
        }

        this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(
                "viewport:" + group + ":update",
                rectangles
            )
    }


    /**
     * Queues the action as a UI block so the tag is resolved on the UI thread. If the resolved
     * view is not an instance of type, the action is skipped without notice. A resolution failure
     * is logged and then rethrown.
     */
    private fun <T> withView(
        reactTag: Int,
        type: Class<T>,
        runnable: (T) -> Unit
    ) {
        // If there is no UIManagerModule, the ?. call does nothing and the request is dropped.
        this.context.getNativeModule(UIManagerModule::class.java)
            ?.addUIBlock(UIBlock {
                try {
                    val view = it.resolveView(reactTag)

                    if (type.isInstance(view)) {
                        runnable(view as T);
                    }
                } catch (e: IllegalViewOperationException) {
                    APLogger.error(TAG, "Error while trying to resolve view or apply action", e);
                    throw e
                }
            })
    }

    /**
     * Adding a view to a group it is already in changes nothing; see ViewTracker.add.
     */
    @ReactMethod
    fun startViewTracking(reactTag: Int, group: String) {
        this.withView(
            reactTag,
            View::class.java
        ) { view: View ->
            this.tracker.add(view, group)
        }
    }

    @ReactMethod
    fun stopViewTracking(reactTag: Int, group: String) {
        this.withView(
            reactTag,
            View::class.java
        ) { view: View ->
            this.tracker.remove(view, group)
        }
    }
}
