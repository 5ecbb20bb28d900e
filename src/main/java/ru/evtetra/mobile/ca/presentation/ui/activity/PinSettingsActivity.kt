/*
 * Hosts the PIN settings fragments in one container. It starts with PinSetupFragment and swaps in
 * PinEditFragment when asked. The Back button in either fragment hides the keyboard before going
 * back.
 */
package ru.evtetra.mobile.ca.presentation.ui.activity

import android.os.Bundle

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinEditFragment
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinSetupFragment
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity

class PinSettingsActivity : ThemeSwitcheableActivity(),
        PinSetupFragment.OnClickListener,
        PinEditFragment.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_settings)
        // After recreation the fragment manager restores the existing fragment, so the setup
        // fragment is added only on first creation and is never stacked twice.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, PinSetupFragment.newInstance())
                    .commit()
        }
    }

    override fun onClickEditPin(isChange: Boolean) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, PinEditFragment.newInstance(isChange))
                .addToBackStack(null)
                .commit()
    }

    override fun onClickBack() {
        // The keyboard is hidden first, so it does not stay open over the previous fragment or
        // screen. onBackPressed then pops the edit fragment, or finishes the activity if nothing
        // is left to pop.
        hideKeyboard()
        onBackPressed()
    }
}
