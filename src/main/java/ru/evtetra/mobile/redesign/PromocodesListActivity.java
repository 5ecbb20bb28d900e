/*
 * Shows the user's promocodes fetched from the server, in one of two modes chosen by whether the
 * launching intent carries "sumToPay". In pay mode the user picks promocodes until their amounts
 * cover the sum, and the screen returns the chosen codes to the caller as a comma-joined result.
 * In standalone mode the user picks one promocode and spends it on a lottery bet, either by buying
 * a generated bet through the purchase API or by opening the game screen. Loading goes through
 * onCreate or onRefresh, then promocodesCallback, which sorts the list and updates the adapter.
 * Taps go from the gesture detector to onClick, myToggleSelection and updatePayInfo. The promos
 * list, the adapter's selected indices, game and price are shared by all these steps.
 */
package ru.evtetra.mobile.redesign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.PromocodesRecyclerAdapter;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.dialogs.PromocodeDialog;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.kotlin.AddPromocodeActivity;
import ru.evtetra.mobile.redesign.kotlin.ChooseGameActivity;
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity;
import ru.evtetra.mobile.redesign.kotlin.PaymentFinalActivity;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.OrderType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentType;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocode;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocodes;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PurchaseModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.stuff.StateType;
import ru.evtetra.mobile.redesign.utils.AppsFlyerHelper;
import ru.evtetra.mobile.redesign.utils.BetHelper;
import ru.evtetra.mobile.redesign.utils.CMSLotteryUtils;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.RecentLotteries;

public class PromocodesListActivity extends ThemeSwitcheableActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {

    @BindView(R.id.alert_container)
    RelativeLayout alertContainer;

    /**
     * Kept as a field so showError can cancel an already posted instance before posting a new one.
     */
    Runnable hideAlertRunnable = () -> alertContainer.setVisibility(View.GONE);

    /**
     * Shows the alert and hides it after 5000 ms; calling again before then restarts the full
     * 5-second delay, because the earlier pending hide is removed first.
     */
    public void showError() {
        alertContainer.setVisibility(View.VISIBLE);
        alertContainer.removeCallbacks(hideAlertRunnable);
        alertContainer.postDelayed(hideAlertRunnable, 5000);
    }

    /**
     * Opens pay mode for a result with request code 3. The cart bets travel as JSON from the
     * shared Gson, the single bet as a Serializable, and the two boolean flags tell onCreate which
     * of these extras to read.
     */
    public static void display(Activity context, Long sumToPay, @Nullable ArrayList<CartBet> bets, @Nullable Bet bet) {
        Intent i = new Intent(context, PromocodesListActivity.class);
        i.putExtra("sumToPay", sumToPay);
        i.putExtra("containsBets", bets != null);
        if (bets != null)
            i.putExtra("bets", CMSLotteryUtils.GSON.get().toJson(bets));
        i.putExtra("containsBet", bet != null);
        if (bet != null)
            i.putExtra("bet", bet);
        context.startActivityForResult(i, 3);
    }

    /**
     * Opens standalone mode: no "sumToPay" extra is added, so isFromPayScreen ends up false.
     */
    public static void display(Activity context) {
        Intent i = new Intent(context, PromocodesListActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @BindView(R.id.business_bottom_toolbar_back_img)
    ImageView back;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.holder_for_list)
    RelativeLayout holder;
    @BindView(R.id.promoList)
    RecyclerView promoRv;
    @BindView(android.support.design.R.id.container)
    RelativeLayout container;

    @BindView(R.id.payLayout)
    RelativeLayout payLayout;

    @BindView(R.id.pay)
    TextView pay;

    @BindView(R.id.pay_info)
    TextView payInfo;

    @BindView(R.id.add)
    TextView add;

    @BindView(R.id.payLayoutHolder)
    RelativeLayout holderPayment;

    /**
     * Indices returned by adapter.getSelectedItems() are used directly as positions in this list,
     * so the list and the selection must change together.
     */
    private ArrayList<Promocode> promos;
    private PromocodesRecyclerAdapter adapter;
    private GestureDetectorCompat gestureDetector;
    /**
     * Id of the game being paid for. It stays null in standalone mode and becomes "" when the cart
     * is empty or mixes games; sorting and the group ranges compare against it.
     */
    private String game;
    /**
     * Bet cost of the lottery matched in the standalone purchase; it is later passed to analytics
     * and to the final payment screen.
     */
    private Long price;
    private boolean isFromPayScreen = false;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list_promocodes);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        // Pay mode depends only on the presence of "sumToPay", not on its value.
        isFromPayScreen = getIntent() != null && getIntent().hasExtra("sumToPay");
        back.setOnClickListener(v -> {
            // The caller sees RESULT_CANCELED, meaning no promocodes were chosen.
            setResult(RESULT_CANCELED);
            finish();
        });

