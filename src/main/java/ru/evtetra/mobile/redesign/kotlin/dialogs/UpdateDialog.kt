/*
 * Blocking update dialog. Back press, outside touches and cancel do not close it. The close button
 * only forwards to the listener given to showWithListener; it never dismisses the dialog itself,
 * so closing is up to that listener.
 */
package ru.evtetra.mobile.redesign.kotlin.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.RobotoTextView

class UpdateDialog(context1: Context) : Dialog(context1) {

    private var onCloseButtonListener: OnCloseButtonListener? = null

    /**
     * The listener must be set here before the close button is tapped, or the tap does nothing.
     */
    fun showWithListener(onCloseButtonListener: OnCloseButtonListener) {
        this.onCloseButtonListener = onCloseButtonListener
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<RobotoTextView>(R.id.close).setOnClickListener {
            onCloseButtonListener?.onClose()
        }

    }

    // Back press is ignored so the dialog cannot be dismissed
    override fun onBackPressed() {

    }

    override fun show() {
        // The guard stops a second show of a visible dialog, but doKeepDialog runs on every call.
        if (!isShowing) {
            super.show()
        }

        Helpers.doKeepDialog(this)
    }

    interface OnCloseButtonListener {
        fun onClose()
    }
}
