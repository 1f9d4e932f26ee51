/*
 * Polls views grouped by name once a second on the main looper. For each group, it reports the
 * views whose fully visible window rectangle changed or that went offscreen. add and remove
 * maintain the groups, starting the polling on the first add and stopping it once no group is
 * left. viewRects keeps the last known rect per view, with null meaning offscreen, and an attach
 * event checks that one view at once. The methods that read or change the maps are synchronized,
 * and subclasses receive results through notify.
 */
package com.calletro.ui.quickbrick.viewtracker

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import com.calletro.util.APLogger

abstract class ViewTracker : View.OnAttachStateChangeListener {
    /**
     * Maps each group name to its views in insertion order. A group is deleted when its last view
     * is removed.
     */
    private var viewGroups = LinkedHashMap<String, MutableSet<View>>()
    /**
     * Holds the last reported rect per view in window coordinates. A null value means the view was
     * reported offscreen, and updateView treats a missing entry the same way.
     */
    private var viewRects = LinkedHashMap<View, Rect?>()

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Fills rect with the view's window bounds and returns true only when the view is attached
        // and fully visible. When it returns false, rect may still hold partial data.
        fun getTrackedRect(view: View, rect: Rect): Boolean {
            if (!view.isAttachedToWindow) {
                return false
            }

            if (!view.getGlobalVisibleRect(rect)) {
                return false
            }

            // getGlobalVisibleRect also returns true for partly visible views;
            // only fully visible views are tracked.
            if (rect.width() != view.width || rect.height() != view.height) {
                return false
            }

            val position = IntArray(2)

            view.getLocationInWindow(position)
            // Replaces the global visible rect with window coordinates: a 100x50 view at window
            // position (10, 20) yields (10, 20, 110, 70).
            rect[position[0], position[1], position[0] + view.width] = position[1] + view.height

            return true
        }
    }

    abstract fun notify(group: String, updatedRects: Map<View, Rect?>)

    @Synchronized
    private fun update() {
        // One scratch rect is reused for every view, which is why updateView stores a copy of it.
        val queryRect = Rect()

        for (viewGroup in this.viewGroups.entries) {
            val updated = ArrayList<View>()
            for (view in viewGroup.value) {
                if (this.updateView(view, queryRect)) {
                    updated.add(view)
                }
            }

            val updatedRects = LinkedHashMap<View, Rect?>()

            for (view in updated) {
                updatedRects[view] = this.viewRects[view]
            }

            if (!updatedRects.isEmpty()) {
                this.notify(viewGroup.key, updatedRects)
            }
        }

        // Reschedules itself every 1000 ms; stopUpdates cancels the pending call.
        this.handler.postDelayed({
            this.update()
        }, 1000)
    }

    /**
     * Returns true when the view's state changed: it went offscreen (its rect is set to null), it
     * appeared for the first time, or its rect moved. An unchanged rect, or a view that is still
     * offscreen, returns false.
     */
    private fun updateView(view: View, queryRect: Rect): Boolean {
        val existingRect = this.viewRects[view]
        if (!getTrackedRect(view, queryRect)) {
            if (existingRect == null) {
                return false
            }

            APLogger.debug(ReactNativeViewTracker.TAG, "View $view is now offscreen")

            this.viewRects[view] = null
            return true
        }

        if (existingRect == queryRect) {
            return false
        } else if (existingRect == null) {
            APLogger.debug(ReactNativeViewTracker.TAG, "View $view is now onscreen")
        } else {
            APLogger.verbose(ReactNativeViewTracker.TAG, "View $view has changed position from $existingRect to $queryRect")
        }

        this.viewRects[view] = Rect(queryRect)

        return true
    }

    @Synchronized
    fun add(view: View, group: String) {
        val wasEmpty = this.viewGroups.isEmpty()

        var viewGroup = this.viewGroups[group];
        if (viewGroup == null) {
            viewGroup = LinkedHashSet();
            this.viewGroups[group] = viewGroup;
        }

        // The attach listener is registered only when the view is new to this group.
        if (viewGroup.add(view)) {
            view.addOnAttachStateChangeListener(this)
        }

        // Polling starts only when the tracker goes from empty to non-empty; later adds rely on
        // the loop that is already running.
        if (wasEmpty) {
            this.startUpdates()
        }
    }

    @Synchronized
    override fun onViewAttachedToWindow(v: View) {
        // Records the current rect at once and notifies the view's groups if it changed.
        if (this.updateView(v, Rect())) {
            for (viewGroup in this.viewGroups.entries) {
                if (viewGroup.value.contains(v)) {
                    this.notify(viewGroup.key, mapOf(v to this.viewRects[v]))
                }
            }
        }
    }

    @Synchronized
    override fun onViewDetachedFromWindow(view: View) {
        // Keeping the rect lets the next poll report the view offscreen, so after reattaching it is
        // reported as newly onscreen.
        if (this.viewRects[view] != null) {
            APLogger.debug(ReactNativeViewTracker.TAG, "View $view is now detached from window")
        }
    }

    @Synchronized
    fun remove(view: View, group: String) {
        val viewGroup = this.viewGroups[group]
        if (viewGroup != null) {
            if (viewGroup.remove(view) && viewGroup.isEmpty()) {
                this.viewGroups.remove(group)
            }
        }

        // The stored rect is dropped only when no other group still tracks the view.
        if (this.viewGroups.values.none { it.contains(view) }) {
            this.viewRects.remove(view)
        }

        view.removeOnAttachStateChangeListener(this)

        // Removes every pending callback and message on the handler, which ends the polling loop.
        if (this.viewGroups.isEmpty()) {
            this.stopUpdates()
        }
    }

    private fun startUpdates(): Boolean {
        return this.handler.post {
            this.update()
        }
    }

    private fun stopUpdates() {
        this.handler.removeCallbacksAndMessages(null)
    }
}
