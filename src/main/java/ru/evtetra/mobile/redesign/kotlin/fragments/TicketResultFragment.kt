package ru.evtetra.mobile.redesign.kotlin.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResult
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketResultModel
import ru.evtetra.mobile.redesign.views.TicketResultView

/**
 * One page of the ticket check results: the result of one ticket, shown against the query that
 * produced it.
 */
class TicketResultFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_ticket_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are set by newInstance; the view reads the game and mode from the model.
        val result = arguments!!.getSerializable(ARG_RESULT) as TicketCheckResult
        val model = arguments!!.getSerializable(ARG_MODEL) as TicketResultModel
        view.findViewById<TicketResultView>(R.id.ticketResultView).withTicketResultModel(requireActivity(), result, model)
    }

    companion object {
        private const val ARG_RESULT = "result"
        private const val ARG_MODEL = "model"

        fun newInstance(result: TicketCheckResult, model: TicketResultModel?): TicketResultFragment =
                TicketResultFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_RESULT, result)
                        putSerializable(ARG_MODEL, model)
                    }
                }
    }
}
