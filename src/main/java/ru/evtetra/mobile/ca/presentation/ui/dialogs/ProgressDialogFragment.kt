/*
 * Shows a blocking progress dialog whose message is kept in the fragment's arguments, so it
 * survives recreation. The hosting activity must implement OnCancelListener, which onAttach
 * enforces, and onCancel passes the fragment's tag back when the user cancels.
 */
package ru.evtetra.mobile.ca.presentation.ui.dialogs

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment

import ru.evtetra.mobile.R

class ProgressDialogFragment : DialogFragment() {

    companion object {
        private const val MSG = "msg"

        fun newInstants(msg: String): ProgressDialogFragment = ProgressDialogFragment().also { fragment ->
            fragment.arguments = Bundle().also { args -> args.putString(MSG, msg) }
        }
    }

    private val msg get() = arguments?.getString(MSG) ?: ""

    var cancelListener: OnCancelListener? = null

    /**
     * Builds a platform ProgressDialog with the app's ProgressBar style instead of inflating a
     * layout of its own.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            ProgressDialog(activity, R.style.ProgressBar).also {
                it.setMessage(msg)
            }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context !is OnCancelListener) throw NotImplementedError("you must be implement OnCancelListener")
        cancelListener = context
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        cancelListener?.onCancelProgressDialog(tag)
    }

    interface OnCancelListener {
        fun onCancelProgressDialog(tag: String?)
    }
}
