/*
 * Shows each string in drawsInfo as a draw_list_item row and passes a draw number parsed from that
 * string to listener when the row is tapped. onCreateViewHolder inflates the row through the local
 * ViewGroup.inflate extension. onBindViewHolder hands the string and listener to
 * ItemViewHolder.bind, which sets the text and the click handler.
 */
package ru.evtetra.mobile.redesign.kotlin.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.evtetra.mobile.R

class DrawsRecyclerAdapter(private val drawsInfo: ArrayList<String>, val listener: (String) -> Unit) : RecyclerView.Adapter<DrawsRecyclerAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent.inflate(R.layout.draw_list_item))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(drawsInfo[position], listener)
    }

    override fun getItemCount() = drawsInfo.size

    fun ViewGroup.inflate(layoutRes: Int): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, false)
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(drawName: String, listener: (String) -> Unit) = with(itemView) {
            findViewById<TextView>(R.id.draw).text = drawName
            // This strips "№ " and keeps the text before the first comma, so "№ 57,x" becomes
            // "57". A string with no comma is passed on whole.
            val drawNumber = drawName.replace("№ ", "").split(Regex(",")).dropLastWhile(String::isEmpty)
                    .toTypedArray()[0]
            setOnClickListener { listener(drawNumber) }
        }

    }
}
