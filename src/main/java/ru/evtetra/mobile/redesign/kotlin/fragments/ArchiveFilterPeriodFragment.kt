/*
 * Shows a start/end date pair for filtering an archive and reports each date to the hosting
 * ArchiveFilterActivity through setDates, tagged 1 for start and 2 for end. newInstance packs the
 * game name and, in DATE mode only, start and end strings into the arguments. onViewCreated reads
 * those arguments to fill the two labels and the firstDate/secondDate calendars, or builds a
 * default span ending today. Tapping either row opens ChooseDateDialog with both current
 * calendars, and a chosen date replaces the matching field, label and activity value. The host
 * must be an ArchiveFilterActivity, or the casts throw ClassCastException.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import java.util.Calendar

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.dialogs.ChooseDateDialog
import ru.evtetra.mobile.redesign.kotlin.ArchiveFilterActivity
import ru.evtetra.mobile.redesign.kotlin.models.archive.Date
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterMode
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.RobotoTextView

class ArchiveFilterPeriodFragment : Fragment() {
    private var firstDate: Calendar? = null
    private var secondDate: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.archive_filter_period, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        firstDate = Calendar.getInstance()
        secondDate = Calendar.getInstance()
        // Arguments must exist and hold "game", as newInstance always writes it; a fragment
        // created without them fails here.
        val gameType = GameType.getGameType(arguments!!.getString("game"))
        var simpleDate1 : String?
        var simpleDate2 : String?

        if (arguments!!.containsKey("startDate")) {
            // dates come as "yyyy-MM-dd"
            simpleDate1 = arguments!!.getString("startDate")
            // Fixed offsets assume the yyyy-MM-dd layout: characters 0-3 are the year, 5-6 the
            // month and 8-9 the day, and the label is rebuilt as dd.MM.yyyy.
            val year = simpleDate1!!.substring(0, 4)
            var month = simpleDate1.substring(5, 7)
            var day = simpleDate1.substring(8, 10)
            val firstDateText = "$day.$month.$year"

            requireView().findViewById<RobotoTextView>(R.id.date1).text = firstDateText
            // A month "03" becomes "3", is parsed to 3 and then lowered by one to Calendar index
            // 2.
            if (month.startsWith("0"))
                month = month.substring(1, month.length)
            if (day.startsWith("0"))
                day = day.substring(1, day.length)
            // Calendar months are zero-based
            firstDate!!.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day))

            // endDate is read whenever startDate exists; newInstance only ever writes the two keys
            // together.
            simpleDate2 = arguments!!.getString("endDate")
            val year2 = simpleDate2!!.substring(0, 4)
            var month2 = simpleDate2.substring(5, 7)
            var day2 = simpleDate2.substring(8, 10)
            val secondDateText = "$day2.$month2.$year2"

            requireView().findViewById<RobotoTextView>(R.id.date2).text = secondDateText

            if (month2.startsWith("0"))
                month2 = month2.substring(1, month2.length)
            if (day2.startsWith("0"))
                day2 = day2.substring(1, day2.length)
            secondDate!!.set(Integer.parseInt(year2), Integer.parseInt(month2) - 1, Integer.parseInt(day2))
        } else {
            firstDate = Calendar.getInstance()
            // Speed games default to the last three days, all others to the last three months,
            // counted back from now.
            firstDate!!.add(if (gameType.isSpeed) Calendar.DATE else Calendar.MONTH, -3)
            // Here simpleDate1 and simpleDate2 hold the display form from Helpers, while the other
            // branch keeps the raw argument strings; both then pass through
            // getSimpleDrawDateStringForApi below.
            simpleDate1 = Helpers.getSimpleDrawDateString(firstDate!!)
            simpleDate2 = Helpers.getSimpleDrawDateString(Calendar.getInstance())

            requireView().findViewById<RobotoTextView>(R.id.date1).text = simpleDate1
            requireView().findViewById<RobotoTextView>(R.id.date2).text = simpleDate2
        }

        (activity as ArchiveFilterActivity).setDates(Date(1, Helpers.getSimpleDrawDateStringForApi(simpleDate1)))
        (activity as ArchiveFilterActivity).setDates(Date(2, Helpers.getSimpleDrawDateStringForApi(simpleDate2)))

        // The first row edits the start date and the second row edits the end date, both through
        // the same dialog method.
        requireView().findViewById<RelativeLayout>(R.id.number1).setOnClickListener {
            showDate1Dialog(true, gameType)
        }

        requireView().findViewById<RelativeLayout>(R.id.number2).setOnClickListener {
            showDate1Dialog(false, gameType)
        }
    }

    /**
     * Both calendars go to the dialog on every call, so it receives the current other bound
     * together with the one being edited. The listener is attached after show(). On a pick, the
     * dialog is dismissed, and the returned calendar replaces the matching field, label text and
     * activity value.
     */
    @SuppressLint("WrongConstant")
    private fun showDate1Dialog(isFirst: Boolean, gameType: GameType) {
        // dialog mode for the start / end date picker
        val dialog = ChooseDateDialog(context,
                if (isFirst) 522 else 114,
                gameType, firstDate, secondDate)

        dialog.show()
        dialog.setOnDateChosenListener {
            dialog.dismiss()
            if (isFirst) {
                firstDate = it
                requireView().findViewById<RobotoTextView>(R.id.date1).text = Helpers.getSimpleDrawDateString(it)
                (activity as ArchiveFilterActivity).setDates(Date(1, Helpers.getSimpleDrawDateStringForApi(it)))
            } else {
                secondDate = it
                requireView().findViewById<RobotoTextView>(R.id.date2).text = Helpers.getSimpleDrawDateString(it)
                (activity as ArchiveFilterActivity).setDates(Date(2, Helpers.getSimpleDrawDateStringForApi(it)))
            }
        }
    }

    companion object {
        /**
         * The returned fragment carries its state only in arguments, so onViewCreated can read it
         * after the fragment is recreated.
         */
        fun newInstance(gameType: GameType, parameters: FilterParameters?) = ArchiveFilterPeriodFragment().apply {
            arguments = Bundle().apply {
                putString("game", gameType.getName())
                // Only DATE mode carries dates; any other mode, or null parameters, leaves the
                // fragment on its default span.
                if (parameters != null && parameters.mode == FilterMode.DATE) {
                    putString("startDate", parameters.startDate)
                    putString("endDate", parameters.endDate)
                }
            }
        }
    }
}
