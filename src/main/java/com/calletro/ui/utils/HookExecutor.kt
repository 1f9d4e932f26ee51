/*
 * Runs plugin hooks one at a time on the UI thread and reports when the queue is empty.
 * runAppHooks and runConsent each turn every plugin into a callback-style function through
 * callPlugin, which logs start and end milestones around the real call. They queue these functions
 * in an ArrayDeque and hand it to HookExecutor. Constructing a HookExecutor starts draining the
 * queue at once. Each hook must call its completion or error callback, or the queue stalls and
 * onComplete never runs.
 */
package com.calletro.ui.utils

import android.app.Activity
import com.calletro.callbacks.CompletionCallback
import com.calletro.debugging.MilestoneLogger
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.cmp.IUserConsent
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.util.APLogger
import java.util.ArrayDeque

/**
 * Runs the given application loader hooks through a [HookExecutor]
 */
fun runAppHooks(
    activity: Activity,
    hooks: List<PluginManager.InitiatedPlugin>,
    onComplete: CompletionCallback,
    isAppReady: Boolean
) {
    // Picks executeOnApplicationReady or executeOnStartup by isAppReady; the error callback is
    // unused, so these hooks can only report completion.
    val caller = PluginCaller { p, onPluginComplete, _ ->
        val instance = p.instance as ApplicationLoaderHookUpI
        if (isAppReady) {
            instance.executeOnApplicationReady(activity) {
                onPluginComplete()
            }
        } else {
            instance.executeOnStartup(activity) {
                onPluginComplete()
            }
        }
    }

    // Label sent as "hook_type" in milestones.
    val hookType = if (isAppReady) "post" else "pre"
    val queue = ArrayDeque(hooks.map { callPlugin(it, caller, hookType) })
    // Construction alone starts execution, so the instance need not be kept.
    HookExecutor(activity, queue, onComplete)
}

fun runConsent(activity: Activity, hooks: List<PluginManager.InitiatedPlugin>, onComplete: CompletionCallback) {
    val caller = PluginCaller { p, onPluginComplete, onPluginError ->
        val instance = p.instance as IUserConsent
        instance.presentStartupNotice(activity, object : IUserConsent.IListener {
            override fun onComplete() {
                onPluginComplete()
            }

            override fun onError(error: String, e: Throwable?) {
                onPluginError(error, e)
            }

        })
    }
    // Consent hooks are always labelled "post".
    val queue = ArrayDeque(hooks.map { callPlugin(it, caller, "post") })
    HookExecutor(activity, queue, onComplete)
}

private fun callPlugin(
    plugin: PluginManager.InitiatedPlugin,
    caller: PluginCaller,
    hookType: String
): (onComplete: () -> Unit, onError: (String, Throwable?) -> Unit) -> Unit {
    return { onComplete, onError ->
        val map = mapOf("plugin_id" to plugin.plugin.identifier, "hook_type" to hookType)
        // hook_duration is measured from here; e.g. start 1000 ms, completion 1250 ms gives "250".
        // The error path logs no hook_ended.
        val startTs = System.currentTimeMillis()
        // reports the hook duration before passing completion on
        val onCompleteGuarded: () -> Unit = {
            val durationMs = System.currentTimeMillis() - startTs
            MilestoneLogger.onMilestone("hook_ended", map + mapOf("hook_duration" to durationMs.toString()))
            onComplete()
        }
        MilestoneLogger.logMilestone("hook_started", map, startTs)
        caller.call(plugin, onCompleteGuarded, onError)
    }
}

/**
 * Implementations receive the plugin and should call one of the two callbacks exactly once.
 */
fun interface PluginCaller {
    fun call(plugin: PluginManager.InitiatedPlugin, onComplete: () -> Unit, onError: (String, Throwable?) -> Unit)
}

/**
 * Runs the queued hooks one after the other on the activity's UI thread, then calls [onComplete]. A hook that
 * fails is logged and the next one runs.
 */
class HookExecutor(
    private val activity: Activity,
    private val hooks: ArrayDeque<(onComplete: () -> Unit, onError: (String, Throwable?) -> Unit) -> Unit>,
    private val onComplete: CompletionCallback
) {
    init {
        next()
    }

    private fun next() {
        activity.runOnUiThread {
            // An empty queue, including an empty hooks list, calls onComplete right away.
            val hook = hooks.pollFirst() ?: return@runOnUiThread onComplete.onComplete()
            // A failure is logged and the next hook still runs. A hook that completes
            // synchronously re-enters next() directly, because runOnUiThread runs at once when
            // already on the UI thread.
            hook({ next() }, { error, e ->
                APLogger.error("HookExecutor", "Hook failed: $error", e)
                next()
            })
        }
    }
}
