/*
 * Shows the entry screen for the thimbles game: an animated demo, the minimum ticket price, a buy
 * button, and a play button labelled with how many NAPERSTKI tickets MomentaryTickets holds.
 * Ticket data comes from an InstantLoader, started either by the action bar refresh switcher or in
 * onCreate when the intent is flagged as coming from a notification. onLoadFinished stores the
 * loaded map in MomentaryTickets and refreshes the buttons. onResume refreshes them from whatever
 * map is present and starts the demo, which onPause stops.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.loaders.InstantLoader;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.ThimblesDemo;

public class ThimblesMainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {

    private ThimblesDemo demo;
    private Button buttonBuy;
    private Button buttonPlay;

    private ViewSwitcher switcher;
    /**
     * This is set only when the switcher started the load, so onLoadFinished flips it back and
     * re-enables it. Loads started in onCreate leave the switcher alone.
     */
    private boolean isRefreshedByActionbar = false;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thimbles_main);
        findViews();
        if (getResources().getBoolean(R.bool.isTablet)) {
            hideSideMenu();
        }

        initActionBar();

        // Clearing the flag on the intent keeps a recreation with the same intent from restarting
        // the loader.
        if ((getIntent() != null) && (getIntent().getBooleanExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false))){
            getIntent().putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false);
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    /* Actionbar */
    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);

        View v = View.inflate(getApplicationContext(), R.layout.item_main_action_bar, null);
        ((TextView) v.findViewById(R.id.actionbar)).setText(getActivityTitle());

       // showNext moves the switcher to its other child to show loading. Disabling it blocks
       // repeat taps until onLoadFinished flips it back.
       switcher = (ViewSwitcher) v.findViewById(R.id.btnRefresh);
       switcher.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Without auth data no loader can be created (onCreateLoader must not return null),
               // so the switcher is not flipped to the loading state.
               if (getAuthData() == null) return;
               switcher.showNext();
               switcher.setEnabled(false);
               isRefreshedByActionbar = true;
               try {
                   getSupportLoaderManager().restartLoader(0, null, ThimblesMainActivity.this);
               } catch (NullPointerException e) {
                   getSupportLoaderManager().initLoader(0, null, ThimblesMainActivity.this);
               }
           }
       });


        bar.setCustomView(v);
    }

    private void findViews() {
        buttonBuy = (Button) findViewById(R.id.btnBuy);
        buttonPlay = (Button) findViewById(R.id.btnPlay);

        // Only the buy button is wired here. The play button gets its listener in refreshPlay, and
        // only once tickets exist.
        ClickListener clicker = new ClickListener();
        buttonBuy.setOnClickListener(clicker);

        TextView txt = (TextView) findViewById(R.id.txtTicketCost);
        // Shows the lowest price across ThimblesItem.
        txt.setText(NumberFormatter.formatMoney("СТОИМОСТЬ БИЛЕТА — ОТ %,d", ThimblesItem.getMinPrice()));

        demo = (ThimblesDemo) findViewById(R.id.thimbles_demo);

        findViewById(R.id.activity_thimbles_main_root);
    }


    /**
     * If no map exists yet, one with an empty NAPERSTKI list is installed so the count resolves to
     * 0. With no tickets the play button is hidden and the buy button gets 40/60/40/40 dp margins,
     * which is 120/180/120/120 px at density 3. Otherwise its top and bottom margins are 0.
     */
    private void refreshPlay() {
        if (MomentaryTickets.MAP == null) {
            HashMap<GameType, List<Ticket>> map = new HashMap<GameType, List<Ticket>>();
            map.put(GameType.NAPERSTKI, new ArrayList<Ticket>());
            MomentaryTickets.setMap(map);
        }

        List<Ticket> tickets = MomentaryTickets.MAP.get(GameType.NAPERSTKI);
        // A map without a NAPERSTKI entry also counts as 0 tickets.
        int count = tickets != null ? MomentaryTickets.MAP.get(GameType.NAPERSTKI).size() : 0;

        float density = getResources().getDisplayMetrics().density;

        if (count == 0) {
            buttonPlay.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonBuy.getLayoutParams();
            params.setMargins((int) (40 * density), (int) (60 * density), (int) (40 * density), (int) (40 * density));
            buttonBuy.setLayoutParams(params);
        }
        else {
            buttonPlay.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonBuy.getLayoutParams();
            params.setMargins((int) (40 * density), (int) (0 * density), (int) (40 * density), (int) (0 * density));
            buttonBuy.setLayoutParams(params);
        }

        // PluralName picks the word form that matches count.
        String text = "ИГРАТЬ" + " (" + count + " " + PluralName.TICKET.toString(count) + ")";
        buttonPlay.setText(text);
        if (count > 0)
            buttonPlay.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshPlay();

        // The demo runs only between onResume and onPause, while the screen is visible.
        demo.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        demo.stop();
    }

    public static void display(Activity activity) {
        activity.startActivity(getDisplayIntent(activity));
    }

    /**
     * Uses the same routing by stored auth data as the buy screen, but without CLEAR_TOP.
     */
    public static Intent getDisplayIntent(Context context){
        final Intent intent;
        final Object authData = LocalPersistence.readObjectFromFile(context, "UserAuthData");
        if (authData == null){
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, ThimblesMainActivity.class);
        }
        return intent;
    }

    @Override
    public String getActivityTitle() {
        return "Напёрстки";
    }

    /**
     * Returns null when there is no auth data. The switcher's click handler returns early in that
     * case, before any loader call.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        //лоадер, подгружающий билеты
        return getAuthData() != null ? new InstantLoader(getApplicationContext(), getAuthData(),
                GameType.NAPERSTKI) : null;

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only InstantLoader results are cast and stored. The switcher reset runs for any loader.
        if (loader instanceof InstantLoader) {
            MomentaryTickets.setMap((Map<GameType, List<Ticket>>) data);
            refreshPlay();
        }

        if (isRefreshedByActionbar) {
            isRefreshedByActionbar = false;
            switcher.showNext();
            switcher.setEnabled(true);

        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Dispatches on view id: buy opens ThimblesBuyActivity and play opens AbcdeActivity with a
     * null argument.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBuy:
                    ThimblesBuyActivity.display(ThimblesMainActivity.this);
                    break;
                case R.id.btnPlay:
                    AbcdeActivity.display(ThimblesMainActivity.this, null);
                    break;
            }
        }
    }
}
