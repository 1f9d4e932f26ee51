/*
 * Packages registration of a DRM session listener on an AutoMediaSource's wrapped media source as
 * a callable.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.os.Handler
import com.google.android.exoplayer2.drm.DrmSessionEventListener

internal class AddDrmEventListenerCallback(
    private val source: AutoStreamFactory.AutoMediaSource,
    private val handler: Handler,
    private val eventListener: DrmSessionEventListener
) : () -> Unit? {
    /**
     * Returns null and registers nothing while mediaSource is null.
     */
    override fun invoke(): Unit? = source.mediaSource?.addDrmEventListener(handler, eventListener)
}
