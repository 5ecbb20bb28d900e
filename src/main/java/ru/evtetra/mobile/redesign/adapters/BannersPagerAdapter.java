/*
 * Shows one banner page for each entry in the Banners list and uses that banner's link as the page
 * title.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.evtetra.mobile.redesign.kotlin.fragments.BannerFragment;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banners;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class BannersPagerAdapter extends FragmentStatePagerAdapter {

    private Banners banners;

    public BannersPagerAdapter(FragmentManager fm, Banners banners) {
        super(fm);
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int pos) {
        // Any exception while reading the list, such as an index out of range, is logged and null
        // is returned instead of a page.
        try {
            return BannerFragment.Companion.newInstance(banners.getBanners().get(pos));
        } catch (Exception e) {
            Helpers.l("err1");
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            return banners.getBanners().get(position).getLink();
        } catch (Exception e) {
            Helpers.l("err2");
            return null;
        }
    }

    @Override
    public int getCount() {
        // The count reads the list directly, so banners and its list must be non-null whenever the
        // pager asks for the count.
        return banners.getBanners().size();
    }

}
