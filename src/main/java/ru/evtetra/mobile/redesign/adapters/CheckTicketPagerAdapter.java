/*
 * Supplies the pages of a ticket-check pager, with the page count and titles taken from the titles
 * list. Position 1 builds a CheckTicketFragment with true. Every other position builds one with
 * false, adding draw and name when draw is non-null. FragmentPagerAdapter calls getItem only for
 * positions that do not yet have a fragment.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ru.evtetra.mobile.redesign.fragments.CheckTicketFragment;

public class CheckTicketPagerAdapter extends FragmentPagerAdapter {
    public CheckTicketPagerAdapter(FragmentManager fm, ArrayList<String> titles, String draw, String name) {
        super(fm);
        this.titles = titles;
        this.draw = draw;
        this.name = name;
    }

    /**
     * This constructor leaves draw and name null, so getItem uses the one-argument factory for
     * every page except position 1.
     */
    public CheckTicketPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }
    String draw;
    String name;
    ArrayList<String> titles;
    @Override
    public Fragment getItem(int pos) {
        CheckTicketFragment fragment;
        // Any position other than 0 and 1 falls through to the same page as position 0.
        switch (pos) {
            case 0:
                if (draw != null)
                    fragment = CheckTicketFragment.newInstance(false, draw, name);
                else
                    fragment = CheckTicketFragment.newInstance(false);
                break;
            case 1:
                fragment = CheckTicketFragment.newInstance(true);
                break;
            default:
                if (draw != null)
                    fragment = CheckTicketFragment.newInstance(false, draw, name);
                else
                    fragment = CheckTicketFragment.newInstance(false);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    @Override
    public int getCount() {
        return titles.size();
    }
}
