/*
 * Supplies a tabbed pager of archive filter pages, a period page and a number page, which share
 * one set of filter parameters. The titles array fixes both the tab count and each tab's label.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.evtetra.mobile.redesign.kotlin.fragments.ArchiveFilterNumberFragment;
import ru.evtetra.mobile.redesign.kotlin.fragments.ArchiveFilterPeriodFragment;
import ru.evtetra.mobile.redesign.kotlin.models.archive.FilterParameters;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class ArchiveFilterFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private GameType gameType;
    private FilterParameters params = null;

    public ArchiveFilterFragmentPagerAdapter(FragmentManager fragmentManager, String[] titles, GameType gameType, FilterParameters params) {
        super(fragmentManager);
        this.titles = titles;
        this.gameType = gameType;
        // Empty parameters are stored as null, so both pages receive null rather than an empty
        // filter.
        this.params = (params != null && !params.isEmpty()) ? params : null;
    }

    @Override
    public Fragment getItem(int pos) {
        // Position 0 gets the period page, which also needs the game type, and position 1 gets the
        // number page. Any other position falls back to the period page, so a titles array longer
        // than two repeats it.
        switch (pos) {
            case 0:
                return ArchiveFilterPeriodFragment.Companion.newInstance(gameType, this.params);
            case 1:
                return ArchiveFilterNumberFragment.Companion.newInstance(this.params);
        }
        return ArchiveFilterPeriodFragment.Companion.newInstance(gameType, this.params);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
