/*
 * Hosts one game screen. The game id and an optional ticket arrive in the launch intent, and the
 * activity then waits on CMSR.checkResources. It is itself the check callback: a download-needed
 * notice shows the progress bar, and any result other than GAME_SYNC starts another check. On
 * GAME_SYNC it builds a custom action bar with the game name and wallet balance, puts
 * AbcdeFragment into R.id.root and hides the progress bar. WalletLoaderEx then replaces the
 * balance shown in the action bar with freshly loaded data.
 */
package ru.evtetra.mobile.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.fragments.AbcdeFragment;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.MoneyView;

public class AbcdeActivity extends BaseActivity implements CMSR.OnCheckCallback {

    /**
     * Intent extra keys. EX_TICKET and EX_GAME_ID are public, and getFragment reuses them as the
     * fragment's argument keys.
     */
    private static final String EX_FROM_TICKET = "is_from_ticket";
    private static final String EX_GAME_TYPE = "ru.evtetra.mobile.activities.gameType";
    private static final String ABCDE_FRAGMENT_TAG = "abcde_fragment";
    public static final String EX_TICKET = "ticket";
    public static final String EX_GAME_ID = "game_id";

    private ProgressBar progressBar;
    private MoneyView moneyView;
    /**
     * Read from EX_FROM_TICKET in onCreate. display sets that extra to true exactly when a
     * non-null ticket is passed.
     */
    public boolean isFromTicket = false;

    private GameType gameType;
    private Ticket ticket;
    private String gameId;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.lockOrientation(this, true);
        // EX_GAME_TYPE is only a fallback: whenever a game id is present, GameCache overrides it.
        // display never puts EX_GAME_TYPE, so activities started through display take their type
        // from the cache.
        gameType = (GameType) getIntent().getSerializableExtra(EX_GAME_TYPE);
        gameId = getIntent().getStringExtra(EX_GAME_ID);
        if (gameId != null)
            gameType = GameCache.getGameType(this, gameId);

        // The theme is set before setContentView because a theme applied after inflation would not
        // affect views that already exist.
        if (gameType != null && gameType.isABCDE())
            setTheme(R.style.Theme_Evtetra_ActionBar_NoShadow);

        setContentView(R.layout.activity_abcde);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The ticket extra is read only when the flag is set, so ticket stays null for launches
        // without a ticket.
        isFromTicket = getIntent().getBooleanExtra(EX_FROM_TICKET, false);
        if (isFromTicket) {
            ticket = (Ticket) getIntent().getSerializableExtra(EX_TICKET);
        }

        if (getResources().getBoolean(R.bool.isTablet))
            hideSideMenu();

        // Starts the resource check with this activity as both context and callback. The action
        // bar and fragment are built later, in onChecked, and not here.
        CMSR.checkResources(gameId, this, this);
    }

    /**
     * Launches without a ticket, so EX_FROM_TICKET becomes false.
     */
    public static void display(Context context, String gameId) {
        display(context, gameId, null);
    }

    public static void display(Context context, String gameId, Ticket ticket) {
        Intent intent = getDisplayIntent(context);
        intent.putExtra(EX_GAME_ID, gameId);
        // The flag is derived from the ticket, so a null ticket gives false. EX_TICKET is still
        // put, with a null value.
        intent.putExtra(EX_FROM_TICKET, ticket != null);
        intent.putExtra(EX_TICKET, ticket);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static Intent getDisplayIntent(Context context) {
        return new Intent(context, AbcdeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onError() {

    }

    /**
     * The progress bar stays visible until a GAME_SYNC result reaches onChecked.
     */
    @Override
    public void onDownloadNeeded(Checkables.Type type) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChecked(Checkables.Type type) {
        // setActionBar must run before loadAbcdeFragment and reads gameType.getRusName(), so
        // gameType must be non-null by the time GAME_SYNC arrives.
        if (type == Checkables.Type.GAME_SYNC) {
            setActionBar();
            loadAbcdeFragment();
            progressBar.setVisibility(View.GONE);
        } else
            CMSR.checkResources(gameId, this, this);
    }

    /**
     * Each call starts a new loader; calls are not merged.
     */
    public void refreshWalletDataEx() {
        new WalletLoaderEx().execute();
    }

    @SuppressWarnings("deprecation")
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The view is inflated with no parent, so its layout params are set explicitly below.
        View actionBarView = getLayoutInflater().inflate(R.layout.item_actionbar_momentary, null);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        actionBarView.setLayoutParams(lp);
        ((TextView)actionBarView.findViewById(R.id.txtGameName))
                .setText(gameType.getRusName());

        moneyView = ((MoneyView)actionBarView.findViewById(R.id.txtMoneyView));
        moneyView.setKopeiki(true);
        // The balance text has three cases: no user data shows "0"; an unaccepted offer shows a
        // red message instead of an amount; otherwise the wallet amount is shown, and with no
        // wallet the text is left as it is.
        if (userData != null) {
            if (!userData.isOfertaAccepted()) {
                moneyView.setTextColor(getResources().getColor(R.color.evtetra_red_dark));
                moneyView.setText(R.string.NKO_apply_for_oferta_message);
            } else if (userData.getWallet() != null) {
                moneyView.setText(userData.getWallet().getStringAmount());
            }
        } else
            moneyView.setText("0");

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView);
        // Whatever initial text was set here is later replaced by setPrice in WalletLoaderEx once
        // the fresh wallet loads.
        refreshWalletDataEx();
    }

    private void loadAbcdeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already held by the manager under the tag is reused, and a new one is built
        // only when none is found. replace keeps a single fragment in R.id.root.
        Fragment fr = fm.findFragmentByTag(ABCDE_FRAGMENT_TAG);
        if (fr == null)
            fr = getFragment();
        fm.beginTransaction().replace(R.id.root, fr, ABCDE_FRAGMENT_TAG).commit();
    }

    private Fragment getFragment() {
        Bundle extra = new Bundle();
        extra.putString(AbcdeActivity.EX_GAME_ID, gameId);
        // The ticket argument is added only when one was passed. The fragment always gets the game
        // id, even when it is null.
        if (ticket != null)
            extra.putSerializable(AbcdeActivity.EX_TICKET, ticket);
        Fragment fragment = new AbcdeFragment();
        fragment.setArguments(extra);
        return fragment;
    }

    private class WalletLoaderEx extends WalletLoader {

        @Override
        protected void onPostExecute(Wallet wallet) {
            super.onPostExecute(wallet);
            // moneyView is checked because refreshWalletDataEx is public and may finish before
            // setActionBar has assigned the view.
            if (userData != null && userData.getWallet() != null && moneyView != null) {
                moneyView.setPrice(userData.getWallet().getAmount());
            }
        }
    }
}
