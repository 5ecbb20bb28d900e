/*
 * Feeds a cabinet pager with exactly two pages: the wallet page at position 0, given the
 * offer-confirmed flag, and the bonus page at every other position. Every page title is an empty
 * string.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.evtetra.mobile.redesign.fragments.CabinetBonusFragment;
import ru.evtetra.mobile.redesign.fragments.CabinetWalletFragment;

public class CabinetPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The flag is passed to the wallet page each time that page is created.
     */
    private Boolean isOfertaConfirmed;

    public CabinetPagerAdapter(FragmentManager fm, Boolean isOfertaConfirmed) {
        super(fm);
        this.isOfertaConfirmed = isOfertaConfirmed;
    }

    @Override
    public Fragment getItem(int pos) {
        return pos == 0 ? CabinetWalletFragment.newInstance(isOfertaConfirmed) : CabinetBonusFragment.newInstance();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
