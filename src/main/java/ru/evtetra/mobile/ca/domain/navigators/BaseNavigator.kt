/*
 * Maps the shared screen keys (PIN, game, main, error) to activity intents and rejects every
 * fragment transition by throwing. Subclasses check their own keys first and then delegate here,
 * so a key that no class knows yields a null intent.
 */
package ru.evtetra.mobile.ca.domain.navigators

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraNavigator
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity
import ru.evtetra.mobile.redesign.GameActivity
import ru.evtetra.mobile.redesign.MainActivity
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery

abstract class BaseNavigator(activity: FragmentActivity, containerId: Int) : EvtetraNavigator(activity, containerId) {

    /**
     * Throws for every key, so no navigator in this hierarchy can open a fragment screen; the
     * message names the unknown key.
     */
    override fun createFragment(screenKey: String?, data: Any?): Fragment {
        throw RuntimeException("screenKey $screenKey not found")
    }

    override fun createActivityIntent(context: Context?, screenKey: String?, data: Any?): Intent? {
        if (screenKey != null) {
            when (screenKey) {
                // Clearing the task and starting a new one leaves the PIN screen as the only
                // activity in the back stack.
                NavigationKeys.Screens.PIN -> return Intent(context, PinActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                NavigationKeys.Screens.GAME -> return Intent(context, GameActivity::class.java)
                        .putExtra("needToRecreate", true)
                        .putExtra("game", (data is CMSLottery))
                NavigationKeys.Screens.MAIN -> return Intent(context, MainActivity::class.java)
                NavigationKeys.Screens.ERROR -> return Intent(context, ErrorActivity::class.java)
            }
        }
        return null
    }
}
