/*
 * Shows one bonus-history entry: a description, the transaction date, an optional expiry date and
 * a signed, coloured amount. The views are found once when the holder is built, and bind then only
 * sets their text and colour.
 */
package ru.evtetra.mobile.ca.presentation.ui.adapters.holders

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusHistoryItem
import ru.evtetra.mobile.redesign.utils.DateTimeUtils

class BonusHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvDescription = itemView.findViewById<TextView>(R.id.descriptionTv)
    private val tvDate = itemView.findViewById<TextView>(R.id.dateTv)
    private val tvAmount = itemView.findViewById<TextView>(R.id.amountTv)
    private val tvExpireDate = itemView.findViewById<TextView>(R.id.expireDateTv)

    fun bind(item: BonusHistoryItem) {
        tvDescription.text = item.description
        // The stored date string is parsed and then written again in day-and-month form. The
        // expiry date below also gets the year.
        tvDate.text = DateTimeUtils.formatDateToString(DateTimeUtils.formatStringToDate(item.date), DateTimeUtils.DATE_FORMAT_D_MMMM)
        val expireDateString = item.expireDate
        // The expiry text is filled in when an expiry date is present and non-empty, and cleared otherwise.
        if (expireDateString != null && expireDateString.isNotEmpty()) tvExpireDate.text = "(до ${DateTimeUtils.formatDateToString(DateTimeUtils.formatStringToDate(expireDateString), DateTimeUtils.DATE_FORMAT_D_MMMM_YYYY)})"
        else tvExpireDate.text = ""
        // Only positive amounts get an explicit "+ " and green. Zero and negative amounts show as
        // they are in red, so -50 reads "-50" and 0 reads "0".
        if (item.amount > 0) {
            tvAmount.text = "+ ${item.amount}"
            tvAmount.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
        } else {
            tvAmount.text = "${item.amount}"
            tvAmount.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_oferta))
        }
    }
}