        promos = new ArrayList<>();
        alertContainer.setOnClickListener(v -> alertContainer.setVisibility(View.GONE));
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        promoRv.setLayoutManager(llm);
        // Row taps are not handled by per-row click listeners; the touch events reach the gesture
        // detector through onInterceptTouchEvent.
        promoRv.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(this, new RecyclerViewDemoOnGestureListener());
        // Visible until a successful load returns a non-empty list.
        holder.setVisibility(View.VISIBLE);
        // In standalone mode the intent has no sum, so 0 is passed.
        add.setOnClickListener(v -> AddPromocodeActivity.Companion.display(this, getIntent().getLongExtra("sumToPay", 0L)));

        if (isFromPayScreen) {
            payInfo.setText(getString(R.string.pay_info_sub, Helpers.formatMoney(getIntent().getLongExtra("sumToPay", 0))));
            if (getIntent().getBooleanExtra("containsBets", false)) {
                ArrayList<CartBet> bets = CMSLotteryUtils.GSON.get().fromJson(getIntent().getStringExtra("bets"), new TypeToken<ArrayList<CartBet>>() {
                }.getType());
                // Derives one game for the cart. For example, bets for games A, A give "A", while
                // A, B give "". Once game is "" every later mismatch keeps it "".
                if (bets.size() == 0)
                    game = "";
                else {
                    game = bets.get(0).getGame();
                    for (CartBet bet : bets) {
                        if (!bet.getGame().equals(game)) {
                            game = "";
                        }
                    }
                }
            }
            // A single bet's game replaces whatever the cart bets produced if both extras are
            // present.
            if (getIntent().getBooleanExtra("containsBet", false)) {
                Bet bet = (Bet) getIntent().getSerializableExtra("bet");
                game = bet.getGame();
            }
        } else {
            pay.setText(R.string.use);
            pay.setOnClickListener(v -> {
                // Uses only the first selected index; the button's layout is shown only when that
                // index is not -1 (see updatePayInfo).
                Promocode promocode = promos.get(adapter.getSelectedItems().get(0));
                // A promocode with no game is universal, so the user must pick a game first.
                if (promocode.getGame() == null || promocode.getGame().isEmpty()) {
                    ChooseGameActivity.Companion.display(this, promocode);
                    return;
                }
                // The dialog's chosen mode is applied only after the recent lotteries arrive,
                // inside the lotteries listener.
                new PromocodeDialog(this)
                        .setOnChoiceModeSelectedListener((mode) -> RecentLotteries.getInstance(this)
                                .setOnLotteriesReceivedListener((info) -> {
                                    // AUTO mode: finds the lottery whose id equals the promocode's
                                    // game. The last match wins and sets price. If nothing
                                    // matches, no dialog is shown and nothing happens.
                                    if (mode == PromocodeDialog.Mode.AUTO) {
                                        CMSLottery finalSelectedLottery = null;
                                        for (CMSLottery lottery : info.getLotteriesForMainScreen()) {
                                            if (lottery.getId().equals(promocode.getGame())) {
                                                price = lottery.getBetCost();
                                                finalSelectedLottery = lottery;
                                            }
                                        }
                                        final CMSLottery finalSelectedLottery1 = finalSelectedLottery;
                                        if (finalSelectedLottery1 != null)
                                        new EvtetraDialog(this).setOnConfirmClickListener(() -> {
                                            // The balance is checked only when the user confirms,
                                            // against the price found above.
                                            if (promocode.getAmount() < price) {
                                                Toast.makeText(this, R.string.promocode_insufficient_funds, Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Builds a multibet at the lottery's bet cost and pays
                                            // for it only with this promocode. holderPayment is
                                            // shown while the purchase runs, and the error handler
                                            // hides it again.
                                            Bet b = BetHelper.createMultibetForPromocodes(GameType.getGameType(promocode.getGame()), finalSelectedLottery1.getBetCost());
                                            holderPayment.setVisibility(View.VISIBLE);
                                            PurchaseModel model = new PurchaseModel();
                                            model.setBet(b);
                                            model.setPromocodes(promocode.getCode());
                                            model.setOrderType(OrderType.BETS);
                                            model.setPaymentType(PaymentType.PROMOCODE);
                                            model.setPlayerId(PreferencesHelper.getDeviceId());
                                            Api.getService().createAndRegisterPurchase(model.getParams(false)).enqueue(invoiceCreateAndRegisterCallback);
                                        }).showPromocodeAlert(false, price);

                                    } else {
                                        // Manual mode: each matching lottery is checked
                                        // separately. Too small an amount shows a toast and skips
                                        // it; otherwise the game screen opens with the lottery and
                                        // the promocode.
                                        for (CMSLottery lottery : info.getLotteriesForMainScreen()) {
                                            if (lottery.getId().equals(promocode.getGame())) {
                                                price = lottery.getBetCost();
                                                Helpers.l("amount and price - " + promocode.getAmount() + "   " + price);
                                                if (promocode.getAmount() < price) {
                                                    Toast.makeText(this, R.string.promocode_insufficient_funds, Toast.LENGTH_LONG).show();
                                                    continue;
                                                }
                                                GameActivity.displayFromPromocode(this, lottery, promocode);

                                            }
                                        }
                                    }
                                })
                                .getRecentLotteries()
                        ).show(promocode.getGame());


            });
        }
        // game is still null here in standalone mode, so no promocode matches it in the sort or
        // the ranges.
        adapter = new PromocodesRecyclerAdapter(this, promos, game, isFromPayScreen);
        promoRv.setAdapter(adapter);
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this);
        }
        // The progress bar is turned off in both branches of promocodesCallback.
        Api.enableProgressBar(container);
        Api.getService().getPromocodes().enqueue(promocodesCallback);
    }

    /**
     * Shared by the first load in onCreate and by every refresh.
     */
    EvtetraRetryCallback<Promocodes> promocodesCallback = new EvtetraRetryCallback<Promocodes>(this) {
        @Override
        public void onSuccessfulResponse(Call<Promocodes> call, Response<Promocodes> response) {
            refreshLayout.setRefreshing(false);
            promos.clear();
            promos.addAll(response.body().getPromocodes());
            // Sort key, in order: a display name, then expiration date, then amount ascending.
            // Promocodes for the current game use the plain name, other games get a fixed letter
            // prefixed so they sort apart from it, and universal ones all share one string. For
            // example, two universal codes with equal expiration and amounts 100 and 50 end up
            // ordered 50, 100.
            Collections.sort(promos, (o1, o2) -> {
                String gamename1 =
                        o1.getGame() != null && !o1.getGame().isEmpty() ?
                                (o1.getGame().equals(game) ?
                                        getString(R.string.promocode_name, GameType.getGameType(o1.getGame()).getRusName(PromocodesListActivity.this))
                                        : "Я" + getString(R.string.promocode_name, GameType.getGameType(o1.getGame()).getRusName(PromocodesListActivity.this))) :
                                getString(R.string.promocode_universal);
                String gamename2 = o2.getGame() != null && !o2.getGame().isEmpty() ?
                        o2.getGame().equals(game) ?
                                getString(R.string.promocode_name, GameType.getGameType(o2.getGame()).getRusName(PromocodesListActivity.this)) :
                                "Я" + getString(R.string.promocode_name, GameType.getGameType(o2.getGame()).getRusName(PromocodesListActivity.this))
                        : getString(R.string.promocode_universal);
                int games = gamename1.compareTo(gamename2);
                if (games == 0) {
                    int expiration = o1.getExpirationDate().compareTo(o2.getExpirationDate());
                    if (expiration == 0) {
                        return Long.compare(o1.getAmount(), o2.getAmount());
                    }
                    return expiration;
                }
                return games;
            });
            // The re-sort makes old selected indices meaningless, so the selection is reset.
            adapter.clearSelections();
            if (isFromPayScreen) {
                // Because every universal entry has the same sort name, they are adjacent after
                // sorting, so first..last covers exactly those entries; -1 means there are none.
                Integer firstUniversal = -1, lastUniversal = -1;
                for (int i = 0; i < promos.size(); i++) {
                    if (promos.get(i).getGame() == null || promos.get(i).getGame().isEmpty()) {
                        if (firstUniversal == -1)
                            firstUniversal = i;
                        lastUniversal = i;
                    }
                }
                // Same for entries matching the current game, which also share one sort name.
                Integer firstGaming = -1, lastGaming = -1;
                for (int i = 0; i < promos.size(); i++) {
                    if (promos.get(i).getGame() != null && promos.get(i).getGame().equals(game)) {
                        if (firstGaming == -1)
                            firstGaming = i;
                        lastGaming = i;
                    }
                }
                final Integer finalLastUniversal = lastUniversal;
                final Integer finalLastGaming = lastGaming;
                final Integer finalFirstGaming = firstGaming;
                final Integer finalFirstUniversal = firstUniversal;
                Long gameSum = 0L;
                if (finalFirstGaming != -1 && finalLastGaming != -1) {
                    for (int i = finalFirstGaming; i <= finalLastGaming; i++) {
                        gameSum += promos.get(i).getAmount();
                    }
                }
                Long universalSum = 0L;
                if (finalFirstUniversal != -1 && finalLastUniversal != -1) {
                    for (int i = finalFirstUniversal; i <= finalLastUniversal; i++) {
                        universalSum += promos.get(i).getAmount();
                    }
                }
                // Each group is checked alone, never combined. For example, with sum 300, game
                // codes 100+100=200 and universal codes 250, both sums fall short and the alert
                // appears.
                if (gameSum < getIntent().getLongExtra("sumToPay", 0) && universalSum < getIntent().getLongExtra("sumToPay", 0)) {
                    showError();
                }
                // The adapter receives the two index ranges, with -1 marking an absent group.
                adapter.setFirstGaming(finalFirstGaming);
                adapter.setLastGaming(finalLastGaming);
                adapter.setFirstUniversal(finalFirstUniversal);
                adapter.setLastUniversal(finalLastUniversal);
                adapter.notifyDataSetChanged();
            } else {
                // Standalone header shows the total amount of all promocodes.
                Long sum = 0L;
                for (Promocode p : promos) {
                    sum += p.getAmount();
                }
                payInfo.setText(getString(R.string.promo_header, sum));
                adapter.customDataSetChanged();
            }
            // The empty-state holder shows only when no promocodes came back.
            holder.setVisibility(promos.size() == 0 ? View.VISIBLE : View.GONE);
            updatePayInfo();
            Api.disableProgressBar(container);
        }

        @Override
        public void onStatusError(Integer errorCode) {
            Api.disableProgressBar(container);
            ErrorActivity.Companion.display(PromocodesListActivity.this, StateType.ERROR_SERVER_UNAVAILABLE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A RESULT_OK for request code 0 reloads the list.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        Api.enableProgressBar(container);
        Api.getService().getPromocodes().enqueue(promocodesCallback);
    }

    /**
     * Runs after the invoice check. Success shows a toast, closes this screen and opens the final
     * screen with the tickets. A status error also closes it, but opens the final screen with the
     * error flag and no tickets.
     */
    EvtetraRetryCallback<TicketInfos> invoiceCheckingCallback = new EvtetraRetryCallback<TicketInfos>(this) {
        @Override
        public void onSuccessfulResponse(Call<TicketInfos> call, Response<TicketInfos> response) {
            Toast.makeText(PromocodesListActivity.this, R.string.tickets_bought, Toast.LENGTH_SHORT).show();
            finish();
            TicketInfos infos = response.body();
            PaymentFinalActivity.Companion.display(PromocodesListActivity.this, game, price, false, infos);
        }

        @Override
        public void onStatusError(Integer errorCode) {
            finish();
            PaymentFinalActivity.Companion.display(PromocodesListActivity.this, game, price, true, null);
        }
    };

    /**
     * The status URL from the created invoice is appended to the server base address and checked
     * next.
     */
    EvtetraRetryCallback<InvoiceModel> invoiceCreateAndRegisterCallback = new EvtetraRetryCallback<InvoiceModel>(this) {
        @Override
        public void onSuccessfulResponse(Call<InvoiceModel> call, Response<InvoiceModel> response) {
            final String invoiceUrl = response.body().getStatusUrl();
            startInvoiceChecking(invoiceUrl);
        }

        @Override
        public void onStatusError(Integer errorCode) {
            holderPayment.setVisibility(View.GONE);
        }
    };

    private void startInvoiceChecking(final String invoiceUrl) {
        // Reports the pending payment and the payment to analytics with price before the invoice
        // check is sent.
        AppsFlyerHelper.checkNotPayedYet(this, PreferencesHelper.getUserInfo().getMobile(), price);
        AppsFlyerHelper.trackPayment(this, price);
        Api.getService().checkInvoice(Api.getServerCleanStatic() + invoiceUrl).enqueue(invoiceCheckingCallback);
    }

    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null when the tap misses every row; onClick ignores null.
            View view = promoRv.findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling and the rows' own touch handling to the RecyclerView;
        // the detector only observes.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only views with the row id count as a selection tap.
        if (view != null && view.getId() == R.id.roe) {
            int idx = promoRv.getChildPosition(view);
            myToggleSelection(idx);
        }
    }

    /**
     * In pay mode, adding another promocode is refused with a toast once the current selection
     * already covers the sum, while deselecting is always allowed. For example, with sum 300 and
     * 200+150=350 selected, tapping an unselected row shows the toast and tapping a selected one
     * deselects it. The payLayout visibility set here uses the selection before the toggle, and
     * updatePayInfo recomputes it afterwards.
     */
    private void myToggleSelection(int idx) {
        if (isFromPayScreen) {
            Long sum = getIntent().getLongExtra("sumToPay", 0L);
            List<Integer> selectedItems = adapter.getSelectedItems();
            payLayout.setVisibility(selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
            Long selectedAmount = 0L;
            for (Integer i : selectedItems) {
                selectedAmount += promos.get(i).getAmount();
            }
            if (selectedAmount >= sum && !adapter.isSelected(idx)) {
                Toast.makeText(this, R.string.promo_enough, Toast.LENGTH_SHORT).show();
            } else {
                adapter.toggleSelection(idx);
            }
        } else {
            adapter.toggleSelection(idx);
        }
        updatePayInfo();
    }

    /**
     * Rebuilds the pay button after every toggle and load. It must run after each selection change
     * because the click listener captures the selected amount at the time it is set.
     */
    private void updatePayInfo() {
        List<Integer> selectedItems = adapter.getSelectedItems();
        if (isFromPayScreen) {
            payLayout.setVisibility(selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
            Long selectedAmount = 0L;
            for (Integer i : selectedItems) {
                selectedAmount += promos.get(i).getAmount();
            }
            Long sum = getIntent().getLongExtra("sumToPay", 0L);
            // Short of the sum: the button is dimmed, shows the missing amount and does nothing
            // when tapped. For example, sum 500 with 300 selected shows 200.
            if (selectedAmount < sum) {
                pay.setAlpha(0.5f);
                pay.setText(getString(R.string.add_n_funds, Helpers.formatMoney(sum - selectedAmount)));
                pay.setOnClickListener(null);
            } else {
                pay.setAlpha(1.0f);
                pay.setText(R.string.pay);
                final Long finalSelectedAmount = selectedAmount;
                pay.setOnClickListener(v -> {
                    // An exact match returns the codes at once; an overpayment first shows a
                    // dialog with the selected amount and the excess (e.g. 600 selected for 500
                    // shows 100), and returns them only on confirm.
                    if (Objects.equals(finalSelectedAmount, sum)) {
                        setFinalResult();
                    } else {
                        EvtetraDialog dialog = new EvtetraDialog(this);
                        dialog.show();
                        dialog.setOnConfirmClickListener(this::setFinalResult);
                        dialog.showDialog(finalSelectedAmount, finalSelectedAmount - sum);
                    }
                });
            }
        } else {
            // Standalone mode treats -1 as the first selected index as "nothing selected" and
            // hides the button.
            payLayout.setVisibility(selectedItems.get(0) == -1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the selected codes joined by commas in selection order, for example codes A and B
     * become "A,B", with RESULT_OK, and then closes the screen.
     */
    void setFinalResult() {
        Intent i = new Intent();
        StringBuilder s = new StringBuilder();
        List<Integer> selectedItems = adapter.getSelectedItems();
        for (int i2 = 0; i2 < selectedItems.size(); i2++) {
            s.append(promos.get(selectedItems.get(i2)).getCode()).append(i2 < selectedItems.size() - 1 ? "," : "");
        }
        i.putExtra("promocodes", s.toString());
        setResult(RESULT_OK, i);
        finish();
    }
}
