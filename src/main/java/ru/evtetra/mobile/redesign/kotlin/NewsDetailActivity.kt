/*
 * Shows one news item full screen from an Item passed in the launch intent. The item's date
 * appears as relative text in two places, and the title and the HTML body are rendered below. The
 * close button finishes the activity.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.format.DateUtils
import android.widget.ImageView

import java.util.Date

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.news.Item
import ru.evtetra.mobile.redesign.views.RobotoTextView

class NewsDetailActivity : ThemeSwitcheableActivity() {


    private var mItem: Item? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details_new)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The item must be present in the intent: the !! on the next line throws if it is missing.
        mItem = intent.getParcelableExtra(ARG_ITEM)
        // The minimum resolution is one day (1000 × 60 × 60 × 24 = 86,400,000 ms), so the text
        // counts whole days rather than hours or minutes.
        val text = DateUtils.getRelativeTimeSpanString(mItem!!.date.time, Date().time, 1000L * 60 * 60 * 24, DateUtils.FORMAT_SHOW_DATE)
        findViewById<RobotoTextView>(R.id.date).text = text
        findViewById<RobotoTextView>(R.id.toolbarText).text = text
        findViewById<RobotoTextView>(R.id.titleText).text = mItem!!.title
        // The body is parsed as HTML, so tags in the text become styled spans.
        findViewById<RobotoTextView>(R.id.fullText).text = Html.fromHtml(mItem!!.text)

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
    }

    companion object {
        val ARG_ITEM = "item"

        fun start(context: Context, item: Item) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            // The cast selects the Parcelable putExtra overload, which matches getParcelableExtra
            // in onCreate.
            intent.putExtra(ARG_ITEM, item as Parcelable)
            context.startActivity(intent)
        }
    }
}
