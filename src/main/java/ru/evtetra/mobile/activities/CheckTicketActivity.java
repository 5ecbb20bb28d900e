/*
 * Hosts the ticket-check screen: a two-page pager, with one page for a ticket number and one for a
 * combination, kept in step with two action-bar tabs. The pager and tabs stay hidden behind a
 * progress bar until CMSR reports that the CHECK_TICKET resources are ready. onResume starts that
 * check with this activity as the callback. onChecked then reveals the views, and onError closes
 * the screen. The activity also coordinates the sliding menu with the soft keyboard, and forwards
 * activity results to the fragment of the current page. The static display methods start it,
 * optionally with a DrawInfo, and record a tracking event.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.fragments.CheckComboFragment;
import ru.evtetra.mobile.fragments.CheckTicketNumberFragment;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ViewHelper;

/**
 * Activity для проверки билета
 * 
 */
public class CheckTicketActivity extends BaseActivity implements CMSR.OnCheckCallback {

    /**
     * Intent extra key holding a serialized DrawInfo; when present, its draw number and game type
     * are copied into the public fields below.
     */
    private static final String EX_DRAW_INFO = "ru.evtetra.mobile.activities.EX_DRAW_INFO";
    /**
     * Stays 0 when the activity is opened without a DrawInfo extra.
     */
    public int drawNumber;
    /**
     * Stays null when the activity is opened without a DrawInfo extra.
     */
    public GameType gameType;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.CHECK_TICKET;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_ticket);

        progress = (ProgressBar) findViewById(R.id.progress);
        pager = (ViewPager) findViewById(R.id.pager);
        // Pager page changes drive tab selection, and tab selection drives the pager; see
        // onPageChanged and tabListener.
        pager.setOnPageChangeListener(onPageChanged);
        pager.setAdapter(pagerAdapter);
        // Called after pager is assigned; initActionBar ends with showTabs(false), so the tabs
        // stay hidden until resources are confirmed.
        initActionBar();

        if (getIntent().hasExtra(EX_DRAW_INFO)) {
            // The extra is deserialized twice, once per field.
            drawNumber = ((DrawInfo) getIntent().getSerializableExtra(EX_DRAW_INFO)).getNumber();
            gameType = ((DrawInfo) getIntent().getSerializableExtra(EX_DRAW_INFO)).getGameType();

        }

        // When the sliding menu closes, the soft keyboard is reopened for the draw-number field if
        // that field is currently in the layout.
        if (getMenu() != null) {
            getMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View editText = findViewById(R.id.etDrawnum);
                    if (editText != null) {
                        imm.showSoftInput(editText, 0);

                    }
                }
            });
        }

        ViewHelper.lockOrientation(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart action bar is refreshed on every resume, before the resource check starts.
        actionBar.onResume();

        // Runs on every resume, so returning to the screen re-checks resources; the result arrives
        // through onChecked, onDownloadNeeded or onError.
        CMSR.checkResources(Checkables.Type.CHECK_TICKET, this, this);
    }

    private void initActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();

        // In landscape, the inner action bar view inside the custom view is hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View view = getSupportActionBar().getCustomView().findViewById(R.id.actionbar);
            view.setVisibility(View.GONE);
        }

        // On the first call there are no tabs yet, so this only sets standard navigation mode.
        showTabs(false);
    }

    @Override
    public String getActivityTitle() {
        return "Проверка билета";
    }

    private final String tag = "evtetra.CheckTicketActivity";

    @Override
    protected void onMenuShow() {
        // Hides the soft keyboard while the menu is showing, so it does not cover the menu;
        // onCreate's close listener brings it back.
        if (getMenu() != null) {
            if (getMenu().isMenuShowing()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onChecked(Checkables.Type type) {
        // Only a CHECK_TICKET confirmation reveals the content; a callback for any other type
        // starts the CHECK_TICKET check again.
        if (type == Checkables.Type.CHECK_TICKET) {
            showViews();
        } else {
            CMSR.checkResources(Checkables.Type.CHECK_TICKET, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {

    }

    /**
     * A failed resource check closes the screen instead of leaving the progress bar on.
     */
    @Override
    public void onError() {
        finish();
    }

    private CartActionBar actionBar;
    private ViewPager pager;
    private ProgressBar progress;
    /**
     * Holds the live fragment for each pager page, index 0 for number and 1 for combination, so
     * onActivityResult can reach the visible one.
     */
    private Fragment[] checkFragments = new Fragment[2];

    /**
     * Switches from the loading state to content: tabs on, pager visible, progress bar gone.
     */
    private void showViews() {
        showTabs(true);
        pager.setVisibility(View.VISIBLE);

        progress.setVisibility(View.GONE);
    }

    private final ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Tab position equals pager position, so the page index selects the matching tab.
            getSupportActionBar().setSelectedNavigationItem(pos);
            if (getMenu() != null) {
                // On the first page the sliding menu can be dragged open from anywhere; on the
                // second only from the edge, so horizontal swipes there move the pager.
                if (pos == 0) {
                    getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

                } else {
                    getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tab index and page index match, so the tab position is used directly as the pager
            // item.
            pager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };

    /**
     * Showing creates both tabs only the first time, when the bar has none; later calls just make
     * the existing tab views visible again. Hiding makes the tab views gone and returns the bar to
     * standard navigation mode.
     */
    private void showTabs(boolean show) {
        ActionBar ab = getSupportActionBar();
        if (show) {
            int count = ab.getTabCount();
            if (count > 0) {
                showTabViews(ab, true);
            } else {
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // One params object, centring the content, is shared by both tab custom views.
                layoutParams.gravity = Gravity.CENTER;

                ActionBar.Tab tab = ab.newTab().setCustomView(R.layout.actionbar_tab).setTabListener(tabListener);
                ((TextView) tab.getCustomView().findViewById(R.id.txtLabel)).setText(getString(R.string.ticket_num));
                ab.addTab(tab);
                // Layout params are applied after addTab, once the tab's custom view is part of
                // the bar.
                tab.getCustomView().setLayoutParams(layoutParams);

                tab = ab.newTab().setCustomView(R.layout.actionbar_tab).setTabListener(tabListener);
                ((TextView) tab.getCustomView().findViewById(R.id.txtLabel)).setText("Комбинация");
                ab.addTab(tab);
                tab.getCustomView().setLayoutParams(layoutParams);
            }
        } else {
            showTabViews(ab, false);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    /**
     * Toggles the custom view of every tab, skipping any tab or view that is null; the tabs
     * themselves stay in the bar.
     */
    private void showTabViews(ActionBar ab, boolean show) {
        int count = ab.getTabCount();
        for (int i = 0; i < count; i++) {
            if (ab.getTabAt(i) != null && ab.getTabAt(i).getCustomView() != null) {
                ab.getTabAt(i).getCustomView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A fixed two-page adapter: page 0 is the ticket-number fragment and page 1 is the combination
     * fragment.
     */
    private final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int pos) {
            // getItem is called only when the fragment manager has no fragment for the page yet,
            // which is why instantiateItem records fragments as well.
            Fragment fragment;
            if (pos == 0) {
                fragment = new CheckTicketNumberFragment();
                checkFragments[0] = fragment;

            } else {
                fragment = new CheckComboFragment();
                checkFragments[1] = fragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the superclass hands back fragments restored by the
            // fragment manager without calling getItem; recording them here keeps checkFragments
            // pointing at the live instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            checkFragments[position] = fragment;
            return fragment;
        }
    };
    private static final int LOADER_ID_ARCHIVE = 1;

    /**
     * Starts the screen with a DrawInfo, which is later read into drawNumber and gameType. With
     * CLEAR_TOP, an existing instance in the task is brought forward and the activities above it
     * are closed.
     */
    public static void display(Activity activity, DrawInfo drawInfo) {
        Intent intent = new Intent(activity.getApplicationContext(), CheckTicketActivity.class);
        intent.putExtra(EX_DRAW_INFO, drawInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        MixpanelHelper.track(new MixpanelHelper.Event("CheckTicketView"));
    }

    /**
     * Same as the DrawInfo variant but without the extra, so drawNumber stays 0 and gameType null.
     */
    public static void display(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), CheckTicketActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        MixpanelHelper.track(new MixpanelHelper.Event("CheckTicketView"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result goes only to the fragment of whichever page is current when it arrives; it is
        // skipped if that fragment has not been created yet.
        int currentPagerIndex = pager.getCurrentItem();
        if (checkFragments[currentPagerIndex] != null) {
            checkFragments[currentPagerIndex].onActivityResult(requestCode, resultCode, intent);
        }
    }
}
