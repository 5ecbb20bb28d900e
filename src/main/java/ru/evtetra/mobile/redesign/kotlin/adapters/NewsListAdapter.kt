/*
 * Lists news items and, once isEndReached is set, appends one footer row saying all news are
 * loaded. getItemCount, getItemViewType and onBindViewHolder each treat the last position as the
 * footer while the flag is true, so the three must stay in step. onCreateViewHolder picks the
 * footer layout from the view type. ViewHolder.bind checks itemViewType to fill either the item
 * fields or the footer text.
 */
package ru.evtetra.mobile.redesign.kotlin.adapters

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.Date

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.kotlin.models.news.Item
import ru.evtetra.mobile.redesign.views.RobotoTextView

class NewsListAdapter(val items: List<Item>, val listener: (Item) -> Unit) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    companion object {
        val TYPE_REGULAR = 0
        var TYPE_END = 1
            private set
    }

    /**
     * Changing this alters the row count by one: 10 items give 11 rows while it is true.
     */
    var isEndReached = false

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // With 10 items and the flag set, position 10 binds null for the footer; every other
        // position binds its item.
        holder?.bind(if (isEndReached && position == items.size) null else items[position], listener)
    }

    override fun getItemCount(): Int {
        return if (isEndReached) items.size + 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isEndReached && position == itemCount - 1) TYPE_END else TYPE_REGULAR
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(if (viewType == TYPE_REGULAR) R.layout.activity_news_list_item else R.layout.list_all_loaded))
    }

    fun ViewGroup.inflate(layoutRes: Int): View {
        return LayoutInflater.from(context).inflate(layoutRes, this, false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Item? = null, listener: (Item) -> Unit) = with(itemView) {
            if (itemViewType != TYPE_END) {
                findViewById<RobotoTextView>(R.id.title).text = item!!.title
                // shortText is rendered from HTML to plain text, then leading and trailing
                // whitespace and control characters are trimmed.
                findViewById<RobotoTextView>(R.id.text).text = Html.fromHtml(item.shortText).toString().trim { it <= ' ' }
                // The date is shown relative to the current time with day granularity.
                findViewById<RobotoTextView>(R.id.date).text = DateUtils.getRelativeTimeSpanString(item.date.time, Date().time,
                        DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE)
                setOnClickListener { listener(item) }
            } else {
                // Footer rows never get a click listener.
                findViewById<RobotoTextView>(R.id.text).setText(R.string.all_news_are_loaded)
            }
        }
    }
}
