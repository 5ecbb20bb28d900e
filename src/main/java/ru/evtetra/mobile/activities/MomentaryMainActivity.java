/*
 * Shows the start screen of one instant game and keeps its ticket count and play button up to
 * date. The game id from the launching intent selects a cached InstantGame, and the screen closes
 * unless that game has GameInfo of the ABCDE type. Each onResume restarts loader 0, an
 * InstantLoader built from the auth data and game type. Its result map goes into MomentaryTickets
 * and the play label is rebuilt, after which CMSR.checkResources runs. Only the GAME_SYNC check
 * result swaps the spinner for the styled content. Any other check type starts the check again,
 * and onError closes the screen.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.loaders.InstantLoader;
import ru.evtetra.mobile.objects.AnimationHelper;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;

/**
 * Acts as its own loader callback and CMSR check callback, so the loader and resource checks
 * report straight into the views found in findViews.
 */
public class MomentaryMainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, CMSR.OnCheckCallback {

    protected View containerMain;
    protected View containerBg;
    protected View progressBar;
    protected ImageView logo;
    protected TextView ticketCostTitle;
    protected TextView title;
    protected TextView middleTitle;
    protected Button buttonPlay;
    protected Button buttonBuy;
    private InstantGame game;
    protected String designId;
    /**
     * Intent extra key under which display passes the game id that onCreate reads back.
     */
    private static final String EX_GAME_ID = "game_id";
    private CartActionBar actionBar;
    protected String gameId;
    private ImageView ivRefreshABCDEgame;
    protected GameType gameType;
    /**
     * Set when the refresh icon starts a reload and cleared again once the loader reports.
     */
    private boolean isRefreshedByActionbar = false;

    /**
     * Starts the activity class given, which may be a subclass, for the given game id.
     */
    public static <T extends MomentaryMainActivity> void display(final Context context, final Class<T> classToDisplay,
                                                                 final String gameId) {
        final Intent intent = getDisplayIntent(context, classToDisplay);
        intent.putExtra(EX_GAME_ID, gameId);
        context.startActivity(intent);
    }

