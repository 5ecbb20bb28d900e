/*
 * Builds one pager page per TicketType constant, in declaration order. Each page is a new
 * TicketsPageFragment set to that type and titled with the constant's toString.
 */
package ru.evtetra.mobile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.evtetra.mobile.fragments.TicketsPageFragment;
import ru.evtetra.mobile.stuff.TicketType;

public class TicketsPageAdapter extends FragmentPagerAdapter {
    
    public TicketsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TicketType.values()[position].toString();
    }

    @Override
    public int getCount() {
        return TicketType.values().length;
    }

    @Override
    public Fragment getItem(int i) {
        TicketsPageFragment fragment = new TicketsPageFragment();
        // The type is set right after the fragment is created, before the pager attaches it.
        fragment.setType(TicketType.values()[i]);
        return fragment;
    }
}
