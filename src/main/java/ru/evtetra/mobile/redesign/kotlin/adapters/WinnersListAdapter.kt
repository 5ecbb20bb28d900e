/*
 * Shows a paged list of winners in a RecyclerView, with one footer row that appears only after the
 * owner sets isEndReached. getItemCount, getItemViewType and onBindViewHolder all use the same
 * test for that row: the end flag is set and the position is the one just past the last winner.
 * onCreateViewHolder picks a layout from the view type. ViewHolder.bind then branches on the
 * holder's own itemViewType. For footer rows it fills in the "all loaded" text. For regular rows
 * it loads the round avatar with Picasso, fills in the game, name and prize, and wires the row
 * click to the listener.
 */
package ru.evtetra.mobile.redesign.kotlin.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.BitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.kotlin.models.winners.Gender
import ru.evtetra.mobile.redesign.kotlin.models.winners.WinnerInfo
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.views.RobotoTextView

class WinnersListAdapter(val items: List<WinnerInfo>, val listener: (WinnerInfo) -> Unit) : RecyclerView.Adapter<WinnersListAdapter.ViewHolder>() {

    /**
     * Changing this flag changes getItemCount, so the RecyclerView only shows or removes the
     * footer after the adapter is notified.
     */
    var isEndReached: Boolean = false

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // With 10 items and the end reached, itemCount is 11 and position 10 binds null. That is
        // the footer row, which ignores the winner.
        holder?.bind(if (isEndReached && (position == items.size)) null else items[position], listener)
    }

    // One extra row for the "all loaded" footer once the end is reached
    override fun getItemCount(): Int = if (isEndReached) items.size + 1 else items.size

    /**
     * When the end is reached, itemCount - 1 equals items.size, so this picks the same row that
     * onBindViewHolder binds with null.
     */
    override fun getItemViewType(position: Int): Int = if (isEndReached && (position == itemCount - 1)) TYPE_END else TYPE_REGULAR

    /**
     * Any view type other than TYPE_REGULAR gets the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(if (viewType == TYPE_REGULAR) R.layout.winners_list_item else R.layout.list_all_loaded))

    /**
     * The parent is passed only so layout params resolve. attachToRoot is false because the
     * RecyclerView attaches the row itself.
     */
    fun ViewGroup.inflate(layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

    companion object {
        val TYPE_REGULAR = 0
        val TYPE_END = 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Regular rows need a non-null winner. Only footer rows, detected through itemViewType,
         * may be bound with null.
         */
        fun bind(winner: WinnerInfo? = null, listener: (WinnerInfo) -> Unit) {
            itemView.let { root ->
                if (itemViewType == TYPE_END) {
                    root.findViewById<RobotoTextView>(R.id.text).setText(R.string.all_winners_are_loaded)
                } else {
                    val winnerInfo = winner!!
                    val avatar = root.findViewById<ImageView>(R.id.avatar)
                    // Uses the small image and falls back to the big one when it is null. Until
                    // loading finishes, a gender-specific placeholder is shown.
                    Picasso.with(avatar.context).load(winnerInfo.smallImage ?: winnerInfo.bigImage).placeholder(
                            if (winnerInfo.gender == Gender.FEMALE) R.drawable.android_ui_avatar_winner_info_female else R.drawable.android_ui_avatar_winner_info_male).into(root.findViewById<ImageView>(R.id.avatar), object : Callback {
                        override fun onSuccess() {
                            // Replace the loaded image with a circular version of it
                            val imageBitmap = (root.findViewById<ImageView>(R.id.avatar).drawable as BitmapDrawable).bitmap
                            val imageDrawable = RoundedBitmapDrawableFactory.create(root.context.resources, imageBitmap)
                            // For a 120x80 bitmap the radius is 40.
                            imageDrawable.cornerRadius = Math.min(imageBitmap.width, imageBitmap.height) / 2.0f
                            imageDrawable.isCircular = true
                            root.findViewById<ImageView>(R.id.avatar).setImageDrawable(imageDrawable)
                        }

                        // If loading fails, the gender placeholder stays as the final image,
                        // without rounding.
                        override fun onError() {
                            root.findViewById<ImageView>(R.id.avatar).setImageResource(
                                    if (winnerInfo.gender == Gender.FEMALE) R.drawable.android_ui_avatar_winner_info_female else R.drawable.android_ui_avatar_winner_info_male)
                        }
                    })
                    // An empty game, or one that GameType does not recognise, falls back to the
                    // sale label.
                    root.findViewById<RobotoTextView>(R.id.game).text =
                            if (!winnerInfo.game.isNullOrEmpty() && GameType.getGameType(winnerInfo.game) != null) GameType.getGameType(winnerInfo.game).getRusName(root.context) else root.context.getString(R.string.sale)
                    root.findViewById<RobotoTextView>(R.id.name).text = winnerInfo.name
                    // The grouping separator is a space, so a prize of 1500000 shows as "1 500 000
                    // ₽". A prize of zero or less shows the notMoneyPrize text instead.
                    root.findViewById<RobotoTextView>(R.id.prize).text =
                            if (winnerInfo.prize > 0) "${DecimalFormat("#,###", DecimalFormatSymbols.getInstance().apply { groupingSeparator = ' ' }).format(winnerInfo.prize)} ₽" else winnerInfo.notMoneyPrize!!
                    root.setOnClickListener { listener(winnerInfo) }
                }
            }
        }

    }

}
