/*
 * Adapter for bonus game rows. setItems wraps each BonusGame in ListItem.ListItemBonusGame,
 * replaces the list and lets DiffUtil dispatch only the changed positions. Each row inflates
 * item_game_bonus and gets the click listener through its holder.
 */
package ru.evtetra.mobile.ca.presentation.ui.adapters

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.ca.domain.models.ListItem
import ru.evtetra.mobile.ca.presentation.ui.adapters.diff_util.DiffCallback
import ru.evtetra.mobile.ca.presentation.ui.adapters.holders.BonusGameViewHolder

class BonusGameAdapter(
    private val clickListener: (BonusGame) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<ListItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_game_bonus, parent, false)
        return BonusGameViewHolder(
            view,
            clickListener
        )
    }

    /**
     * Both casts rely on setItems storing only ListItemBonusGame entries.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BonusGameViewHolder).bind((items[position] as ListItem.ListItemBonusGame).item)
    }

    fun setItems(items: List<BonusGame>) {
        // A copy is needed because the list is cleared in place, and without it DiffUtil would
        // compare the new list with itself.
        val oldData = this.items.toList()
        this.items.clear()
        this.items.addAll(items.map { ListItem.ListItemBonusGame(it) })
        // Moves are not detected, so a reordered game shows as a removal plus an insertion.
        DiffUtil
            .calculateDiff(DiffCallback(oldData, this.items), false)
            .dispatchUpdatesTo(this)
    }
}
