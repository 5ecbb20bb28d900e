/*
 * Hosts the winners list inside the navigation drawer screen, with tabs backed by a fragment
 * pager. The adapter supplies the pages, and the tab layout builds its tabs from that pager.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.pm.ActivityInfo
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_winners_list.*
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.kotlin.adapters.WinnersListPagerAdapter
import ru.evtetra.mobile.redesign.stuff.DrawerItems

class WinnersListActivity : BaseDrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A boolean resource, which can differ per device configuration, decides whether to lock
        // the screen to portrait.
        if (resources.getBoolean(R.bool.portrait_only)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_winners_list)

        setSupportActionBar(toolbar)
        // Must run after setContentView, since it uses views inflated from that layout.
        setupTabLayout()
    }

    private fun setupTabLayout() {
        viewPager!!.adapter = WinnersListPagerAdapter(this, supportFragmentManager)
        tablayout!!.setupWithViewPager(viewPager)
    }

    override fun setCurrentItem() {
        // Reports this screen to the base drawer so the winners item is marked.
        currentScreen = DrawerItems.WINNERS.identifier
    }

    /**
     * Nothing on this screen needs refreshing after login.
     */
    override fun forceUpdateAfterLogin() {
    }
}
