/*
 * Collects a start and end number for a number-mode archive filter and keeps the hosting
 * ArchiveFilterActivity in sync with them. newInstance copies an existing number range into the
 * arguments. onCreateView inflates the layout, and onViewCreated then fills the two EditTexts from
 * those arguments and reports both values to the activity through setNumbers. After that it
 * attaches text watchers that report every edit, and focus listeners that recolor each field's
 * label and underline. The fragment must be hosted by ArchiveFilterActivity, because every cast to
 * it is unchecked.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.EvtetraApp
import ru.evtetra.mobile.redesign.kotlin.ArchiveFilterActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterMode
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters
import ru.evtetra.mobile.redesign.kotlin.models.archive.Number
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ArchiveFilterNumberFragment : Fragment() {

    companion object {
        fun newInstance(filterParameters: FilterParameters?) : ArchiveFilterNumberFragment {
            val arguments = Bundle()

            // Values are copied only when the parameters are in NUMBER mode. For null or other
            // modes the bundle stays empty, so onViewCreated skips restoring and the fields start
            // blank.
            if (filterParameters != null && filterParameters.mode == FilterMode.NUMBER) {
                arguments.putString("startNumber", filterParameters.startNumber)
                arguments.putString("endNumber", filterParameters.endNumber)
            }

            val fragment = ArchiveFilterNumberFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presence of startNumber stands for both keys, since newInstance always writes them
        // together. A fragment built without newInstance has null arguments, and the !! here
        // throws.
        if (arguments!!.containsKey("startNumber")) {
            val startNumber = arguments!!.getString("startNumber")
            val endNumber = arguments!!.getString("endNumber")

            // The fields are filled before any watcher is attached, so setText does not notify the
            // activity. The two explicit setNumbers calls below report the restored values
            // instead.
            val numberFrom = getView()!!.findViewById<EditText>(R.id.date1)
            numberFrom.setText(startNumber)

            val numberTo = getView()!!.findViewById<EditText>(R.id.date2)
            numberTo.setText(endNumber)

            (activity as ArchiveFilterActivity).setNumbers(Number(1, startNumber))
            (activity as ArchiveFilterActivity).setNumbers(Number(2, endNumber))
        }


        val editText1 = getView()!!.findViewById<EditText>(R.id.date1)
        editText1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            // Index 1 is the start number, matching the restore above. Both onTextChanged and
            // afterTextChanged send the same Number, so each edit reaches setNumbers twice with
            // identical text, and an empty field sends an empty string.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { 
                (activity as ArchiveFilterActivity).setNumbers(Number(1, s.toString()))
            }
            override fun afterTextChanged(s: Editable) {
                (activity as ArchiveFilterActivity).setNumbers(Number(1, s.toString()))
            }
        })

        val editText2 = getView()!!.findViewById<EditText>(R.id.date2)
        editText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            // Same as the start field, but with index 2 for the end number.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                (activity as ArchiveFilterActivity).setNumbers(Number(2, s.toString()))
            }
            override fun afterTextChanged(s: Editable) {
                (activity as ArchiveFilterActivity).setNumbers(Number(2, s.toString()))
            }
        })



        val focus1 = getView()!!.findViewById<EditText>(R.id.date1)
        focus1.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The focused start field turns its label text1 and underline view2 yellow_check.
                // Losing focus restores choose_items for the label and black_10 for the underline.
                if (hasFocus) {
                    getView()!!.findViewById<RobotoTextView>(R.id.text1).setTextColor(
                            ContextCompat.getColor(EvtetraApp.context,
                            R.color.yellow_check))
                    getView()!!.findViewById<View>(R.id.view2).setBackgroundColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.yellow_check))
                } else { 
                    getView()!!.findViewById<RobotoTextView>(R.id.text1).setTextColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.choose_items))
                    getView()!!.findViewById<View>(R.id.view2).setBackgroundColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.black_10))
                }
            }
        }
        val focus2 = getView()!!.findViewById<EditText>(R.id.date2)
        focus2.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Mirrors the start field, using label text2 and underline view3 for the end
                // field.
                if (hasFocus) {
                    getView()!!.findViewById<RobotoTextView>(R.id.text2).setTextColor(
                            ContextCompat.getColor(EvtetraApp.context,
                            R.color.yellow_check))
                    getView()!!.findViewById<View>(R.id.view3).setBackgroundColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.yellow_check))
                } else {
                    getView()!!.findViewById<RobotoTextView>(R.id.text2).setTextColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.choose_items))
                    getView()!!.findViewById<View>(R.id.view3).setBackgroundColor(
                            ContextCompat.getColor(EvtetraApp.context,
                                    R.color.black_10))
                }
            }
        }
        // This runs after the focus listeners are set, so a field that held focus is reset to its
        // unfocused colors.
        getView()!!.findViewById<EditText>(R.id.date1).clearFocus()
        getView()!!.findViewById<EditText>(R.id.date2).clearFocus()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.archive_filter_number, container, false)
    }

}
