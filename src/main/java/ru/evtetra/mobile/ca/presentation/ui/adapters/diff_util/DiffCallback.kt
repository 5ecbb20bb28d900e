/*
 * Gives DiffUtil two ListItem snapshots to compare by position, so an adapter can apply only the
 * inserts, removals and moves between them.
 */
package ru.evtetra.mobile.ca.presentation.ui.adapters.diff_util

import android.support.v7.util.DiffUtil

import ru.evtetra.mobile.ca.domain.models.ListItem

class DiffCallback(val oldData: List<ListItem>, val newData: List<ListItem>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldData.size

    override fun getNewListSize() = newData.size

    /**
     * Identity uses full equality, so an item whose fields changed counts as removed and inserted,
     * never as changed in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]
}
