/*
 * Screen where the user picks up to six games for a personal sorting order and saves it to
 * preferences. onCreate wires the list adapter and the buttons, then resetLotteries loads lottery
 * groups from CmsRepo, fills the adapter with each group's translated name followed by its games,
 * and restores any saved order by re-adding each game to the personal list. Adding goes through
 * onAdd and removal through each view's callback, and both push the personal list's child count
 * into mObservable, which toggles the divider. Ready stores the adapter's selected items or clears
 * the order and returns RESULT_OK; back and the back arrow return RESULT_CANCELED.
 */
package ru.evtetra.mobile.redesign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.redesign.adapters.VipGamesAdapter;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserGroup;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.views.SortingGameView;

public class GameSortingActivity extends ThemeSwitcheableActivity implements VipGamesAdapter.OnAddListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code that display passes to startActivityForResult, so the calling activity can
     * recognise this screen's result.
     */
    public static int EDIT_REQUEST_CODE = 1234;
    /**
     * Cap on views in personalList; once it is reached, onAdd shows the snack instead of adding.
     */
    public static final int MAXIMUM_GAMES_SIZE = 6;
    @BindView(R.id.gamesList)
    RecyclerView gamesList;
    @BindView(R.id.scrollChild)
    LinearLayout scrollChild;
    @BindView(R.id.personal_list)
    LinearLayout personalList;
    @BindView(R.id.scroll_container)
    NestedScrollView scrollView;
    @BindView(R.id.personalSwitcher)
    SwitchCompat personalSwitcher;
    @BindView(R.id.personal_container)
    RelativeLayout personalContainer;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.snack)
    TextView snack;

    @BindView(R.id.btReady)
    TextView btReady;
    @BindView(R.id.holder)
    RelativeLayout holder;
    @BindView(R.id.back)
    ImageView imgBack;
    @Inject
    CmsRepo cmsRepo;
    @BindView(R.id.divider)
    View divider;

    /**
     * Kept so onDestroy can dispose of the lottery request if the activity goes away before the
     * request completes.
     */
    DisposableSingleObserver<CMSLotteriesInfo> disposableSingleObserver;

    private VipGamesAdapter adapter;

    /**
     * Handed to the adapter at creation; onSuccess appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<String> allGames;

    /**
     * Starts this screen for a result with EDIT_REQUEST_CODE, so the caller receives RESULT_OK
     * after a save and RESULT_CANCELED otherwise.
     */
    public static void display(Activity context) {
        context.startActivityForResult(new Intent(context, GameSortingActivity.class), EDIT_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sorting);
        ButterKnife.bind(this);
        // Nested scrolling is off so the list moves with the outer NestedScrollView rather than
        // scrolling by itself.
        gamesList.setHasFixedSize(true);
        gamesList.setLayoutManager(new LinearLayoutManager(this));
        gamesList.setNestedScrollingEnabled(false);
        allGames = new ArrayList<>();
        adapter = new VipGamesAdapter(allGames, this);
        gamesList.setAdapter(adapter);
        btReady.setOnClickListener((v) -> {
            sendFilteredGamesBack();
        });
        imgBack.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        resetLotteries();

        // A count above zero shows the divider and zero hides it; as a PublishSubject, mObservable
        // delivers only counts emitted after this subscription.
        mObservable.map(list -> list > 0)
                .subscribe(this::enableDivider);
    }

    private void enableDivider(Boolean needToEnable) {
        divider.setVisibility(needToEnable.booleanValue() ? View.VISIBLE : View.GONE);
    }

    void resetLotteries() {
        // The progress bar stays until onSuccess hides it; onError finishes the activity instead.
        Api.enableProgressBar(root);
        disposableSingleObserver = new DisposableSingleObserver<CMSLotteriesInfo>() {
            @Override
            public void onSuccess(CMSLotteriesInfo cmsLotteriesInfo) {
                // Flattening example: groups A with games x, y and B with game z give the list
                // [A's title, x, y, B's title, z].
                ArrayList<Filter> groups = cmsLotteriesInfo.getGroups();
                ArrayList<String> result = new ArrayList<>();
                for (Filter group : groups) {
                    List<String> games = group.getGames();
                    result.add(group.getName().getTranslate(GameSortingActivity.this));
                    result.addAll(games);
                }
                allGames.addAll(result);
                adapter.notifyDataSetChanged();
                // The switch is set before its listener is attached at the end of this block, so
                // restoring the saved state does not run onCheckedChanged.
                personalSwitcher.setChecked(PreferencesHelper.hasSortingOrder());
                holder.setVisibility(personalSwitcher.isChecked() ? View.VISIBLE : View.GONE);
                // While the switch is on, the divider starts hidden and reappears once onAdd
                // pushes a count above zero.
                divider.setVisibility(!personalSwitcher.isChecked() ? View.VISIBLE : View.GONE);
                personalList.setVisibility(!personalSwitcher.isChecked() ? View.GONE : View.VISIBLE);
                personalSwitcher.setOnCheckedChangeListener(GameSortingActivity.this);
                if (PreferencesHelper.hasSortingOrder()) {
                    // Editing is enabled before the games are restored, matching the switch that
                    // was just turned on.
                    adapter.setCanEdit(true);
                    UserGroup group = PreferencesHelper.getSortingOrder();

                    // Each saved game is added to the personal list and marked selected in the
                    // adapter; onAdd's six-view limit applies here too.
                    for (String game : group.getGames()) {
                        GameType gameType = GameType.getGameType(game);
                        onAdd(gameType);
                        adapter.select(gameType);
                    }
                }
                Api.disableProgressBar(root);
            }

            @Override
            public void onError(Throwable e) {
                // The screen cannot work without game data, so it closes after the toast; no
                // result is set, so the caller sees RESULT_CANCELED.
                Toast.makeText(GameSortingActivity.this, R.string.cannot_retreive_games, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // Subscribing starts the request; the observer is stored first so onDestroy can dispose of
        // it.
        cmsRepo.getCurrentLotteriesCall().subscribe(disposableSingleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before resetLotteries assigned the observer.
        if (disposableSingleObserver != null) {
            disposableSingleObserver.dispose();
        }
    }

    void sendFilteredGamesBack() {
        // An empty selection removes the saved order rather than saving an empty group.
        ArrayList<String> games = adapter.getSelectedItems();
        if (games.size() > 0) {
            PreferencesHelper.setSortingOrder(new UserGroup(games));
        } else {
            PreferencesHelper.removeSortingOrder();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Kept in one field so showSnackBar can cancel a pending hide before posting a new one.
     */
    Runnable hideSnack = new Runnable() {
        @Override
        public void run() {
            snack.setVisibility(View.GONE);
        }
    };

    public void showSnackBar() {
        snack.setText(R.string.personal_overlimit_error);
        snack.setVisibility(View.VISIBLE);
        // Removing first restarts the timer, so after repeated errors the snack stays visible for
        // 5000 ms after the last one.
        snack.removeCallbacks(hideSnack);
        snack.postDelayed(hideSnack, 5000);
    }

    /**
     * Emits the personal list's child count after each add or remove; onCreate maps it to the
     * divider's visibility.
     */
    private Subject<Integer> mObservable = PublishSubject.create();

    @Override
    public void onAdd(GameType gameType) {
        // Example: with six views already in personalList the check 6 < 6 fails and the snack
        // appears instead.
        if (personalList.getChildCount() < MAXIMUM_GAMES_SIZE) {
            // The view's callback removes that view, reports the new count and tells the adapter
            // to drop the game.
            personalList.addView(new SortingGameView(this).withGame(gameType, (v) -> {
                personalList.removeView(v);

                mObservable.onNext(personalList.getChildCount());
                adapter.removeGame(gameType);
            }));
            mObservable.onNext(personalList.getChildCount());
            scrollView.fullScroll(NestedScrollView.FOCUS_UP);
        } else {
            showSnackBar();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on shows the personal area; the divider is hidden only while the
        // switch is on and the list is empty.
        holder.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // For example, on with zero games gives GONE; off, or on with two games, gives VISIBLE.
        divider.setVisibility(isChecked && personalList.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
        personalList.setVisibility(!personalSwitcher.isChecked() ? View.GONE : View.VISIBLE);

        adapter.setCanEdit(isChecked);

        // Turning the switch off discards the personal list and the adapter's selection; nothing
        // is saved until Ready is pressed.
        if (!isChecked) {
            personalList.removeAllViews();
            adapter.clearSelected();
        }
    }

    @Override
    public void inject() {
        super.inject();
        getActivityComponent().inject(this);
    }
}
