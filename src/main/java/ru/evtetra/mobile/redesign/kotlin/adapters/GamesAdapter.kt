/*
 * Lists GameType values as tappable item_games rows and passes the tapped GameType to listener.
 * Each row is titled by getContractName and has its icon hidden. onCreateViewHolder inflates the
 * row through the local inflate extension, and onBindViewHolder binds the value at that position.
 */
package ru.evtetra.mobile.redesign.kotlin.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.stuff.GameType

class GamesAdapter(val items: Array<GameType>, val listener: (GameType) -> Unit) : RecyclerView.Adapter<GamesAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item defaults to null but is dereferenced with !!, so callers must pass a value;
         * onBindViewHolder always does.
         */
        fun bind(item: GameType? = null, listener: (GameType) -> Unit) = with(itemView) {
            findViewById<TextView>(R.id.txtGameTitle).text = item!!.getContractName(context)
            findViewById<ImageView>(R.id.imgGameIcon).visibility = View.GONE
            setOnClickListener { listener(item) }
        }
    }

    override fun onBindViewHolder(holder: GamesAdapter.ViewHolder?, position: Int) {
        holder?.bind(items[position], listener)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_games))

    /**
     * attachToRoot is false so RecyclerView adds the row itself while the parent's layout params
     * still apply.
     */
    fun ViewGroup.inflate(layoutRes: Int): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, false)
    }
}