    private static <T extends MomentaryMainActivity> Intent getDisplayIntent(final Context context,
                                                                             final Class<T> classToDisplay) {
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the class already on the back stack is
        // reused and the activities above it are closed, instead of a second copy being stacked.
        return new Intent(context, classToDisplay).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return BaseActivity.EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gameType stays null if the extra is absent or the cache has no game or no GameInfo, and
        // the check below relies on that.
        gameId = getIntent().getStringExtra(EX_GAME_ID);
        game = GameCache.getInstantGame(this, gameId);
        if (game != null) {
            designId = game.getDesignId();
            if (game.getGameInfo() != null) {
                gameType = game.getGameInfo().getType();
            }
        }
        // Without a cached game with GameInfo for gameId, or for a game other than ABCDE (the only
        // one with a layout here), there is nothing to show, so the screen closes.
        if (gameType == null) {
            finish();
            return;
        }
        if(gameType.isABCDE()){
            setContentView(R.layout.activity_main_abcde);
        } else {
            finish();
            return;
        }

        findViews(savedInstanceState);

        actionBar = new CartActionBar(this);
        actionBar.init();
        if (getResources().getBoolean(R.bool.isTablet)) {
            hideSideMenu();
        }
        // Resets the from-notification flag on this activity's own intent, so later reads of the
        // same intent see false.
        if (getIntent().getBooleanExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false)) {
            getIntent().putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification",
                    false);
        }
        // Content stays hidden behind the progress bar until onChecked receives GAME_SYNC.
        containerMain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Spins the refresh icon and marks the reload as coming from the refresh icon before the
     * loader restarts.
     */
    protected void onRefreshClick(){
        AnimationHelper.Spinner spinnerHelper = new AnimationHelper.Spinner(ivRefreshABCDEgame);
        spinnerHelper.animateSpinner();
        isRefreshedByActionbar = true;
        refreshLoader();
    }

    /**
     * Tries restartLoader first and falls back to initLoader for id 0 if restartLoader throws a
     * NullPointerException. Either way, the results arrive in onLoadFinished.
     */
    private void refreshLoader(){
        try{
            getSupportLoaderManager().restartLoader(0, null, this);
        }catch(NullPointerException e){
            //регистрируем лоадер один раз при первом создании активити
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        actionBar.onResume();
        // Ticket counts are reloaded on every return to the screen, not only on creation.
        refreshLoader();
    }

    /**
     * Colours both titles from the game type, and fills the prize and ticket-cost texts only when
     * GameInfo is present.
     */
    protected void customizeSrceenByGameType(GameType gameType){

        int colorResInt = GameType.getMomentaryTextColor(gameType, false);
        middleTitle.setTextColor(colorResInt);
        ticketCostTitle.setTextColor(colorResInt);
        GameInfo gi = game.getGameInfo();
        if (gi != null) {
            middleTitle.setText(gi.getFormattedPrizeValue());
            ticketCostTitle.setText(NumberFormatter.formatMoney("СТОИМОСТЬ БИЛЕТА — %,d", gi.getBetCost()));
        }

        int orientation = getResources().getConfiguration().orientation;
        // The background image is chosen per orientation, so a rotation that recreates the
        // activity picks the matching image.
        CMSR.placeDrawable(containerBg, CMSR.getBackgroundImage(this, gameType, orientation));
    }

    /**
     * One ClickListener instance serves play, buy and refresh, and tells them apart by view id.
     */
    protected void findViews(Bundle savedInstanceState){
        containerMain = findViewById(R.id.containerMain);
        containerBg = findViewById(R.id.containerBg);
        progressBar = findViewById(R.id.progressBar);
        logo = (ImageView) findViewById(R.id.imgCentralTopLogo);
        ticketCostTitle = (TextView) findViewById(R.id.txtTicketCost);
        title = (TextView) findViewById(R.id.txtTitle);

        middleTitle = (TextView) findViewById(R.id.txtUnderTitle);
        buttonBuy = (Button) findViewById(R.id.btnBuy);
        buttonPlay = (Button) findViewById(R.id.btnPlay);
        ivRefreshABCDEgame = (ImageView) findViewById(R.id.ivRefresherAbcde);

        final ClickListener clicker = new ClickListener();
        buttonPlay.setOnClickListener(clicker);
        buttonBuy.setOnClickListener(clicker);
        ivRefreshABCDEgame.setOnClickListener(clicker);
    }

    @Override
    public String getActivityTitle() {
        return gameType.getRusName();
    }

    @Override
    public void onChecked(final Checkables.Type type) {
        // Only GAME_SYNC reveals the content. Every other type triggers a new check for this game
        // id, so the callback repeats until GAME_SYNC or onError arrives.
        if (type == Checkables.Type.GAME_SYNC) {
            customizeSrceenByGameType(gameType);
            progressBar.setVisibility(View.GONE);
            containerMain.setVisibility(View.VISIBLE);
            // Play and refresh are usable only while auth data exists. Buy is not affected.
            enablePlay((getAuthData() != null) ? true : false);
        } else {
            CMSR.checkResources(gameId, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(final Checkables.Type type) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        finish();
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        // The loader captures the auth data and game type at creation, so restartLoader is what
        // makes it pick up changed values.
        return new InstantLoader(getApplicationContext(), getAuthData(), gameType);
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        if(arg0 instanceof InstantLoader){
            // Results from any other loader type are ignored, so only an InstantLoader map
            // replaces the ticket data.
            MomentaryTickets.setMap((Map) arg1);
            refresh();
        }


        if (isRefreshedByActionbar){
                isRefreshedByActionbar = false;
        }
    }

    @Override
    public void onLoaderReset(Loader arg0) {

    }

    /**
     * Starts a resource check and relabels the play button from the freshly stored ticket map.
     */
    private void refresh() {
        CMSR.checkResources(gameId, this, this);
        int ticketsCount = MomentaryTickets.getTicketsCount(gameType, designId, game != null && game.isDefaultDesign());
                // With no tickets, the cost title gets pixel margins of 40 left, 0 top, 40 right
                // and 20 bottom, and the button gets the no-tickets label.
                if(ticketsCount == 0){
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)ticketCostTitle.getLayoutParams();
                    mlp.setMargins(40,0,40,20);
                    ticketCostTitle.setLayoutParams(mlp);
                    buttonPlay.setText("НЕТ БИЛЕТОВ");}
		else {
                    // For example, with 3 tickets PluralName picks the word form for 3, and the
                    // label becomes the play text followed by "(3 <form>)".
                    String value = PluralName.TICKET.toString(ticketsCount);
                    buttonPlay.setText(NumberFormatter.formatNumber("ИГРАТЬ (%d %s)", ticketsCount, value));
                }
    }

    /**
     * Refresh is tied to the same flag as play, so a user without auth data cannot reload tickets.
     */
    private void enablePlay(boolean enable){
        buttonPlay.setEnabled(enable);
        ivRefreshABCDEgame.setEnabled(enable);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String eventType = null;
            switch (v.getId()) {
                case R.id.btnPlay:{
                    // Play opens AbcdeActivity only when at least one ticket remains, but the
                    // MomentPlay event is still tracked when it does not.
                    if(MomentaryTickets.getTicketsCount(gameType, designId, game != null && game.isDefaultDesign()) > 0 &&
                            gameType.isABCDE()) {
                        AbcdeActivity.display(MomentaryMainActivity.this, gameId);
                    }
                    eventType = "MomentPlay";
                    break;
                }
                case R.id.ivRefresherAbcde:{
                    onRefreshClick();
                    eventType = "MomentRefresh";
                    break;
                }
                case R.id.btnBuy:{
                    MomentaryBuyActivity.display(MomentaryMainActivity.this, gameId);
                    eventType = "MomentBuy";
                    break;
                }
            }
            // Each of the three views this listener is attached to sets an event name before this
            // call.
            MixpanelHelper.track(new MixpanelHelper.Event(eventType));
        }

    }


}
