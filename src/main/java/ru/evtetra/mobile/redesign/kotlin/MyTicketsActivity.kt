/*
 * Shows the signed-in user's tickets as tabs driven by a ViewPager, optionally narrowed to one
 * game. The launch intent can carry a screen code that picks the starting tab and a game filter
 * that is shown in a label and passed to the pager adapter. Picking a game from the filter menu,
 * or getting an OK result for TICKET_REQUEST_CODE, rebuilds the adapter through setupTabLayout.
 * lastSelectedPage is updated by the page listener and reapplied after each rebuild, so the
 * visible tab survives a filter change.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.redesign.adapters.MyTicketsPagerAdapter
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.dialogs.ChooseGameDialog
import ru.evtetra.mobile.redesign.fragments.action_listeneres.OnBuyTicketClickListener
import ru.evtetra.mobile.redesign.stuff.DrawerItems
import ru.evtetra.mobile.redesign.stuff.GameType
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.views.RobotoTextView

@Layout(
        id = R.layout.activity_tickets,
        hasTheme = true
)
class MyTicketsActivity : BaseDrawerActivity(), OnBuyTicketClickListener {


    /**
     * Index of the page last reported by onPageSelected; setupTabLayout restores it after
     * replacing the adapter.
     */
    private var lastSelectedPage = 0
    /**
     * Current game filter; it is reused when the list is rebuilt in onActivityResult.
     */
    private var filterVal = ""

    /**
     * Each access looks the view up again; the !! throws if the layout lacks this id.
     */
    private val viewPager: ViewPager
        get() = findViewById<ViewPager>(R.id.mViewPager)!!

    private val tabLayout: TabLayout
        get() = findViewById<TabLayout>(R.id.tabLayout)!!

    private val filter: RobotoTextView
        get() = findViewById<RobotoTextView>(R.id.filter)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The codes map to tab indices 0, 2 and 1; unknown codes leave the pager where
        // setupTabLayout puts it. The change is posted, so it runs after onCreate finishes and
        // wins over the currentItem set in setupTabLayout. For example, "RWA" first shows page 0
        // (lastSelectedPage is still 0), then moves to page 2.
        if (intent.getStringExtra(SCREEN_TYPE) != null) {
            when (intent.getStringExtra(SCREEN_TYPE)) {
                "RA" -> {
                    viewPager.post { viewPager.currentItem = 0 }
                }
                "RWA" -> {
                    viewPager.post { viewPager.currentItem = 2 }
                }
                "RWO" -> {
                    viewPager.post { viewPager.currentItem = 1 }
                }
            }
        }

        val filterExtra = intent.getStringExtra(FILTER)
        if (filterExtra != null) {
            filterVal = filterExtra
            filter.visibility = View.VISIBLE
            // The filter label shows the game's localized name, built from the same string that is
            // handed to the adapter.
            filter.text = GameType.getGameType(filterExtra).getRusName(this)
        }

        setupTabLayout(filterVal)
    }

    private fun setupTabLayout(game: String?) {
        // Clearing the adapter first drops the old pager contents before the new adapter for the
        // new filter is set.
        viewPager.adapter = null
        viewPager.destroyDrawingCache()
        // The title order fixes the tab index for each list: 0 all, 1 winning, 2 awaiting, 3
        // gifted.
        val mTitles = arrayOf(getString(R.string.all_user_tickets), getString(R.string.winning_user_tickets), getString(R.string.awaiting_user_tickets), getString(R.string.gifted_user_tickets))
        viewPager.adapter = MyTicketsPagerAdapter(supportFragmentManager, mTitles, game)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                lastSelectedPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        tabLayout.setupWithViewPager(viewPager)
        // Reapplies the remembered page, so changing the filter keeps the user on the same tab.
        viewPager.currentItem = lastSelectedPage
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tickets_new, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen returns to the foreground, it leaves through the helper's error
        // redirect when no network is reported.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menuFilter) {
            val dialog = ChooseGameDialog(this, ChooseGameDialog.ScreenType.TICKETS)
            dialog.show()
            dialog.setOnStringChosenListener(object : ChooseGameDialog.OnStringChosenListener {
                override fun onGameChosen(game: String?) {
                    dialog.dismiss()
                    // A null choice clears the filter: the stored value becomes empty and the
                    // label is hidden.
                    if (game == null) {
                        filterVal = ""
                    } else {
                        filterVal = game
                    }
                    filter.visibility = if (game == null) View.GONE else View.VISIBLE
                    if (game != null) {
                        filter.text = GameType.getGameType(game).getRusName(this@MyTicketsActivity)
                    }

                    setupTabLayout(game)
                }
            })
            // Values are set after the listener is attached, so a choice made from them reaches
            // onGameChosen.
            dialog.setValues(true)
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun setCurrentItem() {
        currentScreen = DrawerItems.MY_TICKETS.identifier
    }

    override fun forceUpdateAfterLogin() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for this activity's request code reloads the tabs, keeping the current
        // filter; other results go to the base class.
        if (requestCode == TICKET_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setupTabLayout(filterVal)
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClickBuyTicket() {
        // Passing true fires the drawer's selection listener, so the drawer does the move to the
        // lotteries item.
        drawer.setSelection(DrawerItems.LOTTERIES.identifier.toLong(), true)
    }

    companion object {
        private val SCREEN_TYPE = "screen"
        private val FILTER = "filter"
        val TICKET_REQUEST_CODE = 825

        fun display(context: Context, screen: String) {
            val i = Intent(context, MyTicketsActivity::class.java)
            i.putExtra(SCREEN_TYPE, screen)
            context.startActivity(i)
        }

        /**
         * Adds a filter extra to the screen code; onCreate then shows the label and passes the
         * filter to the pager adapter.
         */
        fun display(context: Context, screen: String, filter: String) {
            val i = Intent(context, MyTicketsActivity::class.java)
            i.putExtra(SCREEN_TYPE, screen)
            i.putExtra(FILTER, filter)
            context.startActivity(i)
        }
    }
}
