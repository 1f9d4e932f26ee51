package com.calletro.plugin.xray.ui

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calletro.debugging.DebugFeatures

/**
 * HTTP tools: the debug domain rules ("redirect", one "host=new host" a line), kept when the screen closes.
 */
class HttpToolsActivity : AppCompatActivity() {
    private lateinit var rules: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "HTTP tools"
        rules = EditText(this).apply { setText(DebugFeatures.getStringValue("redirect")) }
        setContentView(rules)
    }

    override fun onPause() {
        super.onPause()
        DebugFeatures.setStringValue("redirect", rules.text.toString())
    }
}
