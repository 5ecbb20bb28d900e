/*
 * Feeds a ViewPager with one ticket-list fragment per tab, all for the same game. Positions 0 to 3
 * select the all, winners, waiting and gifts filters, and the titles array gives both the tab
 * labels and the page count.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment;

public class MyTicketsPagerAdapter extends FragmentStatePagerAdapter {

    String game, titles[];

    public MyTicketsPagerAdapter(FragmentManager fm, String[] titles, String game) {
        super(fm);
        this.game = game;
        this.titles = titles;
    }

    /**
     * Overrides without calling super, so the base class's removal and state saving of a page's
     * fragment does not run when the pager drops it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int pos) {
        // Only positions 0 to 3 have a fragment; with more than four titles, the later positions
        // get null.
        Fragment fragment = null;

        switch (pos) {
            case 0: {
                fragment = MyTicketsFragment.create("all", game);
                break;
            }
            case 1: {
                fragment = MyTicketsFragment.create("winners", game);
                break;
            }
            case 2: {
                fragment = MyTicketsFragment.create("waiting", game);
                break;
            }
            case 3: {
                fragment = MyTicketsFragment.create("gifts", game);
                break;
            }
        }
        return fragment;
    }
}
