package com.calletro.plugin.xray.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ShareHelper {
    @JvmStatic
    fun copyToClip(context: Context, text: String, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
