/*
 * Shows the winners screen as a two-page swipe view of WinnersFragment instances, kept in step
 * with two action-bar tabs. Picking a tab moves the pager, and swiping the pager selects the
 * matching tab. The current page also decides whether the sliding menu reacts to swipes: it does
 * on the first page and not on the second. CartActionBar builds the custom bar and refreshes its
 * cart state on each resume. display() clears locally stored files matching "winners" before it
 * opens the screen and logs an analytics event.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.fragments.WinnersFragment;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.MixpanelHelper;

public class WinnersActivity extends BaseActivity implements
        ActionBar.TabListener, ViewPager.OnPageChangeListener {

    /**
     * Page indexes used by PagerAdapter.getItem; they equal the tab positions 0 and 1 that
     * onTabSelected and onPageSelected compare as literals.
     */
    private static final int TAB_NEW = 0;
    private static final int TAB_LUCKY = 1;

    /**
     * Created in initActionBar during onCreate, so it is set before onResume calls its onResume to
     * reload cart state.
     */
    private CartActionBar actionBar;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WINNERS;
    }

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_winners);

        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pager.setAdapter(new PagerAdapter(this.getSupportFragmentManager()));

        this.pager.setOnPageChangeListener(this);

        // Runs after the pager and its adapter exist. In tab mode, adding the first tab selects it
        // and calls onTabSelected, which reads pager.
        this.initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.actionBar.onResume();
    }

    private void initActionBar() {
        this.actionBar = new CartActionBar(this);
        this.actionBar.init();

        // In landscape the title text view inside the custom bar is hidden. That view only exists
        // after actionBar.init() has installed it, so init must come first.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getSupportActionBar().getCustomView().findViewById(R.id.actionbar).setVisibility(View.GONE);
        }

        ActionBar ab = this.getSupportActionBar();
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // A single params object, centred, is shared by both tab views and applied after each
        // addTab.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        ActionBar.Tab tab = ab.newTab().setCustomView(R.layout.actionbar_tab).setTabListener(this);
        ((TextView) tab.getCustomView().findViewById(R.id.txtLabel)).setText("Новые");
        ab.addTab(tab);
        tab.getCustomView().setLayoutParams(lp);

        tab = ab.newTab().setCustomView(R.layout.actionbar_tab).setTabListener(this);
        ((TextView) tab.getCustomView().findViewById(R.id.txtLabel)).setText("Самые везучие");
        ab.addTab(tab);
        tab.getCustomView().setLayoutParams(lp);
    }

    /**
     * Builds the intent with the application context. CLEAR_TOP drops activities stacked above an
     * existing WinnersActivity. Files matching the mask "winners" are removed before the start
     * call, so nothing saved under that mask carries into the new screen.
     */
    public static void display(Activity context) {
        Intent i = new Intent(context.getApplicationContext(), WinnersActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalPersistence.RemoveFilesByMask(context, "winners");
        context.startActivity(i);
        MixpanelHelper.track(new MixpanelHelper.Event("WinnerView"));
    }

    @Override
    public String getActivityTitle() {
        return "Победители";
    }

    // touch mode 2: the sliding menu does not react to swipes
    private void disableMenu() {
        if (getMenu() != null) getMenu().setTouchModeAbove(2);
    }

    // touch mode 1: the sliding menu opens by a swipe anywhere on the screen
    private void enableMenu() {
        if (getMenu() != null) getMenu().setTouchModeAbove(1);
    }

    /**
     * Moves the pager to the tab's position; positions other than 0 and 1 are ignored.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab.getPosition() == 0)
            this.pager.setCurrentItem(0);
        else if (tab.getPosition() == 1)
            this.pager.setCurrentItem(1);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * FragmentStatePagerAdapter asks getItem for a new fragment whenever a page must be built, so
     * each call returns a fresh WinnersFragment.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private static final int ITEMS_COUNT = 2;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ITEMS_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than TAB_NEW or TAB_LUCKY; getCount limits
            // positions to 0 and 1.
            Fragment fragment = null;
            switch (position) {
                case TAB_NEW:
                    WinnersFragment newWinners = new WinnersFragment();
                    Bundle newBundle = new Bundle();
                    // The two pages differ only in the integer stored under key "type" in the
                    // fragment arguments: 100 here and 101 for the second page.
                    newBundle.putInt("type", 100);
                    newWinners.setArguments(newBundle);

                    fragment = newWinners;
                    break;
                case TAB_LUCKY:
                    WinnersFragment luckyWinners = new WinnersFragment();
                    Bundle luckyBundle = new Bundle();
                    luckyBundle.putInt("type", 101);
                    luckyWinners.setArguments(luckyBundle);

                    fragment = luckyWinners;
                    break;
            }

            return (fragment);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // The menu swipe is on only for page 0, so on page 1 horizontal swipes reach the pager and
        // do not open the menu.
        if (i == 0)
            this.enableMenu();
        else
            this.disableMenu();

        // Selecting the tab calls onTabSelected, which asks the pager for the page it already
        // shows, keeping tab and page aligned after a swipe.
        if (i == 0)
            this.getSupportActionBar().setSelectedNavigationItem(0);
        else if (i == 1)
            this.getSupportActionBar().setSelectedNavigationItem(1);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
