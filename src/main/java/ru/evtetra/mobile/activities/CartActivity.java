/*
 * Shows the signed-in user's lottery-ticket cart as a list that loads 50 tickets at a time and can
 * be filtered to one game. It also has a selection mode for paying for or removing only some
 * tickets. On resume, CMSR.checkResources calls back into onChecked, which builds the filter
 * adapter and starts initDownload. initDownload resets paging and launches a Downloader task, plus
 * a DownloadCost task when a game filter is set. Further Downloaders run on scroll or chain
 * themselves across pages. fullTicketsList is shared with CartAdapter, and every mutation is
 * followed by notifyDataSetChanged. totalNum and totalPrice feed both the buy button text and the
 * CartBet handed to payment.
 */
package ru.evtetra.mobile.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.CartAdapter;
import ru.evtetra.mobile.adapters.FilterGameAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.CartBet;
import ru.evtetra.mobile.objects.CartItemData;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.AFListView;
import ru.evtetra.mobile.views.VIGenericListView;

public class CartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CMSR.OnCheckCallback {
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; SAVED_LIST_GAME_NAME is
     * written but never read back here.
     */
    private static final String SAVED_LIST = "saved_list";
    private static final String SAVED_LIST_MODE = "saved_list_mode";
    private static final String SAVED_LIST_GAME = "saved_list_game";
    private static final String SAVED_LIST_GAME_NAME = "saved_list_game_name";
    /**
     * Page size sent to the server and passed to CartItemData.parse; page N asks for the N-th
     * block of 50 tickets.
     */
    private static final int TICKET_COUNT_PER_REQUEST = 50;

    private SwipeRefreshLayout srl;
    /**
     * Same list instance the CartAdapter was built with, so clearing or adding here changes what
     * the list view shows once the adapter is notified.
     */
    private ArrayList<CartItemData> fullTicketsList = new ArrayList<CartItemData>();
    /**
     * isLoaded is set by Downloader and read by the delayed progress-bar runnable in onResume;
     * isAllTicketsLoaded stops the scroll listener once the server returns an empty page.
     */
    private boolean isLoaded, isAllTicketsLoaded;
    /**
     * Index of the next page to request; reset to 0 by initDownload and advanced only in
     * Downloader.onPostExecute.
     */
    private int page = 0;
    /**
     * Most recently created Downloader; results from any older task are dropped, so a slow
     * response for an old filter cannot overwrite a newer one.
     */
    private Downloader lastDownloader;

    private CartAdapter adapter;
    private FilterGameAdapter adapterFilter;
    /**
     * Current game filter; null means all lotteries, which also selects the default title and the
     * all-games request.
     */
    private Game game;

    private AFListView lvTickets;

    private TextView tvBuy;
    private View vWarning;

    /**
     * Bet count and sum shown on the buy button. They are filled from server totals in view mode
     * and from checked rows in selection mode.
     */
    private int totalPrice;
    private int totalNum;
    // for removing elements from menu using runtime
    private Menu mMenu;

