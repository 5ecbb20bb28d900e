/*
 * Shows the main screen of an instant game, drawn from CMS layout elements, and keeps its play
 * button in step with the user's ticket count. On every resume the loader fetches ticket data into
 * MomentaryTickets. Once it finishes, CMSR.checkResources calls back onChecked. On the first
 * GAME_SYNC the layout is parsed in a background task and then drawn. Drawing captures the tagged
 * buttons and adds a refresh icon. Later syncs only update the captured buttons. The main
 * container stays hidden behind the progress bar until one of these paths reveals it.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSLayoutDrawer;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.ILayoutDraw;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.cms.json.factory.elements.Element;
import ru.evtetra.mobile.loaders.InstantLoader;
import ru.evtetra.mobile.objects.AnimationHelper;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;

public class CMSMomentaryMainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, CMSR.OnCheckCallback {

    /**
     * Tag strings that the CMS layout puts on its buttons; onLayout and ClickListener switch on
     * them to find, enable and dispatch the play, buy and refresh actions.
     */
    private static final String UPDATE_BUTTON = "updateButton";
    private static final String BUY_BUTTON = "buyButton";
    private static final String PLAY_BUTTON = "playButton";
    public static final String EX_GAME_ID = "game_id";
    /**
     * Set in onLayout while the layout is drawn; onChecked treats both being non-null as the sign
     * that the screen is already built and only needs a ticket-count update.
     */
    private View btnPlay;
    private View btnUpdate;
    private ViewGroup containerMain;
    protected String designId;
    private InstantGame game;
    protected String gameId;
    protected GameType gameType;
    private View progressBar;
    private CartActionBar actionBar;

    public static void display(Context context, String gameId) {
        Intent intent = getDisplayIntent(context);
        intent.putExtra(EX_GAME_ID, gameId);
        context.startActivity(intent);
    }

    public static Intent getDisplayIntent(Context context) {
        // CLEAR_TOP makes an existing instance in the back stack come forward, with the activities
        // above it closed, instead of stacking a duplicate.
        return new Intent(context, CMSMomentaryMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra(EX_GAME_ID);
        // The game may be missing from the cache, in which case designId and gameType stay null
        // and getElements returns null.
        game = GameCache.getInstantGame(this, gameId);
        if (game != null) {
            designId = game.getDesignId();
            if (game.getGameInfo() != null) gameType = game.getGameInfo().getType();
        }
        setContentView(R.layout.activity_cms_momentary_main);
        actionBar = new CartActionBar(this);
        actionBar.init();
        // On tablets the side menu is hidden for this screen.
        if (getResources().getBoolean(R.bool.isTablet)) {
            hideSideMenu();
        }
        // The flag is reset in the activity's own intent, so later reads of the same intent within
        // this activity see false.
        if (getIntent().getBooleanExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false)) {
            getIntent().putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false);
        }
        containerMain = ((ViewGroup) this.findViewById(R.id.containerMain));
        // Kept hidden behind the progress bar until onChecked or LayoutTask shows the drawn
        // layout.
        containerMain.setVisibility(View.GONE);
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    Element[] getElements() {
        return game != null ? game.getMainScreen() : null;
    }

    protected void onRefreshClick() {
        final ImageView ivCMSMainRefresher = (ImageView) ButterKnife.findById(this, R.id.idRefresh_button_generated_from_code);
        final int[] coords = new int[2];
        getViewCoordinates(coords, ivCMSMainRefresher);
        // The pivot is the icon's centre in container-relative coordinates; the halves use integer
        // division, e.g. a 48×48 icon at (300, 40) gives centre (324, 64).
        final float centreX = coords[0] + (ivCMSMainRefresher.getWidth() / 2);
        final float centreY = coords[1] + (ivCMSMainRefresher.getHeight() / 2);
        final AnimationHelper.Spinner spinner = new AnimationHelper.Spinner(ivCMSMainRefresher);
        spinner.setPivotCoords(centreX, centreY);
        spinner.animateSpinner();
        // Marks this load as started from the refresh icon; onLoadFinished clears it again.
        isRefreshedByActionbar = true;
        refreshLoader();
    }

    private void refreshLoader() {
        try {
            // Loader id 0 is the only loader here; if restartLoader throws a NullPointerException,
            // initLoader is tried instead.
            getSupportLoaderManager().restartLoader(0, null, this); // обновить данные
        } catch (NullPointerException ex) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // Reloading on every resume means ticket counts bought or played in other screens show up
        // when the user returns.
        refreshLoader();
    }

    @Override
    public String getActivityTitle() {
        // Falls back to an empty title when the game or its info is not cached.
        return game != null && game.getGameInfo() != null ? game.getGameInfo().getName() : "";
    }

    /**
     * Set by onRefreshClick and reset in onLoadFinished.
     */
    private boolean isRefreshedByActionbar = false;

    @Override
    public void onChecked(Checkables.Type type) {
        if (type == Checkables.Type.GAME_SYNC) {
            // Play and refresh are enabled only when the user is logged in; the buy button is
            // enabled regardless, see onLayout.
            final boolean playEnabled = getAuthData() != null;
            final int ticketsCount = MomentaryTickets.getTicketsCount(gameType, designId, game != null && game.isDefaultDesign());
            // A drawn layout with both buttons captured only needs its state refreshed; any other
            // case builds the layout from scratch.
            if (containerMain != null && containerMain.getChildCount() > 0 && btnPlay != null && btnUpdate != null) {

                btnPlay.setEnabled(playEnabled);
                updateTicketCount(btnPlay, ticketsCount);
                progressBar.setVisibility(View.GONE);
                containerMain.setVisibility(View.VISIBLE);
            } else {
                // The layout is parsed off the UI thread and drawn in onPostExecute, which also
                // hides the progress bar.
                new LayoutTask(playEnabled, ticketsCount).execute();
            }
        } else {
            // Any check type other than GAME_SYNC starts another resource check with this activity
            // as the callback.
            CMSR.checkResources(gameId, this, this);
        }
    }

    private void reloadDraw(final boolean playEnabled, final int ticketsCount) {
        final Element[] elms = getElements();
        new CMSLayoutDrawer(this, elms, (RelativeLayout) containerMain, new ILayoutDraw() {
            @Override
            public void onAllDrawn() {
                // Runs after drawing, because addRefresherIcon needs btnUpdate captured and
                // positioned by onLayout.
                addRefresherIcon();
            }

            @Override
            public void onAnimationsComplete() {

            }

            @Override
            public void onLayout(View view) {
                // Only views tagged with a String take part; every such view gets enabled state
                // and a ClickListener, including tags not matched below.
                if (view != null && view.getTag() instanceof String) {
                    boolean enabled = false;
                    switch ((String) view.getTag()) {
                        case PLAY_BUTTON:
                            if (view instanceof Button) {
                                btnPlay = view;
                                updateTicketCount(view, ticketsCount);
                            }
                            break;
                        case UPDATE_BUTTON:
                            if (view instanceof Button) {
                                btnUpdate = view;
                            }
                            break;
                        case BUY_BUTTON:
                            enabled = true;
                            break;
                        default:
                            // none
                    }
                    // The buy button is always enabled; every other tagged view follows
                    // playEnabled, e.g. a logged-out user sees only buy as active.
                    view.setEnabled(playEnabled || enabled);
                    view.setOnClickListener(new ClickListener());
                }
            }
        }).draw();
    }

    private void addRefresherIcon() {
        final ImageView ivCMSMainRefresher = new ImageView(this);
        ivCMSMainRefresher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ivCMSMainRefresher.setBackgroundDrawable(CMSR.getDrawable(this, R.string.cms_ui_refresh_toolbar));
        ivCMSMainRefresher.setId(R.id.idRefresh_button_generated_from_code);
        final int[] btnCoordinates;
        btnCoordinates = new int[2];
        getViewCoordinates(btnCoordinates, btnUpdate);
        // The icon is offset a quarter of the size difference from the button's top-left, with
        // integer division, e.g. button 200×80 and icon 40×40 give offsets 40 and 10.
        final float xOffset = ((btnUpdate.getWidth() - ivCMSMainRefresher.getWidth()) / 4);
        final float yOffset = ((btnUpdate.getHeight() - ivCMSMainRefresher.getHeight()) / 4);
        ivCMSMainRefresher.setX(btnCoordinates[0] + xOffset);
        ivCMSMainRefresher.setY(btnCoordinates[1] + yOffset);
        containerMain.addView(ivCMSMainRefresher);
    }

    private void getViewCoordinates(int[] coords, View view) {
        view.getLocationOnScreen(coords);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The gap between the display height and the container's measured height is taken as the
        // space above the container, so screen y becomes container-relative y. For example, 1920 −
        // 1700 = 220, and screen y 500 becomes 280.
        final int topOffset = metrics.heightPixels - containerMain.getMeasuredHeight();
        coords[1] -= topOffset;
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String eventType = null;
            if (view != null && view.getTag() != null && view.getTag() instanceof String) {
                switch ((String) view.getTag()) {
                    case PLAY_BUTTON:
                        final int ticketsCount = MomentaryTickets.getTicketsCount(gameType, designId, game != null && game.isDefaultDesign());
                        // The play screen opens only when tickets are left and the game type is
                        // momentary; the tap is tracked as MomentPlay in either case.
                        if (ticketsCount > 0) {
                            if (gameType.isMomentary()) {
                                CMSMomentaryPlayActivity.display(CMSMomentaryMainActivity.this, gameId);
                            }
                        }
                        eventType = "MomentPlay";
                        break;

                    case BUY_BUTTON:
                        MomentaryBuyActivity.display(CMSMomentaryMainActivity.this, gameId);
                        eventType = "MomentBuy";
                        break;

                    case UPDATE_BUTTON:
                        onRefreshClick();
                        eventType = "MomentRefresh";
                        break;
                    default:
                        // nothing to do
                }
                MixpanelHelper.track(new MixpanelHelper.Event(eventType));
            }
        }
    }

    private void updateTicketCount(View view, int ticketsCount) {
        if (view instanceof TextView) {
            // Zero tickets replaces the label entirely; otherwise the count and the plural form
            // PluralName gives for it fill the format. For example, 3 fills %d with 3 and %s with
            // the form for 3.
            if (ticketsCount == 0) {
                ((TextView) view).setText("НЕТ БИЛЕТОВ");
            } else {
                final String plural = PluralName.TICKET.toString(ticketsCount);
                ((TextView) view).setText(NumberFormatter.formatNumber("ИГРАТЬ (%d %s)", ticketsCount, plural));
            }
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {
        // Hidden while resources download. onChecked shows the layout again once it is drawn or updated.
        containerMain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader's query uses the auth data and game type as they are when the loader is
        // created.
        return new InstantLoader(getApplicationContext(), getAuthData(), gameType);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader instanceof InstantLoader) {
            // Stores the loaded ticket map globally before the resource check, so onChecked reads
            // fresh counts.
            MomentaryTickets.setMap((Map)data);
            CMSR.checkResources(gameId, this, this);
        }

        if (isRefreshedByActionbar) {
            isRefreshedByActionbar = false;
        }
        // The update button is re-enabled after each load completes.
        if (btnUpdate != null) {
            btnUpdate.setEnabled(true);
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Carries the play state and ticket count from onChecked across the background parse to the
     * draw on the UI thread.
     */
    private class LayoutTask extends AsyncTask<Void, Void, Void> {
        private boolean playEnabled;
        private int ticketsCount;

        public LayoutTask(boolean playEnabled, int ticketsCount) {
            this.playEnabled = playEnabled;
            this.ticketsCount = ticketsCount;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (game != null) {
                // Parsing happens only here, before reloadDraw reads game.getMainScreen through
                // getElements.
                game.parseLayout();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            reloadDraw(playEnabled, ticketsCount);
            progressBar.setVisibility(View.GONE);
            containerMain.setVisibility(View.VISIBLE);
        }
    }
}
