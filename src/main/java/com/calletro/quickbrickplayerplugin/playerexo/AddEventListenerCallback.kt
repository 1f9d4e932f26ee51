/*
 * Packages registration of a media source event listener, delivered through the given Handler, as
 * a callable.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.os.Handler
import com.google.android.exoplayer2.source.MediaSourceEventListener

internal class AddEventListenerCallback(
    private val source: AutoStreamFactory.AutoMediaSource,
    private val handler: Handler,
    private val eventListener: MediaSourceEventListener
) : () -> Unit? {
    /**
     * Returns null and registers nothing while mediaSource is null.
     */
    override fun invoke(): Unit? = source.mediaSource?.addEventListener(handler, eventListener)
}
