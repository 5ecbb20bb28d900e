/*
 * Pager with exactly one untitled page: the G5x36 archive fragment created in old-archive mode.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.evtetra.mobile.redesign.fragments.ArchiveFragment;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class OldArchivePagerAdapter extends FragmentPagerAdapter {

    public OldArchivePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
            // Does not depend on `pos`; since the count is 1, only position 0 is ever requested.
            return ArchiveFragment.newInstanceFromOldArchive(GameType.G5x36.getName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return 1;
    }
}