    /**
     * Chooses the image, texts and button action of the shared error panel in showWarningScreen.
     */
    enum WarningType {
        EMPTY_CART, EMPTY_FILTER, ERROR
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    public String getActivityTitle() {
        // With no filter the title is the fixed cart label; otherwise it is the filtered game's
        // name.
        return game == null ? "Корзина" : game.getGameInfo().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        hideSideMenu();
        vWarning = findViewById(R.id.llError);
        srl = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        srl.setColorSchemeColors(getResources().getColor(R.color.black));

        lvTickets = (AFListView) findViewById(R.id.lvTickets);
        tvBuy = (TextView) findViewById(R.id.btBuy);

        lvTickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against clicks on positions the adapter does not hold, such as a footer
                // row beyond the loaded items.
                if (adapter != null && adapter.getCount() > i) {
                    // Если ми в режиме выделения, отметим чекбокс
                    if (adapter.getIsSelectableMode()) {
                        // Здесь нам юзер говорит - отмечен чекбокс или нет и нам нужно только отредактировать
                        // Изменение значения в листе

                        boolean isChecked = !((CheckBox) view.findViewById(R.id.cbSelected)).isChecked();
                        // Ручной чек
                        ((CheckBox) view.findViewById(R.id.cbSelected)).setChecked(isChecked);
                        // Обновим в листе значение чекнутости
                        if (isChecked != adapter.getItem(i).isChecked)
                            setSelectedItem(i, isChecked);
                    } else {
                        // подробно
                        Ticket t = fullTicketsList.get(i).ticket;
                        // A row without a ticket is ignored instead of opening the detail screen.
                        if (t != null)
                            TicketInfoActivity.display(CartActivity.this, t, true, false, null);
                    }
                }
            }
        });

        lvTickets.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The long-pressed row is pre-checked before the mode switch, so setSelectableMode
                // already counts it in the button total.
                fullTicketsList.get(i).isChecked = true;

                setSelectableMode();

                // Returning true consumes the long press, so the regular item click does not also
                // fire and toggle the row back.
                return true;
            }
        });

        // The adapter starts empty; rows appear only after a Downloader fills fullTicketsList.
        adapter = new CartAdapter(this, fullTicketsList);

        lvTickets.setAdapter(adapter);
        // Reaching the bottom of the list triggers loading of the next page through
        // ScrollerListener.
        lvTickets.setOnScrollDownListener(new ScrollerListener());

        srl.setOnRefreshListener(this);

        // INVISIBLE keeps the panel's layout space while hiding it until showWarningScreen makes
        // it visible.
        vWarning.setVisibility(View.INVISIBLE);

        // Payment is refused above 100 bets. Otherwise the tickets are gathered into a CartBet and
        // passed to PaymentActivity, with the game type only when a filter is active.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Оплатить
                if (totalNum > 100) {
                    new AlertDialog.Builder(CartActivity.this)
                            .setPositiveButton("Закрыть", null)
                            .setTitle("Ошибка")
                            .setMessage("Можно оплатить не более 100 ставок одновременно")
                            .show();
                } else {
                    // Keyed by the ticket id as a string, so a ticket that appears twice in the
                    // list is sent once.
                    HashMap<String, Ticket> ticketMap = new HashMap<String, Ticket>();

                    boolean isSelectable = adapter.getIsSelectableMode();
                    boolean isSelectedMore;
                    for (CartItemData data : fullTicketsList) {
                        // In selection mode only checked rows are sent; in view mode every loaded
                        // row is sent, which covers only the pages fetched so far.
                        if (isSelectable && !data.isChecked)
                            continue;
                        ticketMap.put(String.valueOf(data.ticket.getId()), data.ticket);
                    }
                    // Marks the bet as a partial cart whenever the user picked rows or a game
                    // filter limits the list.
                    isSelectedMore = isSelectable || game != null;

                    CartBet cartBet = new CartBet(totalPrice, totalNum, ticketMap, isSelectedMore);

                    if (game == null)
                        PaymentActivity.display(CartActivity.this, cartBet);
                    else
                        PaymentActivity.display(CartActivity.this, cartBet, game.getGameInfo().getType());
                }

                // The event is tracked on every tap, including when the 100-bet error dialog was
                // shown.
                MixpanelHelper.track(new MixpanelHelper.Event("BasketPay"));
            }
        });
    }

    /**
     * Starts the cart screen from any activity and records a BasketView analytics event.
     */
    public static void display(Activity activity) {
        Intent i = new Intent(activity.getApplicationContext(), CartActivity.class);
        activity.startActivity(i);

        MixpanelHelper.track(new MixpanelHelper.Event("BasketView"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Kept so setSelectedTicketsCost can swap menu contents without waiting for a new
        // onCreateOptionsMenu call.
        mMenu = menu;
        // No cart menu is inflated until onChecked has created the filter adapter, because the
        // filter item opens a dialog backed by it.
        if (adapterFilter != null) {
            // A missing adapter or VIEW mode gets the plain cart menu; SELECT mode gets the
            // selection menu with select-all, remove and cancel.
            if (adapter != null && adapter.getMode() == CartAdapter.Mode.VIEW || adapter == null) {
                inflater.inflate(R.menu.menu_cart, menu);
            } else if (adapter.getMode() == CartAdapter.Mode.SELECT) {
                inflater.inflate(R.menu.menu_cart_select, menu);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Restarts loading from page 0 and shows the loading state; the list stays hidden until a
     * Downloader delivers rows.
     */
    void initDownload() {
        page = 0;
        isAllTicketsLoaded = false;
        lvTickets.setLoadingState(true);
        lvTickets.setVisibility(View.INVISIBLE);

        // For a filtered game the buy button stays hidden until DownloadCost finds that game's
        // totals, and the action bar title is refreshed to the game name.
        if (game != null) {
            new DownloadCost(game).execute();

            tvBuy.setVisibility(View.INVISIBLE);
            TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getActivityTitle());
        }

        // Runs for both filtered and unfiltered views; the constructor registers the task as
        // lastDownloader.
        new Downloader(game).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared so the runnable below can tell whether a Downloader has finished within the
        // delay.
        isLoaded = false;

        Handler handler = new Handler();
        // The spinner appears only if loading takes longer than 250 ms, so fast loads never flash
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded)
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
        }, 250);

        // Asks CMSR to check cart resources; the result arrives through onChecked,
        // onDownloadNeeded or onError.
        CMSR.checkResources(Checkables.Type.CART, this, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored list is shown until the reload started from onResume replaces it from page
        // 0.
        fullTicketsList.clear();
        fullTicketsList.addAll((ArrayList<CartItemData>) savedInstanceState.getSerializable(SAVED_LIST));

        if (savedInstanceState.getBoolean(SAVED_LIST_MODE))
            adapter.setMode(CartAdapter.Mode.SELECT);

        // The game filter is restored so onResume's reload requests the same filtered view.
        game = (Game) savedInstanceState.getSerializable(SAVED_LIST_GAME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole loaded list is stored, including each row's checked flag, so a rotation keeps
        // the selection.
        outState.putSerializable(SAVED_LIST, fullTicketsList);
        outState.putBoolean(SAVED_LIST_MODE, adapter.getIsSelectableMode());
        outState.putSerializable(SAVED_LIST_GAME, game);
        outState.putSerializable(SAVED_LIST_GAME_NAME, game);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuFilter:
                // Row 0 of the filter adapter is "all lotteries"; row N maps to
                // adapterFilter.cache entry N - 1.
                AlertDialog ad = new AlertDialog.Builder(this)
                        .setAdapter(adapterFilter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any pick in the dialog ends selection mode, even when the chosen
                                // filter stays the same.
                                adapter.setMode(CartAdapter.Mode.VIEW);

                                // Choosing "all" when no filter is set does nothing, so an
                                // unneeded reload is avoided.
                                if (which == 0) {
                                    // Значит тут пикнули "Все лотереи"
                                    if (game != null) {
                                        game = null;
                                        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
                                        title.setText(getActivityTitle());
                                        initDownload();
                                    }
                                } else { // Все остальные (лотерей) (первая - "ВСЕ ЛОТЕРЕИ")
                                    // Тут надо найти игру из адаптера и установить ее
                                    ResourceHolder rh = adapterFilter.cache.get(which - 1);
                                    // Only Game entries with game info are accepted; other cache
                                    // entries are ignored.
                                    if (rh instanceof Game) {
                                        if (((Game) rh).getGameInfo() != null) {
                                            Game type = (Game) rh;
                                            // Reference comparison: picking the game already in
                                            // use skips the reload.
                                            if (type != game) {
                                                game = type;
                                                initDownload();
                                            }
                                        }
                                    }
                                }

                                // Recorded after the choice is applied, so the event carries the
                                // filter now in effect.
                                trackPickFilterType(game);
                            }
                        })
                        .setNegativeButton("ОТМЕНА", null)
                        .setTitle("Фильтр")
                        .create();
                // Removes row separators from the dialog's list before it is shown.
                ad.getListView().setDivider(null);
                ad.show();

                MixpanelHelper.track(new MixpanelHelper.Event("BasketFilter"));
                break;

            case R.id.menuSelect:
                setSelectableMode();
                break;

            case R.id.menuSelectAll:
                // Устанавливаем всем выделен
                for (CartItemData dataitem : fullTicketsList)
                    dataitem.isChecked = true;

                // The adapter flag is also passed to CartItemData.parse, so rows loaded later are
                // parsed knowing that select-all was used.
                adapter.isAllSelected = true;

                // From VIEW mode the buy button and selection menu must appear; in SELECT mode
                // only the rows need redrawing.
                if (adapter.getMode() == CartAdapter.Mode.VIEW) {
                    // Это когда нажали select из режима VIEW, нужно включить кнопку ОПЛАТИТЬ
                    tvBuy.setVisibility(View.VISIBLE);
                    // !!! адаптер установка состояния
                    adapter.setMode(CartAdapter.Mode.SELECT);
                    invalidateOptionsMenu();
                } else
                    adapter.notifyDataSetChanged();

                // Recomputes the button totals from all now-checked rows.
                setSelectedTicketsCost();
                break;

            case R.id.menuRemoveSelected:
                // Нужно собрать айдишники выбраных и удалить через сервис
                final List<String> l = new ArrayList<String>();
                // Ids are collected only from loaded, checked rows; the list is final so the
                // dialog callback can use it.
                for (CartItemData itemtoremove : fullTicketsList)
                    if (itemtoremove.isChecked)
                        l.add(String.valueOf(itemtoremove.ticket.getId()));

                // With nothing checked the menu item does nothing and no confirmation is shown.
                if (l.size() > 0) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.warning_remove_tickets)
                            .setPositiveButton(R.string.remove_upper, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removal runs only after the user confirms in the dialog.
                                    new RemoveTickets(l).execute();
                                }
                            })
                            .setNegativeButton(R.string.warning_remove_button_negative, null)
                            .show();
                }
                break;

            case R.id.menuCancel:
                // Unchecks everything and returns to VIEW mode; the reload from page 0 brings back
                // the server's totals for the button.
                for (CartItemData dataitem : fullTicketsList)
                    dataitem.isChecked = false;

                adapter.setMode(CartAdapter.Mode.VIEW);
                invalidateOptionsMenu();
                initDownload();
                break;
        }

        // Falls through to the base class for any item not handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The analytics label comes from the game's name, then its type's Russian name; with no
     * filter, or neither available, it is the "all lotteries" string.
     */
    private void trackPickFilterType(Game filterType) {
        String typeName = null;
        if (filterType != null) {
            GameInfo gameInfo = filterType.getGameInfo();
            if (gameInfo != null) {
                String gameName = gameInfo.getName();
                GameType gameType = gameInfo.getType();
                if (gameName != null)
                    typeName = gameName;
                else if (gameType != null)
                    typeName = gameType.getRusName();
            }
        }

        MixpanelHelper.Event event = new MixpanelHelper.Event("BasketFilterLottery");
        // The same fallback covers a null filter and a game whose name and type are both missing.
        if (typeName == null) {
            typeName = getString(R.string.filter_all_lotteries);
        }

        MixpanelHelper.track(event.addBasketSelectRus(typeName));
    }

    /**
     * Shows the buy button, switches the adapter and menu to selection, and sets the totals to the
     * currently checked rows.
     */
    private void setSelectableMode() {
        tvBuy.setVisibility(View.VISIBLE);
        adapter.setMode(CartAdapter.Mode.SELECT);
        invalidateOptionsMenu();
        setSelectedTicketsCost();
    }

    /**
     * Swipe-to-refresh always reloads from the first page with the current filter.
     */
    @Override
    public void onRefresh() {
        initDownload();
    }

    @Override
    public void onChecked(Checkables.Type toDo) {
        // Once cart resources are ready, the filter adapter is built, the menu is rebuilt to
        // include it, and loading starts. A callback for any other type re-checks CART.
        if (toDo == Checkables.Type.CART) {
            adapterFilter = new FilterGameAdapter(true, this);
            invalidateOptionsMenu();

            initDownload();
        } else {
            CMSR.checkResources(Checkables.Type.CART, this, this);
        }
    }

    @Override
    public void onDownloadNeeded(Checkables.Type toDo) {
        // Shows the spinner right away while CMSR downloads resources, without waiting for the 250
        // ms delay.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        // A resource check failure ends in the same error panel as a failed cart request.
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        showWarningScreen(WarningType.ERROR);
    }

    /**
     * Fills the shared error panel for the given case and hides the ticket list and swipe
     * container; a later successful Downloader makes them visible again.
     */
    void showWarningScreen(WarningType type) {
        TextView tvTitle = (TextView) findViewById(R.id.tvErrorTitle);
        TextView tvErrorDescription = (TextView) findViewById(R.id.tvErrorDescription);
        TextView tvButton = (TextView) findViewById(R.id.btnPlay);

        View llError = findViewById(R.id.llError);
        ImageView iv = (ImageView) findViewById(R.id.imgError);

        // EMPTY_CART sends the user to the main screen, EMPTY_FILTER clears the filter and
        // reloads, and ERROR retries the current load.
        switch (type) {
            case EMPTY_CART:
                CMSR.placeDrawable(iv, R.string.cms_ui_cart_empty);

                tvTitle.setText(getResources().getString(R.string.warning_cart_title));
                tvErrorDescription.setText(getResources().getString(R.string.warning_cart_subtitle));
                tvButton.setText(getResources().getString(R.string.warning_cart_button));

                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.display(CartActivity.this);
                    }
                });
                break;

            case EMPTY_FILTER:
                CMSR.placeDrawable(iv, R.string.cms_ui_cart_empty);

                tvTitle.setText(getResources().getString(R.string.warning_filter_title));
                if (game != null)
                    tvErrorDescription.setText(getResources().getString(R.string.warning_filter_subtitle) + "\"" + game.getGameInfo().getName() + "\"");
                tvButton.setText(getResources().getString(R.string.warning_filter_button));

                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        game = null;
                        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
                        title.setText(getActivityTitle());
                        initDownload();
                    }
                });
                break;

            case ERROR:
                // An active, connected network means the server failed, so the server message is
                // shown; otherwise the no-connection message is shown.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    CMSR.placeDrawable(iv, R.string.cms_logo_error_server);
                    tvTitle.setText(R.string.server_unavailable);
                    tvErrorDescription.setText(R.string.server_unavailable_desc);
                } else {
                    CMSR.placeDrawable(iv, R.string.cms_ui_sign_error);
                    tvTitle.setText(R.string.no_connection);
                    tvErrorDescription.setText(R.string.no_connection_desc);
                }

                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initDownload();
                    }
                });
                break;
        }

        // The list and swipe container are hidden so only the panel is visible.
        lvTickets.setVisibility(View.INVISIBLE);
        srl.setVisibility(View.INVISIBLE);

        llError.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void setButtonBuyText() {
        // The button is shown only when both count and sum are positive. Example: totalNum 3 and
        // totalPrice 450 give "3 ", the BET plural word for 3, then ": 450 ₽".
        if (totalNum > 0 && totalPrice > 0)
            tvBuy.setVisibility(View.VISIBLE);
        else
            tvBuy.setVisibility(View.GONE);

        tvBuy.setText(totalNum + " " + PluralName.BET.toString(totalNum) + ": " + totalPrice + " " + "\u20BD");
    }

    /**
     * In selection mode the totals become the checked rows only. Example: checked tickets priced
     * 100 and 250 give totalNum 2 and totalPrice 350.
     */
    void setSelectedTicketsCost() {
        if (adapter.getIsSelectableMode()) {
            int nums = 0;
            int sum = 0;

            for (CartItemData item : fullTicketsList) {
                if (item.isChecked) {
                    nums++;
                    sum += item.ticket.getTotalPrice();
                }
            }

            totalNum = nums;
            totalPrice = sum;
            setButtonBuyText();
        }

        // Runs in both modes: when no row is checked, the menu goes back to the view menu while
        // the adapter stays in SELECT mode.
        boolean isNobodyChecked = true;
        for (CartItemData cartItem : fullTicketsList)
            if (cartItem.isChecked)
                isNobodyChecked = false;

        if (isNobodyChecked) {
            // Relies on mMenu having been set by onCreateOptionsMenu before any row can be
            // checked.
            mMenu.clear();
            (new MenuInflater(this)).inflate(R.menu.menu_cart, mMenu);
        }

    }

    /**
     * Counts and sums every loaded row. It is used for instant games, whose totals come from the
     * filtered local list rather than from server figures.
     */
    void seticketsCost() {
        int nums = 0;
        int sum = 0;

        for (CartItemData item : fullTicketsList) {
            nums++;
            sum += item.ticket.getTotalPrice();
        }

        totalNum = nums;
        totalPrice = sum;
        setButtonBuyText();
    }

    /**
     * Positions beyond the loaded list are ignored; otherwise the flag is stored, rows are redrawn
     * and totals recomputed.
     */
    public void setSelectedItem(int pos, boolean isChecked) {
        if (pos < fullTicketsList.size()) {
            fullTicketsList.get(pos).isChecked = isChecked;
            adapter.notifyDataSetChanged();
            setSelectedTicketsCost();
        }
    }

    /**
     * Loads the next page when the list reports a scroll to the bottom.
     */
    private class ScrollerListener implements VIGenericListView.OnScrollDownListener {

        @Override
        public void onScrolledDown(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The loading state doubles as a lock, so repeated scroll events start no second
            // request while one is pending.
            if (!isAllTicketsLoaded && !lvTickets.getLoadingState()) {
                lvTickets.setLoadingState(true);
                new Downloader(game).execute();
            }
        }
    }

    /**
     * Fetches per-game cart totals to fill the buy button when a game filter is active in view
     * mode.
     */
    private class DownloadCost extends ErrorHandlerTask<Void, Void, String> {

        private Game game;

        public DownloadCost(Game game) {
            super();
            this.game = game;
        }

        @Override
        protected String work() throws Exception {
            return Client.getInstance(CartActivity.this).getCartState(getAuthData());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {

                try {
                    // Skipped in selection mode so server totals do not overwrite the totals of
                    // checked rows.
                    if (!adapter.getIsSelectableMode()) {
                        JSONObject jobj = new JSONObject(s);
                        JSONArray jarr = jobj.getJSONArray("games");
                        JSONObject j;
                        for (int i = 0; i < jarr.length(); i++) {
                            j = jarr.getJSONObject(i);
                            // Because && binds tighter than ||, this matches any entry when no
                            // game is given, and otherwise only a non-instant game whose type name
                            // equals the entry's gameType.
                            if (game == null || !(game instanceof InstantGame) && j.getString("gameType").equals(game.getGameInfo().getType().getName())) {
                                totalPrice = j.getInt("amount");
                                totalNum = j.getInt("count");
                                tvBuy.setVisibility(View.VISIBLE);
                                setButtonBuyText();
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Sends the chosen ticket ids for removal from the server cart.
     */
    private class RemoveTickets extends ErrorHandlerTask<Void, Void, String> {

        private List<String> l;

        public RemoveTickets(List<String> l) {
            super();
            this.l = l;
        }

        @Override
        protected String work() throws Exception {
            return Client.getInstance(CartActivity.this).removeFromCart(getAuthData(), l);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The cached cart state is flushed whether or not removal succeeded; the list is
            // reloaded only on success.
            CartActionBar.flushCartCache();
            if (error == null) {
                initDownload();
            }
        }
    }

    /**
     * Loads one cart page for a fixed game filter and merges it into fullTicketsList.
     */
    private class Downloader extends ErrorHandlerTask<Void, Void, String> {

        private Game game;
        /**
         * The field initializer copies the activity's page at construction, so later increments do
         * not change which page this task asks for.
         */
        private int page = CartActivity.this.page;

        public Downloader(Game game) {
            super();
            this.game = game;
            // The newest task always wins; see the check at the start of onPostExecute.
            lastDownloader = this;
        }

        @Override
        protected String work() throws Exception {
            // An empty type string asks for all games; otherwise the filtered game's type name is
            // sent.
            return Client.getInstance(CartActivity.this).getCart(
                    getAuthData(),
                    game != null ? game.getGameInfo().getType().getName() : "",
                    page, TICKET_COUNT_PER_REQUEST
            );
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result from a superseded task is dropped whole, including its UI resets.
            if (this != lastDownloader)
                return;

            // Stops the delayed progress-bar runnable from showing the spinner after loading has
            // finished.
            isLoaded = true;

            findViewById(R.id.progressBar).setVisibility(View.GONE);
            srl.setRefreshing(false);
            // Releasing the loading state lets the scroll listener request further pages.
            lvTickets.setLoadingState(false);

            if (error == null && result != null) {
                // Re-enables paging; only an empty page below sets it true again.
                isAllTicketsLoaded = false;
                findViewById(R.id.llError).setVisibility(View.INVISIBLE);

                // In selection mode the ticket-id to checked map is handed to CartItemData.parse
                // along with the adapter's select-all flag.
                HashMap<Integer, Boolean> listSelected = new HashMap<Integer, Boolean>();
                if (adapter.getIsSelectableMode()) {
                    for (CartItemData item : fullTicketsList)
                        listSelected.put(item.ticket.getId(), item.isChecked);
                }

                List<CartItemData> resultList = CartItemData.parse(TICKET_COUNT_PER_REQUEST, adapter.isAllSelected, listSelected, result);

                // A first-page result replaces the list rather than extending it, which covers
                // refreshes and filter changes.
                if (page == 0) {
                    fullTicketsList.clear();
                    adapter.notifyDataSetChanged();
                }

                if (resultList != null) {
                    // Recorded before instant-game filtering, to tell an empty server page from a
                    // page whose tickets were all filtered out.
                    boolean pageHadTickets = !resultList.isEmpty();
                    // Здесь нужно проверить списки, если у нас Momentary, показываем только эти тикеты, если нет, то все тикеты
                    if (game != null && game instanceof InstantGame) {
                        // For an instant game only tickets that MomentaryTickets accepts for the
                        // game's design id and default-design flag are kept.
                        List<CartItemData> items = new ArrayList<CartItemData>();
                        for (CartItemData data : resultList) {
                            if (MomentaryTickets.isValidTicket(data.ticket, ((InstantGame)game).getDesignId(), ((InstantGame)game).isDefaultDesign()))
                                items.add(data);
                        }
                        resultList = items;
                    }

                    // Rows were added, so the page counter advances and the list and swipe
                    // container are shown.
                    if (!resultList.isEmpty()) {
                        fullTicketsList.addAll(resultList);
                        CartActivity.this.page++;
                        adapter.notifyDataSetChanged();

                        lvTickets.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.VISIBLE);
                    } else if (pageHadTickets) {
                        // Every ticket on the page was filtered out, so the next page is fetched
                        // at once, keeping the loading state set so scrolling starts no parallel
                        // request.
                        CartActivity.this.page++;
                        lvTickets.setLoadingState(true);
                        new Downloader(game).execute();
                    } else {
                        // An empty page from the server ends paging, and the scroll listener stops
                        // requesting more. The warning screen appears only when nothing at all was
                        // loaded.
                        isAllTicketsLoaded = true;
                        if (fullTicketsList.size() == 0) {
                            tvBuy.setVisibility(View.INVISIBLE);
                            if (game == null)
                                showWarningScreen(WarningType.EMPTY_CART);
                            else
                                showWarningScreen(WarningType.EMPTY_FILTER);
                        }
                    }
                }

                // Не селектабле мод
                if (!adapter.getIsSelectableMode()) {
                    // With no filter, the totals come from the same response; a parse failure
                    // hides the button.
                    if (game == null)
                    // Все лотереи
                    {
                        try {
                            tvBuy.setVisibility(View.VISIBLE);
                            parseTextBuy(result);
                            setButtonBuyText();
                        } catch (JSONException e) {
                            tvBuy.setVisibility(View.INVISIBLE);
                        }
                    } else if (game instanceof InstantGame) {
                        // For an instant game the totals are summed from the loaded, filtered
                        // rows; other filtered games get theirs from DownloadCost.
                        CartActivity.this.seticketsCost();
                    }
                } else // Селектабле мод
                {
                    // In selection mode, totals are recomputed from checked rows, which may
                    // include rows from the page just added.
                    setSelectedTicketsCost();
                }
            } else {
                // An error or null result hides the buy button and shows the error panel with a
                // retry button.
                tvBuy.setVisibility(View.INVISIBLE);

                showWarningScreen(WarningType.ERROR);
            }
        }

        /**
         * Reads the all-games totalAmount and totalBets from the cart response; a missing key
         * throws JSONException to the caller.
         */
        private void parseTextBuy(String result) throws JSONException {
            JSONObject jobject = new JSONObject(result);
            totalPrice = jobject.getInt("totalAmount");
            totalNum = jobject.getInt("totalBets");
        }
    }
}
