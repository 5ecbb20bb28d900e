/*
 * Supplies a view pager with one page per title, each page being a ticket result fragment built
 * from the matching entry of the check results plus their shared model.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ru.evtetra.mobile.redesign.kotlin.fragments.TicketResultFragment;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults;

public class TicketResultsPagerAdapter extends FragmentPagerAdapter {

    ArrayList<String> titles;
    TicketCheckResults results;

    public TicketResultsPagerAdapter(final FragmentManager fm, final ArrayList<String> titles, final TicketCheckResults results) {
        super(fm);
        this.titles = titles;
        this.results = results;
    }

    /**
     * Pages are indexed by title position, so results.getResults() must hold at least as many
     * entries as there are titles, or the lookup fails for the trailing pages.
     */
    @Override
    public Fragment getItem(int pos) {
        return TicketResultFragment.Companion.newInstance(results.getResults().get(pos), results.getModel());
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
