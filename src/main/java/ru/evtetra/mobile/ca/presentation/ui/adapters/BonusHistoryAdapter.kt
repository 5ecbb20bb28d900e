/*
 * Adapter for bonus history rows, each inflated from item_history_bonus and filled by
 * BonusHistoryViewHolder.
 */
package ru.evtetra.mobile.ca.presentation.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusHistoryItem
import ru.evtetra.mobile.ca.presentation.ui.adapters.holders.BonusHistoryViewHolder

class BonusHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list, and setItems copies the caller's entries into it.
     */
    private val items = arrayListOf<BonusHistoryItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = BonusHistoryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_history_bonus, parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BonusHistoryViewHolder).bind(items[position])
    }

    override fun getItemCount() = items.size

    fun setItems(items: List<BonusHistoryItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is rebound on each update, with no diff against the previous entries.
        this.notifyDataSetChanged()
    }
}
