/*
 * Shows the signed-in user's tickets as a paged list that grows as the user scrolls, filtered by
 * the game chosen in the host TicketsMainActivity (a null game type means no filter). Paging state
 * is kept per game type in three maps: the next page number, whether the last page has arrived and
 * whether a load is running. The Loader task reads and updates these maps, appends each page to
 * fullTicketList, which the adapter shows, and then switches the screen between loading, empty and
 * list views. A refresh starts again at page 0 for the selected type. It can come from a swipe, a
 * local broadcast, the play button or a change of ticket page, and scrolling to the bottom loads
 * the next page.
 */
package ru.evtetra.mobile.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.ErrorActivity;
import ru.evtetra.mobile.activities.TicketInfoActivity;
import ru.evtetra.mobile.activities.TicketsMainActivity;
import ru.evtetra.mobile.adapters.TicketsAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.StateType;
import ru.evtetra.mobile.stuff.TicketType;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.AFListView;
import ru.evtetra.mobile.views.VIGenericListView;

public class TicketsPageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Action string that the local broadcast receiver registered in onCreate listens for.
   */
  public static final String INTENT_FILTER_STRING = "TicketsPageFragment_IntentFilter";
  /**
   * Value of the "action" int extra that makes the receiver call onRefresh; any other value is
   * ignored.
   */
  public static final int REFRESH = 2;
  private static final String IS_ALL_TICKETS_LOADED = "is_all_tickets_loaded";
  private static final String IS_LOADING = "is_loading";
  private static final String PAGE_TO_LOAD = "page_to_load";
  private static final String TICKETS_PACK = "tickets_pack";
  /**
   * Page size sent to the server; a page shorter than this is treated as the last one.
   */
  private static final int TICKET_COUNT_PER_REQUEST = 40;
  private final String TYPE_NAME = "ru.evtetra.mobile.fragments.typeName";
  /**
   * Keyed by GameType, plus a null key for the unfiltered list, so each filter pages on its own.
   */
  private HashMap<GameType, Integer> pageToLoad = new HashMap<>();
  private HashMap<GameType, Boolean> isAllTicketsLoaded = new HashMap<>();
  private HashMap<GameType, Boolean> isLoading = new HashMap<>();
  private ArrayList<Ticket> fullTicketList = new ArrayList<>();
  private AFListView mainListView;
  private TicketsAdapter adapter;
  private SwipeRefreshLayout mainListInsideSwipeLayout;
  private LinearLayout progressBarLayout;
  private View emptyLayout;
  private View fragmentView;
  private BroadcastReceiver receiver;
  private TicketType type;
  /**
   * Set by onRefresh so the next successful load clears the list before appending, which replaces
   * the list instead of adding to it.
   */
  public boolean isRefreshPressed = false;
  private String ticketPage;
  private Loader loader;
  private GameCache gameCache;
  private View footerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //initialization
    for (GameType gameType : GameCache.getAllGameTypes(getActivity())) {
      pageToLoad.put(gameType, 0);
      isAllTicketsLoaded.put(gameType, false);
      isLoading.put(gameType, false);
    }
    pageToLoad.put(null, 0);
    isAllTicketsLoaded.put(null, false);
    isLoading.put(null, false);
    //restoring data
    if (savedInstanceState != null) {
      type = (TicketType) savedInstanceState.getSerializable(TYPE_NAME);
      fullTicketList =
          new ArrayList<>((List<Ticket>) savedInstanceState.getSerializable(TICKETS_PACK));
      pageToLoad = (HashMap<GameType, Integer>) savedInstanceState.getSerializable(PAGE_TO_LOAD);
      isAllTicketsLoaded =
          (HashMap<GameType, Boolean>) savedInstanceState.getSerializable(IS_ALL_TICKETS_LOADED);
      isLoading = (HashMap<GameType, Boolean>) savedInstanceState.getSerializable(IS_LOADING);
    }

    IntentFilter intentFilter = new IntentFilter(INTENT_FILTER_STRING);

    receiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("action", -1)) {
          case REFRESH:
            onRefresh();
            break;
        }
      }
    };

    gameCache = GameCache.getGameCache(getActivity());
    LocalBroadcaster.registerReceiver(getActivity(), receiver, intentFilter);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(TYPE_NAME, type);
    outState.putSerializable(TICKETS_PACK, fullTicketList);
    outState.putSerializable(PAGE_TO_LOAD, pageToLoad);
    outState.putSerializable(IS_ALL_TICKETS_LOADED, isAllTicketsLoaded);
    outState.putSerializable(IS_LOADING, isLoading);
  }

  public TicketType getType() {
    return type;
  }

  public void setType(TicketType type) {
    this.type = type;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      // Result code RESULT_OK brings back an edited ticket, which replaces the matching entry in
      // the list.
      case 111:
        if (resultCode == Activity.RESULT_OK) {
          Ticket t = (Ticket) data.getSerializableExtra("ru.evtetra.mobile.EXTRA_TICKET_RESULT");
          updateTicket(t);
        }
        break;
      case 666:
        getActivity().finish();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getActivity().unregisterReceiver(receiver);
  }

  public void refreshTickets() {
    // Refreshes the empty-state text first so it names the current filter if this load finds
    // nothing.
    refreshErrorScreen();
    setScreenStatus(TicketListState.STATE_LOADING);
    mainListInsideSwipeLayout.setRefreshing(false);
    // The paging maps are reset and a new Loader is started only when hosted by
    // TicketsMainActivity, because the selected game type comes from that activity.
    if (getActivity() instanceof TicketsMainActivity) {
      GameType t = getSelectedGameType();
      pageToLoad.put(t, 0);
      isAllTicketsLoaded.put(t, false);
      isLoading.put(t, false);
      // Cancels any running loader so that only the newest one writes its page into the shared
      // list.
      if (loader != null) {
        loader.cancel(true);
      }
      loader = new Loader(t);
      loader.execute();
    }
  }

  /**
   * Finds the first ticket with the same id and replaces it. If no id matches, the list is left
   * unchanged.
   */
  private void updateTicket(Ticket ticketForUpdate) {
    for (int i = 0; i < fullTicketList.size(); i++) {
      if (fullTicketList.get(i).getId() == ticketForUpdate.getId()) {
        fullTicketList.set(i, ticketForUpdate);
        adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  private View inflatedView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.fragment_tickets, container, false);

    // On landscape tablets 100dp of padding is added on the left and right, converted to pixels
    // for the current screen density.
    if (getResources().getBoolean(R.bool.isLandScapeTable)) {
      int pad = (int) TypedValue
          .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
      v.setPadding(pad, 0, pad, 0);
    }
    inflatedView = v;

    mainListView = (AFListView) v.findViewById(R.id.containerActivityTicketsListView);
    emptyLayout = v.findViewById(R.id.llError);
    ((TextView) v.findViewById(R.id.tvErrorTitle))
        .setText(getResources().getString(R.string.tickets_empty_title));
    ((TextView) v.findViewById(R.id.tvErrorDescription))
        .setText(getResources().getString(R.string.tickets_empty_description));
    CMSR.placeDrawable(v.findViewById(R.id.imgError), R.string.cms_ui_sign_no_receipts);
    refreshErrorScreen();
    mainListInsideSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
    mainListInsideSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.black));
    mainListInsideSwipeLayout.setOnRefreshListener(this);

    // Resets paging for the selected type and starts a loader without clearing the list.
    v.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GameType t = getSelectedGameType();
        pageToLoad.put(t, 0);
        isAllTicketsLoaded.put(t, false);
        isLoading.put(t, false);
        if (loader != null) {
          loader.cancel(true);
        }
        loader = new Loader(t);
        loader.execute();
      }
    });

    mainListView.setOnScrollDownListener(new ScrollerListener());

    // The adapter is kept across view re-creation, so it still wraps the same fullTicketList after
    // the view is rebuilt.
    if (adapter == null) {
      adapter = new TicketsAdapter(getActivity(), fullTicketList);
    }
    mainListView.setAdapter(adapter);
    mainListView.setLoadingState(false);
    mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Ticket ticket = (Ticket) adapterView.getAdapter().getItem(position);
        // Opens the ticket details, passing whether a game filter is active and the current ticket
        // page.
        TicketInfoActivity.display(getActivity(), ticket, false,
            ((TicketsMainActivity) getActivity()).getFilterType() != null, ticketPage);
      }
    });

    progressBarLayout = (LinearLayout) v.findViewById(R.id.containerTicketsProgress);
    fragmentView = v;
    if (adapter.getCount() == 0) {
      refreshTickets();
    }
    if (fullTicketList.isEmpty()) {
      refreshTickets();
    }
    return v;
  }

  /**
   * Builds the empty-state message, adding the filtered game's Russian name to the description
   * when a filter with a named type is selected.
   */
  private void refreshErrorScreen() {
    Game g = ((TicketsMainActivity) getActivity()).getFilterType();
    GameType t = null;
    if (g != null) {
      t = g.getGameInfo().getType();
    }
    if (inflatedView != null && inflatedView.findViewById(R.id.tvErrorTitle) != null) {
      ((TextView) inflatedView.findViewById(R.id.tvErrorTitle))
          .setText(getResources().getString(R.string.tickets_empty_title));
    }
    String text = "";
    if (t != null && t.getName() != null) {
      text = " для игры\n\"" + t.getRusName() + "\"";
    }
    //noinspection ConstantConditions
    TextView errorMessage = ButterKnife.findById(inflatedView, R.id.tvErrorDescription);
    errorMessage.setText(getResources().getString(R.string.tickets_empty_description) + text);
    errorMessage.setTextColor(getResources().getColor(R.color.gray_for_text));
    CMSR.placeDrawable(inflatedView.findViewById(R.id.imgError),
        R.string.cms_ui_sign_no_receipts);
  }

  public void scrollListViewToStart() {
    if (mainListView != null) {
      mainListView.setSelection(0);
    }
  }

  /**
   * Any failed request, meaning the loader got a null list, opens the server-unavailable error
   * screen.
   */
  private void handleError() {
    ErrorActivity.display(getActivity(), StateType.ERROR_SERVER_UNAVAILABLE);
  }

  @Override
  public void onRefresh() {
    isRefreshPressed = true;
    if (getActivity() != null) {
      refreshTickets();
    }
  }

  public void setTicketPage(String ticketPage) {
    // A loader that is already running is cancelled when the ticket page changes; a new load
    // starts only if the list is empty.
    if (this.ticketPage != ticketPage) {
      if (loader != null) {
        loader.cancel(true);
      }
    }
    this.ticketPage = ticketPage;
    if (adapter.getCount() == 0) {
      setScreenStatus(TicketListState.STATE_LOADING);
      refreshTickets();
    }
  }

  /**
   * The footer is rebuilt after a load that finds no more tickets; onPostExecute removes the
   * previous one first, so only one footer is ever attached.
   */
  private void addAllTicketsLoadedFooter() {
    // The footer text is a format string whose argument is a phrase naming the filtered game, or
    // an empty string when no filter is set.
    GameType t = getSelectedGameType();
    String text = getResources().getString(R.string.all_tickets_loaded);
    int footerTextSize = 14;
    TextView tv = new TextView(getContext());
    tv.setText(
        String.format(text, t == null ? "" : ("для игры \"" + t.getRusName() + "\"")));
    tv.setTextColor(getResources().getColor(R.color.gray_text_button));
    tv.setTextSize(footerTextSize);
    tv.setGravity(Gravity.CENTER_HORIZONTAL);
    footerView = tv;
    mainListView.addFooterView(tv);
  }

  @Nullable
  private GameType getSelectedGameType() {
    Game g = ((TicketsMainActivity) getActivity()).getFilterType();
    GameType t = null;
    if (g != null) {
      t = g.getGameInfo().getType();
    }
    return t;
  }

  private class Loader extends BaseTask<Void, Void, List<Ticket>> {

    private GameType gameType;

    public Loader(GameType gameType) {
      this.gameType = gameType;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // Cancels itself when the paging entry for its type is missing or a load for that type is
      // already running, so two loaders never fetch the same type at once.
      if (isLoading == null || isLoading.get(gameType) == null || pageToLoad == null
          || pageToLoad.get(gameType) == null) {
        cancel(true);
      } else if (isLoading.get(gameType)) {
        cancel(true);
      } else {
        // Page 0 loads already show the loading screen from refreshTickets; only later pages
        // switch to it here.
        if (pageToLoad.get(gameType) != 0 && fragmentView != null) {
          setScreenStatus(TicketListState.STATE_LOADING);
        }
        // Marked as loading before the request starts; onPostExecute clears the flag.
        isLoading.put(gameType, true);
      }
    }

    @Override
    protected List<Ticket> work() {

      Client client;
      BaseActivity baseActivity = (BaseActivity) getActivity();
      client = Client.getInstance(baseActivity);
      // Requests page pageToLoad[gameType] of TICKET_COUNT_PER_REQUEST tickets, filtered by the
      // fragment's ticket type and, when set, by the game name.
      return client.getUserTickets(baseActivity.getAuthData(), pageToLoad.get(gameType),
          TicketsPageFragment.this.type.getFilter(), gameType == null ? null : gameType.getName(),
          TICKET_COUNT_PER_REQUEST);
    }

    @Override
    protected void onPostExecute(List<Ticket> tickets) {
      super.onPostExecute(tickets);
      // Nothing is updated once the view is gone or the fragment is detached.
      if (!(fragmentView == null || getActivity() == null)) {
        // The old footer is removed before anything else, so a new one can be added without
        // stacking.
        if (footerView != null) {
          mainListView.removeFooterView(footerView);
        }
        if (tickets == null) {
          handleError();
        } else {
          if (isRefreshPressed) {
            fullTicketList.clear();
            isRefreshPressed = false;
          }
          // An empty page, or one shorter than a full page, marks the type fully loaded.
          if (tickets.isEmpty()) {
            isAllTicketsLoaded.put(gameType, true);
          } else {
            isAllTicketsLoaded.put(gameType, tickets.size() < TICKET_COUNT_PER_REQUEST);
            // A response of 41 tickets is cut to 40. Since 41 is not less than 40, the type stays
            // not fully loaded.
            if (tickets.size() == TICKET_COUNT_PER_REQUEST + 1) {
              tickets.remove(TICKET_COUNT_PER_REQUEST);
            }
            // For an instant game chosen as the filter, the tickets are passed through
            // MomentaryTickets with the game's design id and default-design flag.
            if (gameType != null && gameType.isInstant() &&
                getActivity() instanceof TicketsMainActivity && ((TicketsMainActivity) getActivity()).getFilterType() instanceof InstantGame) {
              tickets = MomentaryTickets.getTickets(tickets, gameType,
                  ((InstantGame) (((TicketsMainActivity) getActivity()).getFilterType()))
                      .getDesignId(),
                  ((InstantGame) (((TicketsMainActivity) getActivity()).getFilterType()))
                      .isDefaultDesign());
            }
            // Drops tickets whose game is set to be hidden in receipts; tickets with no cached
            // game info are kept.
            for (Iterator<Ticket> iterator = tickets.iterator(); iterator.hasNext(); ) {
              Ticket t = iterator.next();
              GameInfo gameInfo = gameCache.getGameInfo(GameType.getGameType(t));
              if (gameInfo != null && !gameInfo.isVisibleInReceipts()) {
                iterator.remove();
              }
            }
            fullTicketList.addAll(tickets);
            adapter.notifyDataSetChanged();
            // The page number advances even if every ticket on the page was filtered out. For
            // example, page 0 returns 40 tickets, so the next page is 1, and a page that then
            // returns 12 marks the type complete.
            pageToLoad.put(gameType, pageToLoad.get(gameType) + 1);
          }
        }
        isLoading.put(gameType, false);
        // Boolean.TRUE.equals avoids unboxing a missing entry as null.
        if (Boolean.TRUE.equals(isAllTicketsLoaded.get(gameType))) {
          addAllTicketsLoadedFooter();
        }
        if (fullTicketList.isEmpty()) {
          setScreenStatus(TicketListState.STATE_LIST_EMPTY);
        } else {
          setScreenStatus(TicketListState.STATE_LIST_NOT_EMPTY);
        }
      }
    }
  }

  private enum TicketListState {
    STATE_LOADING, STATE_LIST_EMPTY, STATE_LIST_NOT_EMPTY
  }

  /**
   * Does nothing until all the views have been bound in onCreateView. STATE_LOADING keeps the
   * defaults, so only the progress bar is shown.
   */
  private void setScreenStatus(TicketListState ticketListState) {
    if (!(ticketListState == null || emptyLayout == null || mainListInsideSwipeLayout == null
        || mainListView == null || progressBarLayout == null)) {
      boolean isEmpty = false, isSwipeVisible = false, isListVisible = false, isProgressVisible = true;
      switch (ticketListState) {
        case STATE_LOADING:

          break;
        case STATE_LIST_EMPTY:
          isEmpty = true;
          isSwipeVisible = false;
          isListVisible = false;
          isProgressVisible = false;
          break;
        case STATE_LIST_NOT_EMPTY:
          isEmpty = false;
          isSwipeVisible = true;
          isListVisible = true;
          isProgressVisible = false;
          break;
      }
      emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
      mainListInsideSwipeLayout.setVisibility(isSwipeVisible ? View.VISIBLE : View.GONE);
      mainListView.setVisibility(isListVisible ? View.VISIBLE : View.GONE);
      progressBarLayout.setVisibility(isProgressVisible ? View.VISIBLE : View.GONE);
    }
  }

  private class ScrollerListener implements VIGenericListView.OnScrollDownListener {

    @Override
    public void onScrolledDown(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (getActivity() instanceof TicketsMainActivity) {
        GameType t = getSelectedGameType();
        // Unboxes the map values directly, relying on onCreate or the saved state to have put
        // entries for every type; a new page is requested only when more remain and none is
        // loading.
        if (!isAllTicketsLoaded.get(t) && !isLoading.get(t)) {
          if (loader != null) {
            loader.cancel(true);
          }
          loader = new Loader(t);
          loader.execute();
        }
      }
    }
  }
}
