package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentStatePagerAdapter that keeps the fragments it has created by position, so that the host
 * can reach a page's fragment with getItemAt. Subclasses create each page in createItem.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> pages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) pages.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment of that page, or null while the pager has not created it.
     */
    public Fragment getItemAt(int position) {
        return pages.get(position);
    }

    public void clear() {
        pages.clear();
    }
}
