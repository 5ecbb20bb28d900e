/*
 * Lists the draws of a single "all by a hundred" lottery game and opens a draw's detail screen on
 * tap. The game data comes from the first MonoGame among the cached active holders, and falls back
 * to a MonoGame passed in the launching intent. Opening the screen, a swipe and the error panel's
 * button all start a CMSR check of the VSEPOSTO_LIST resources. A successful check rebuilds the
 * list, and a failure shows an error panel that depends on network state. onEnd stops the swipe
 * indicator only after a refresh the user started.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MonolotteryListAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.MonoGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.utils.MixpanelHelper;

public class MonolotteryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        CMSR.OnCheckCallback {

    /**
     * Intent extra key that the two-argument display uses to pass a MonoGame.
     */
    private static final String INTENT = "game_intent";
    private ListView listView;
    private MonolotteryListAdapter adapter;
    private MonoGame holder;
    private CartActionBar actionBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True only between onRefresh and the next check result, so the swipe spinner is stopped only
     * for user-started refreshes.
     */
    private boolean isRefreshedByActionbar = false;

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return BaseActivity.EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monolottrery_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // This is only a fallback, because setListView replaces it with a MonoGame found in the
        // cache.
        holder = getIntent().getExtras() != null ? (MonoGame) getIntent().getExtras().get(INTENT) : null;

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the current adapter by position, so it matches the sorted
                // list that setListView built.
                DrawInfoMonolottery item = (DrawInfoMonolottery) listView.getAdapter().getItem(position);

                MonolotteryMainActivity.display(MonolotteryListActivity.this, item);
                MixpanelHelper.track(new MixpanelHelper.Event("PostoSelect").addPostoName(item.getShortPrizeName()));
            }
        });

        // Fills the list at once from cached data, and onResume then checks whether that data is
        // current.
        setListView();

        findViewById(R.id.flRoot).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vseposto_gradient));
        initActionBar();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        refreshLayout.setOnRefreshListener(this);
        // The error panel's play-id button is relabelled as a retry and starts the same refresh as
        // a swipe.
        Button btRefreshOnError = (Button) findViewById(R.id.btnPlay);
        btRefreshOnError.setText(getResources().getString(R.string.bt_error_on_refresh));
        btRefreshOnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void initActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();
    }

    /**
     * Both display variants track a PostoView event after starting the screen.
     */
    public static void display(Activity activity) {
        activity.startActivity(getDisplayIntent(activity));
        MixpanelHelper.track(new MixpanelHelper.Event("PostoView"));
    }

    public static void display(Activity activity, MonoGame holder) {
        Intent intent = new Intent(activity, MonolotteryListActivity.class);
        intent.putExtra(INTENT, holder);
        activity.startActivity(intent);
        MixpanelHelper.track(new MixpanelHelper.Event("PostoView"));
    }

    public static Intent getDisplayIntent(final Context context) {
        return new Intent(context, MonolotteryListActivity.class);
    }

    /**
     * Marks the intent with the from-notification extra that BaseActivity reads.
     */
    public static Intent getDisplayIntent(final Context context, final boolean isFromNotification) {
        final Intent intent = getDisplayIntent(context);
        intent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", isFromNotification);
        return intent;
    }

    @Override
    public String getActivityTitle() {
        return "Всё по сто";
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        CMSR.checkResources(Checkables.Type.VSEPOSTO_LIST, this, this);
    }

    private void setListView() {
        // The cache is scanned in order, and the first MonoGame wins.
        List<ResourceHolder> list = GameCache.getActiveHolders(getApplicationContext(), false);
        if (list != null)
            for (ResourceHolder e : list) {
                if (e instanceof MonoGame) {
                    holder = (MonoGame) e;
                    break;
                }
            }
        if (holder != null) {
            // Played draws are sorted, and the waiting draws are appended after them unsorted, so
            // they always come last.
            ArrayList<DrawInfoMonolottery> list2 = new ArrayList<>(Arrays.asList(holder.getGameInfo().getGameDraws()));
            Collections.sort(list2, comp);
            DrawInfoMonolottery[] waitingDraws = holder.getGameInfo().getWaitingDraws();
            list2.addAll(Arrays.asList(waitingDraws));
            // The adapter is created once and reused, and later calls only swap its data.
            if (adapter == null) {
                adapter = new MonolotteryListAdapter(this);
                listView.setAdapter(adapter);
            }
            adapter.setData(list2);
            adapter.notifyDataSetChanged();

            // The list is shown and the error panel is hidden only when a holder exists, so with
            // no holder the previous views stay as they were.
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.llError).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        isRefreshedByActionbar = true;
        CMSR.checkResources(Checkables.Type.VSEPOSTO_LIST, this, this);
    }

    @Override
    public void onChecked(Checkables.Type type) {
        // Any other check type starts a VSEPOSTO_LIST check again, so the list is rebuilt only
        // once that type reports.
        if (type == Checkables.Type.VSEPOSTO_LIST) {
            setListView();
            onEnd();
        } else {
            CMSR.checkResources(Checkables.Type.VSEPOSTO_LIST, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {
    }

    /**
     * Ascending by tickets left. For example, 5 against 12 returns -1, so the draw with 5 tickets
     * left is listed first, and equal counts keep their order because Collections.sort is stable.
     */
    Comparator<DrawInfoMonolottery> comp = new Comparator<DrawInfoMonolottery>() {
        @Override
        public int compare(DrawInfoMonolottery lhs, DrawInfoMonolottery rhs) {
            return lhs.getTicketsLeft() > rhs.getTicketsLeft() ? 1 : lhs.getTicketsLeft() < rhs.getTicketsLeft() ?
                    -1 : 0;
        }
    };
    
    @Override
    public void onError() {
        // The network state decides which error texts appear: connected means the server is
        // unreachable, otherwise there is no connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        ImageView imgError = (ImageView) findViewById(R.id.imgError);
        TextView tvErrorTitle = (TextView) findViewById(R.id.tvErrorTitle);
        TextView tvErrorDescription = (TextView) findViewById(R.id.tvErrorDescription);

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // есть соединение, но сервер недоступен
            CMSR.placeDrawable(imgError, R.string.cms_logo_error_server);
            tvErrorTitle.setText(R.string.server_unavailable);
            tvErrorDescription.setText(R.string.server_unavailable_desc);
        } else {
            // нет соединения
            CMSR.placeDrawable(imgError, R.string.cms_ui_sign_error);
            tvErrorTitle.setText(R.string.no_connection);
            tvErrorDescription.setText(R.string.no_connection_desc);
        }
        // The list and spinner are made invisible rather than gone, so the error panel takes their
        // place without a layout shift.
        findViewById(R.id.listView).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        findViewById(R.id.llError).setVisibility(View.VISIBLE);
        onEnd();
    }

    /**
     * Stops the swipe indicator only for refreshes started through onRefresh, and leaves checks
     * started from onResume alone.
     */
    private void onEnd(){
        if (isRefreshedByActionbar) {
            isRefreshedByActionbar = false;
            refreshLayout.setRefreshing(false);}
    }
}
