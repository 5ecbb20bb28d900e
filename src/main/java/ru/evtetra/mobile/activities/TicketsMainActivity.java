/*
 * Shows the user's tickets as pages in a ViewPager, optionally filtered to one game. The static
 * display and getDisplayIntent helpers send the user to LoginActivity when no "UserAuthData"
 * object is stored; otherwise they start this activity with a page code, which defaults to "RWA".
 * onResume asks CMSR to check ticket resources, and onChecked then broadcasts a refresh to the
 * pages, builds the filter list adapter and reveals the layout. The chosen filter and the last
 * page code live in static fields, so they outlive a single instance. manageIncomingIntent applies
 * an intent's game type and page once, after the pager has been set up.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.FilterGameAdapter;
import ru.evtetra.mobile.adapters.InfinitePagerAdapter;
import ru.evtetra.mobile.adapters.TicketsPageAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.fragments.TicketsPageFragment;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.TicketType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ViewHelper;

public class TicketsMainActivity extends BaseActivity implements CMSR.OnCheckCallback {

    public static final String EXTRA_GAMETYPE = "ru.evtetra.mobile.activities.TicketsMainActivity.extra_gametype";
    public static final String EXTRA_PAGE = "ru.evtetra.mobile.activities.TicketsMainActivity.extra_page";
    private static final String EXTRA_OLD = "ru.evtetra.mobile.activities.TicketsMainActivity.extra_old";
    private static final String EXTRA_FILTER = "filter";
    /**
     * Static, so the selection survives recreation and is shared by every instance; onCreate
     * restores it from saved state, clears it when the intent has extras, and then takes
     * EXTRA_FILTER from the intent.
     */
    private static Game filterType;
    private PagerAdapter pa;
    private ViewPager pager;
    private FilterGameAdapter adapter;
    private CartActionBar actionBar;
    /**
     * Set false in onResume and true in onChecked; the delayed runnable in onResume shows the
     * progress bar only if this is still false after 250 ms.
     */
    private boolean isLoaded;
    private TextView tvTitle;
    /**
     * Last page code: set from EXTRA_PAGE in onCreate and from the selected page's type in
     * onPageSelected. It wins over the intent's page in manageIncomingIntent.
     */
    static String code;

    public static void display(Activity activity) {
        display(activity, "RWA");
    }

    public static void display(Activity activity, String pageCode) {
        activity.startActivity(getDisplayIntent(activity, pageCode));
        MixpanelHelper.track(new MixpanelHelper.Event("TicketList"));
    }

    public static void display(Activity activity, Game filterType, String ticketPage) {
        activity.startActivity(getDisplayIntent(activity, filterType, ticketPage));
        MixpanelHelper.track(new MixpanelHelper.Event("TicketList"));
    }

    public static Intent getDisplayIntent(Context context) {
        return getDisplayIntent(context, "RWA");
    }

    public static Intent getDisplayIntent(Context context, Game filterType, String ticketPage) {
        // A null page falls back to "RWA". The filter extra goes on whichever intent comes back,
        // including the LoginActivity intent for a user who is not logged in.
        return (ticketPage == null)
                ? getDisplayIntent(context, "RWA").putExtra(EXTRA_FILTER, filterType)
                : getDisplayIntent(context, ticketPage).putExtra(EXTRA_FILTER, filterType);
    }

    public static Intent getDisplayIntent(Context context, String pageCode) {
        Intent intent;
        // With no stored auth object, the user is sent to log in and the page code is not passed
        // on.
        if (LocalPersistence.readObjectFromFile(context, "UserAuthData") == null) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, TicketsMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_PAGE, pageCode);
        }
        return intent;
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.TICKETS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_main_new);
        disableMenu();
        // The content stays hidden until onChecked reports that ticket resources are ready.
        findViewById(R.id.llRoot).setVisibility(View.GONE);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_FILTER)) {
                filterType = (Game) savedInstanceState.getSerializable(EXTRA_FILTER);
            }
        }

        // getDisplayIntent always adds EXTRA_PAGE, so an intent it built has extras. The filter
        // restored above is then replaced by null and, below, by the intent's EXTRA_FILTER if one
        // is present.
        if (getIntent().getExtras() != null) {
            code = getIntent().getStringExtra(EXTRA_PAGE);
            filterType = null;
        }

        if (filterType == null) {
            Game filter = (Game) getIntent().getSerializableExtra(EXTRA_FILTER);
            if (filter != null) {
                filterType = filter;
            }
        }

        pager = (ViewPager) findViewById(R.id.containerTicketsPager);
        pa = new InfinitePagerAdapter(new TicketsPageAdapter(getSupportFragmentManager()));
        pager.setAdapter(pa);
        pager.setOnPageChangeListener(new PageChanger());
        // Deferred through post so it runs only after onCreate returns and the pager already has
        // its adapter when setCurrentItem and getCurrentFragment are used.
        pager.post(new Runnable() {
            @Override
            public void run() {
                manageIncomingIntent();
            }
        });
        actionBar = new CartActionBar(this);
        actionBar.init();
        // tvTitle must be set before setTitle, which skips the update while it is null.
        tvTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar);

        setTitle(filterType);
        ViewHelper.lockOrientation(this, true);
    }

    private void disableMenu() {
        if (getMenu() != null)
            // 2: sliding the menu by touch is disabled
            getMenu().setTouchModeAbove(2);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_tickets, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuFilter:
                // The filter dialog needs the adapter that onChecked builds, so the menu does
                // nothing until resources are checked.
                if (adapter != null)
                    showGameTypeSelectorDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // This activity is the callback, so the result arrives in onChecked, onDownloadNeeded or
        // onError.
        CMSR.checkResources(Checkables.Type.TICKETS, this, this);
        isLoaded = false;
        Handler handler = new Handler();
        // The 250 ms delay keeps the spinner from flashing when the check finishes quickly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded)
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
        }, 250);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null filter is not written, so restoring leaves filterType as it was.
        if (filterType != null)
            outState.putSerializable(EXTRA_FILTER, filterType);
    }

    private void setTitle(Game type) {
        String title = getString(R.string.title_all_tickets);
        if (type != null)
            if (type.getGameInfo() != null)
                title = type.getGameInfo().getName();
        if (tvTitle != null)
            tvTitle.setText(title);
    }

    public Game getFilterType() {
        return filterType == null ? null : filterType;
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.title_all_tickets);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        redirectIfDoesntHaveNetwork();
        // Passes the result on to the page currently shown, if one is found.
        TicketsPageFragment magic = getCurrentFragment();
        if (magic != null) {
            magic.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showGameTypeSelectorDialog() {
        AlertDialog dlg = new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position; changeFilter treats position 0 as "no filter".
                changeFilter(which);
            }
        }).setTitle("Выберите игру").create();
        dlg.getListView().setDivider(null);
        dlg.show();
        MixpanelHelper.track(new MixpanelHelper.Event("TicketFilter"));
    }

    private TicketsPageFragment getCurrentFragment() {
        int id = pager.getCurrentItem();
        // Finds the fragment by a tag built from the pager id and the current position, e.g.
        // "android:switcher:<id>:3". It returns null when no fragment carries that tag, and every
        // caller checks for that.
        return (TicketsPageFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":"
                + id);
    }

    @Override
    public void onChecked(Checkables.Type resource) {
        if (resource == Checkables.Type.TICKETS) {
            refreshFragments();
            adapter = new FilterGameAdapter(this);
            isLoaded = true;
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.llRoot).setVisibility(View.VISIBLE);
        } else {
            CMSR.checkResources(Checkables.Type.TICKETS, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type resource) {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        finish();
    }

    /**
     * Converts a game type into its adapter position and reuses the index-based overload. The
     * adapter cache is refilled first when it exists but is empty, so the lookup has entries to
     * search. The runnable is run at once.
     */
    private void changeFilter(final GameType gameType) {
        if (adapter != null) {
            final Runnable changeFilterRunnable = new Runnable() {
                @Override
                public void run() {
                    changeFilter(adapter.getPositionForType(TicketsMainActivity.this, gameType));
                }
            };
            if (adapter.cache != null && adapter.cache.size() == 0) {
                adapter.refreshCache(this);
            }
            changeFilterRunnable.run();
        }
    }

    private void changeFilter(int which) {
        // Valid positions are 0 to getCount()-1; anything else is ignored. Position n maps to
        // cache entry n-1; for example, which = 3 reads cache.get(2). If that entry is not a Game,
        // the filter stays null, meaning all tickets.
        if (which < 0 || which > adapter.getCount() - 1) return;
        Game selectedFilter = null;
        if (which != 0) {
            ResourceHolder rh = adapter.cache.get(which - 1);
            if (rh instanceof Game) {
                selectedFilter = (Game) rh;
                setTitle((Game) rh);
            }
        }
        setTitle(selectedFilter);
        // A reference comparison: tracking, the page refresh broadcast and scrolling to the top
        // happen only when the selection actually changes.
        if (filterType != selectedFilter) {
            filterType = selectedFilter;
            trackPickFilterType(filterType);
            refreshFragments();
            if (getCurrentFragment() != null)
                getCurrentFragment().scrollListViewToStart();
        }
    }

    private void trackPickFilterType(Game filterType) {
        // Name precedence: the game info's name, then the game type's Russian name, then the "all
        // lotteries" string when neither exists or no filter is set.
        String lotteryName = null;
        if (filterType != null) {
            GameInfo gameInfo = filterType.getGameInfo();
            if (gameInfo != null) {
                String gameInfoName = gameInfo.getName();
                GameType gameInfoType = gameInfo.getType();
                if (gameInfoName != null) {
                    lotteryName = gameInfoName;
                } else {
                    lotteryName = (gameInfoType != null) ? gameInfoType.getRusName() : null;
                }
            }
        }
        MixpanelHelper.track(new MixpanelHelper.Event("TicketFilterLottery")
                .addTicketFilterLotteryNameRus(lotteryName != null ? lotteryName :
                        getString(R.string.filter_all_lotteries)));
    }

    private void manageIncomingIntent() {
        Intent incomingIntent = getIntent();
        // Marking the intent with EXTRA_OLD makes a later call on the same intent object do
        // nothing, so its page and filter are applied only once.
        if (incomingIntent != null && !incomingIntent.getBooleanExtra(EXTRA_OLD, false)) {
            incomingIntent.putExtra(EXTRA_OLD, true);

            GameType gameType = (GameType) incomingIntent.getSerializableExtra(EXTRA_GAMETYPE);
            if (gameType != null) {
                changeFilter(gameType);
            }
            String newCode = incomingIntent.getStringExtra(EXTRA_PAGE);
            // The static code, already set from EXTRA_PAGE in onCreate, takes precedence over the
            // intent's page.
            if (code != null) {
                newCode = code;
            }
            if (newCode != null) {
                int index = TicketType.getIndexByCode(newCode);
                // -1 means the code matched no ticket type, and the pager stays on its current
                // page.
                if (index != -1) {
                    pager.setCurrentItem(index);
                }
            }
        }
    }

    private void refreshFragments() {
        // Pages are not called directly; the refresh request is a broadcast with this action and
        // "action" = 2, and the receivers decide what 2 means.
        Intent intent = new Intent("TicketsPageFragment_IntentFilter");
        intent.putExtra("action", 2);
        sendBroadcast(intent);
    }

    private class PageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int arg0) {
            TicketsPageFragment current = getCurrentFragment();
            if (current != null) {
                // The newly selected page first gets the remembered code (or "RWA"), and then the
                // page's own type code becomes the remembered code for the next switch.
                if (code != null) {
                    current.setTicketPage(code);
                } else {
                    current.setTicketPage("RWA");
                }
                code = current.getType().getCode();

                MixpanelHelper.track(new MixpanelHelper.Event("TicketFilterList")
                        .addTicketFilterListTypeRus(current.getType().toString()));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    }
}
