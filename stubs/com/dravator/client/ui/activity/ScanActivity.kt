// Stand-in for the dravator client's camera scanner (not served): the user types what the code holds, and
// "确定" returns it as KEY_RESULT with RESULT_OK.
package com.dravator.client.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class ScanActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = EditText(this)
        val done = Button(this)
        done.text = "确定"
        done.setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("KEY_RESULT", text.text.toString()))
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(text)
        layout.addView(done)
        setContentView(layout)
    }
}
