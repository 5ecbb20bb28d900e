/*
 * Fans out ViewPager page-change callbacks to a list of listeners and calls each one in list
 * order, so callers can attach several listeners where the pager takes one.
 */
package ru.evtetra.mobile.views;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class MultiplePageChangeListener implements ViewPager.OnPageChangeListener {

    private ArrayList<ViewPager.OnPageChangeListener> mList = new ArrayList<>();

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if(mList == null) {
            mList = new ArrayList<>();
        }

        // A null listener is ignored. Adding a listener that is already present moves it to the
        // end of the list, so it is notified last and never twice.
        if (listener != null) {
            if (!mList.contains(listener)) {
                mList.add(listener);
            } else {
                //move
                mList.remove(listener);
                mList.add(listener);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        for(ViewPager.OnPageChangeListener l : mList) {
            l.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        for(ViewPager.OnPageChangeListener l : mList) {
            l.onPageSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        for(ViewPager.OnPageChangeListener l : mList) {
            l.onPageScrollStateChanged(i);
        }
    }
}
