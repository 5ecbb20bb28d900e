/*
 * Shows a simple message dialog whose title, message and button labels travel in the fragment's
 * arguments, so they are restored when the system recreates the fragment. newInstants fills the
 * bundle, the private getters read it back, and onViewCreated binds the values to the inflated
 * layout. The hosting activity must implement OnInteractListener: onAttach stores it and onDetach
 * drops it. Every button click or cancel is reported with the fragment's tag, so one host can tell
 * several dialogs apart.
 */
package ru.evtetra.mobile.ca.presentation.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import kotlinx.android.synthetic.main.dialog_fragment_common.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.utils.visible

class CommonDialogFragment : DialogFragment() {

    companion object {
        private const val TITLE = "title"
        private const val MSG = "msg"
        private const val POSITIVE_TEXT = "positive_text"
        private const val NEGATIVE_TEXT = "negative_text"

        /**
         * Title, positive and negative may be null, and a null button label later hides that
         * button; msg is required.
         */
        fun newInstants(title: String? = null, msg: String,
                        positive: String? = null, negative: String? = null): CommonDialogFragment =
                CommonDialogFragment().also { fragment ->
                    fragment.arguments = Bundle().also { args ->
                        args.putString(TITLE, title)
                        args.putString(MSG, msg)
                        args.putString(POSITIVE_TEXT, positive)
                        args.putString(NEGATIVE_TEXT, negative)
                    }
                }
    }

    private val title get() = arguments?.getString(TITLE)
    /**
     * Falls back to an empty message when no arguments were set.
     */
    private val msg get() = arguments?.getString(MSG) ?: ""
    private val positive get() = arguments?.getString(POSITIVE_TEXT)
    private val negative get() = arguments?.getString(NEGATIVE_TEXT)

    private var interactListener: OnInteractListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_fragment_common, container)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState).also {
                // Removes the platform title bar, so the title is shown only by the layout's own
                // tvTitle.
                it.window.requestFeature(Window.FEATURE_NO_TITLE)
                it.setCanceledOnTouchOutside(true)
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle.text = title
        tvDescription.text = msg

        // Only null hides a button; an empty string still shows it with no text. The click
        // handlers only notify the listener and do not dismiss the dialog here.
        if (positive == null) btnPositive.visible(false)
        else {
            btnPositive.text = positive
            btnPositive.setOnClickListener { interactListener?.onClickPositiveCommonDialog(tag) }
        }

        if (negative == null) btnNegative.visible(false)
        else {
            btnNegative.text = negative
            btnNegative.setOnClickListener { interactListener?.onClickNegativeCommonDialog(tag) }
        }
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        interactListener?.onCancelCommonDialog(tag)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context !is OnInteractListener) throw NotImplementedError("you must be implement OnClickListener")
        interactListener = context
    }

    override fun onDetach() {
        interactListener = null
        super.onDetach()
    }

    interface OnInteractListener {
        fun onClickPositiveCommonDialog(tag: String?)
        fun onCancelCommonDialog(tag: String?)
        fun onClickNegativeCommonDialog(tag: String?)
    }
}
