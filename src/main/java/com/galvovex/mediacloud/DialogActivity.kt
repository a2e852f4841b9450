/*
 * Shows a confirmation dialog pinned to the bottom of the screen and filled from intent extras. On
 * "allow" it closes and then sends the extras' action and uniAppID to UniBroadcastReceiver.
 * onCreate reads the extras and wires both buttons. onAttachedToWindow resizes and positions the
 * window.
 */
package com.galvovex.mediacloud

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.galvovex.product.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog)

        // Each extra may be missing. A missing title or tips keeps the layout's text, while a
        // missing action or uniAppID is sent on as null.
        val title = intent.getStringExtra("title")
        val tips = intent.getStringExtra("tips")
        val uniAppID = intent.getStringExtra("uniAppID")
        val action = intent.getStringExtra("action")

        if (title != null) {
            this.findViewById<TextView>(R.id.title).text = title
        }
        if (tips != null) {
            this.findViewById<TextView>(R.id.tips).text = tips
        }

        // The coroutine captures the action and uniAppID locals, so they still reach the broadcast
        // after finish().
        this.findViewById<TextView>(R.id.allow).setOnClickListener {
            finish()
            GlobalScope.launch {
                // Give the dialog time to close before notifying the receiver
                delay(500)
                // The intent names UniBroadcastReceiver as its component, so the broadcast is
                // delivered to that class.
                val intent = Intent(applicationContext, UniBroadcastReceiver::class.java)
                intent.action = "com.galvovex.uniBroadcastReceiver"
                intent.putExtra("action", action)
                intent.putExtra("uniAppID", uniAppID)
                sendBroadcast(intent)
            }
        }

        // Cancel only closes the dialog and sends nothing.
        this.findViewById<TextView>(R.id.cancel).setOnClickListener {
            finish()
        }

    }

    /**
     * By this point the decor view holds window layout params, which the cast relies on.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val decorView: View = window.decorView
        val layoutParams: ViewGroup.LayoutParams = decorView.layoutParams
        (layoutParams as WindowManager.LayoutParams).gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        // The changed params take effect on the attached window only through this call.
        windowManager.updateViewLayout(decorView, layoutParams)
    }

}
