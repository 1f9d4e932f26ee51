/*
 * Packages removing a DRM session listener from an AutoMediaSource's wrapped media source as a
 * callable, yielding null when mediaSource is null.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import com.google.android.exoplayer2.drm.DrmSessionEventListener

internal class RemoveDrmEventListenerCallback(
    private val source: AutoStreamFactory.AutoMediaSource,
    private val eventListener: DrmSessionEventListener
) : () -> Unit? {
    override fun invoke(): Unit? = source.mediaSource?.removeDrmEventListener(eventListener)
}
