/*
 * Two-page pager for ticket checking: page 0 checks by ticket number and page 1 by combination,
 * with titles taken from string resources in the same order. getItem reads selectedGame when it
 * creates a page, passing it to the combination fragment when set. setSelectedGame stores the game
 * and notifies the pager, but only page fragments created afterwards see the new value.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.fragments.TicketNumberFragment;
import ru.evtetra.mobile.redesign.kotlin.fragments.ChooseCombinationFragment;

public class TicketNumberPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private String selectedGame = null;

    public TicketNumberPagerAdapter(Context context, FragmentManager fm, String selectedGame) {
        super(fm);

        this.selectedGame = selectedGame;
        titles = new String[] {
                context.getString(R.string.number_check), context.getString(R.string.combination_check) };
    }

    @Override
    public Fragment getItem(int pos) {
        // Positions other than 0 and 1 yield null; getCount of 2 keeps the pager within those two.
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = TicketNumberFragment.newInstance(false);
                break;
            case 1:
                fragment = selectedGame != null ?
                        ChooseCombinationFragment.Companion.newInstance(true, selectedGame) :
                        ChooseCombinationFragment.Companion.newInstance(true);
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public void setSelectedGame(String selectedGame) {
        this.selectedGame = selectedGame;
        notifyDataSetChanged();
    }
}
