/*
 * Shows the outcome of a ticket check as one page per ticket inside a tabbed pager, using the
 * TicketCheckResults passed in through the Intent. The companion's display() puts that object
 * under the "results" key, and onCreate reads it back from the same key. Each tab title is built
 * from the ticket number, and the network state is checked again every time the screen resumes.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import java.util.ArrayList

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.adapters.TicketResultsPagerAdapter
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.MagicViewPager

class CheckTicketResultActivity : ThemeSwitcheableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.check_ticket_result_activity)

        // If the extra is missing, the layout is still shown, but no pager, adapter or tabs are
        // set up.
        if (null == intent || !intent.hasExtra("results")) {
            return
        }

        val back = findViewById(R.id.back) as ImageView
        back.setOnClickListener { onBackPressed() }

        val viewPagerContainer = findViewById(R.id.viewPagerContainer) as LinearLayout
        viewPagerContainer.visibility = View.VISIBLE

        val viewPager = findViewById(R.id.mViewPager) as MagicViewPager
        // Swiping is turned off, so pages can only be switched by tapping the tabs.
        viewPager.setPagingEnabled(false)

        val tabLayout = findViewById(R.id.tablayout) as TabLayout
        tabLayout.setupWithViewPager(findViewById(R.id.mViewPager) as MagicViewPager)

        val titles = ArrayList<String>()

        val results = intent.extras!!.getSerializable("results") as TicketCheckResults

        for (info in results.results!!) {
            var ticketNumber: String? = info.ticketNumber

            // Tickets without a number get an empty tab title
            if (ticketNumber == null) {
                titles.add("")
                continue
            }

            // Leading zeros are removed one at a time. For example, "000123" becomes "№ 123", and
            // an all-zero number such as "000" becomes an empty string, giving the title "№ ".
            if (ticketNumber.startsWith("0")) {
                while (ticketNumber!!.startsWith("0"))
                    ticketNumber = ticketNumber!!.substring(1)

            }

            titles.add("№ " + ticketNumber)
        }

        // The adapter gets one title per result and in the same order, because null numbers still
        // add an empty entry.
        val viewPagerAdapter = TicketResultsPagerAdapter(supportFragmentManager, titles, results)

        viewPager.adapter = viewPagerAdapter

        // When there is only one ticket, the tab strip is hidden because it would hold a single
        // tab.
        if (results.results!!.size == 1) {
            val layout = findViewById(R.id.tablayout) as TabLayout
            layout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not just on creation, so losing the connection while the
        // screen is in the background still triggers the redirect.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }
    }

    companion object {

        fun display(context: Activity, results: TicketCheckResults) {
            val i = Intent(context, CheckTicketResultActivity::class.java)
            i.putExtra("results", results)

            context.startActivity(i)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

}
