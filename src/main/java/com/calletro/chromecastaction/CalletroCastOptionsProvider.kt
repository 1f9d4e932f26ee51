/*
 * Supplies the Cast receiver application id: it uses the value configured in the running
 * chromecast action plugin, and falls back to the parent provider's id when that value is null or
 * empty.
 */
package com.calletro.chromecastaction

import android.content.Context

import com.reactnative.googlecast.GoogleCastOptionsProvider

class CalletroCastOptionsProvider : GoogleCastOptionsProvider() {

    override fun getReceiverApplicationId(context: Context?): String {
        ChromecastActionPlugin.getInstance()?.getChromecastAppId().let {
            return if (it.isNullOrEmpty()) {
                super.getReceiverApplicationId(context)
            } else {
                it
            }
        }
    }
}
