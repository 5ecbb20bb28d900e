/*
 * Shows a CheckTicketFragment inside a drawer screen locked to portrait. When the intent carries a
 * draw, that draw and the game name are passed to the fragment. Network availability is checked on
 * every resume, and the drawer marks the check-tickets entry as current.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.Layout
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.fragments.CheckTicketFragment
import ru.evtetra.mobile.redesign.stuff.DrawerItems
import ru.evtetra.mobile.redesign.utils.Helpers

@Layout(id = R.layout.activity_check_ticket, hasTheme = true)
class CheckTicketActivity : BaseDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Only the "draw" extra chooses the branch, so "gameName" may still be null when it is
        // passed on.
        val fragment: Fragment = if (intent.getStringExtra("draw") != null)
            CheckTicketFragment.newInstance(false, intent.getStringExtra("draw"), intent.getStringExtra("gameName"))
        else
            CheckTicketFragment.newInstance(false)

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would duplicate it. The instance built above then goes unused.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        if (!Helpers.isNetworkAvailable(this)) Helpers.redirectOnNetworkError(this)
    }

    override fun setCurrentItem() {
        currentScreen = DrawerItems.CHECK_TICKETS.identifier
    }

    override fun forceUpdateAfterLogin() {
    }
}
