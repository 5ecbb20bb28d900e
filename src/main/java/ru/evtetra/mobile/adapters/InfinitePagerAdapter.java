/*
 * Forwards every PagerAdapter call it overrides, unchanged, to the wrapped adapter. Positions and
 * page count are therefore the wrapped adapter's own, with no mapping. For example, a wrapped
 * adapter with 5 pages yields exactly 5 pages here.
 */
package ru.evtetra.mobile.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter and hands its pages on, so the pager keeps the wrapped pages.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Creates, destroys and titles every page. Its saveState and restoreState are the ones used,
     * so page state is kept through it.
     */
    private final PagerAdapter adapter;

    /**
     * getItemPosition is not forwarded, so PagerAdapter's default applies instead of the wrapped
     * adapter's.
     */
    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }
}
