/*
 * Shows the details of one ticket or one cart bet in the fragment_ticket_info layout, with the
 * mode chosen by the arguments bundle. One newInstance packs a purchased ticket together with its
 * draw, a position offset, a completed flag and a verification model. The other packs a single
 * cart bet and sets isCart. onCreateView binds the views and then fills them from the cart bet, or
 * calls prepareViewsForTicketResult, which calls setupCombo once the draw has completed. GameType
 * flags decide which containers are visible and how numbers and barcodes are formatted in both
 * modes.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.PayActivity;
import ru.evtetra.mobile.redesign.adapters.TalonViewAdapter;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetCombinationHelper;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.TicketResultView;

public class UserTicketResultFragment extends Fragment {

    /**
     * Set only in cart mode, from the "bet" argument.
     */
    CartBet bet;
    /**
     * Set only in ticket mode, by prepareViewsForTicketResult; setupCombo reads this and
     * ticketInfo, so it must run after they are assigned.
     */
    DrawItem drawInfo;
    TicketInfo ticketInfo;

    @BindView(R.id.result_view)
    TicketResultView resultView;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.draw)
    RobotoTextView draw;
    @BindView(R.id.date)
    RobotoTextView date;
    @BindView(R.id.cardTitle)
    RobotoTextView cardTitle;
    @BindView(R.id.comboView)
    RobotoTextView combo;
    @BindView(R.id.numbersTalons)
    RecyclerView numbers;
    @BindView(R.id.ticketNumber)
    RobotoTextView ticketNumber;
    @BindView(R.id.draws)
    RobotoTextView draws;
    @BindView(R.id.drawTime)
    RobotoTextView drawTime;
    @BindView(R.id.buyTime)
    RobotoTextView buyTime;
    @BindView(R.id.sumPaid)
    RobotoTextView sumPaid;
    @BindView(R.id.key_number)
    RobotoTextView keyNumber;
    @BindView(R.id.drawInfo)
    RelativeLayout drawInformation;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.remove)
    TextView removeBet;

    @BindView(R.id.multiplyNumber)
    TextView multiplyNumber;
    @BindView(R.id.comboNumber)
    TextView comboNumber;

    @BindView(R.id.info_container)
    RelativeLayout infoContainer;
    @BindView(R.id.combo_container)
    RelativeLayout comboContainer;
    @BindView(R.id.multiply_container)
    RelativeLayout multiplyContainer;

    @BindView(R.id.tv5)
    TextView tv5;

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Handles the reply to the removal request sent from the remove button. On success it shows a
     * confirmation and finishes the host activity; on an error status it only shows a retry
     * message. Both paths check getContext or getActivity first, because the reply arrives
     * asynchronously and the fragment may no longer be attached.
     */
    EvtetraRetryCallback removeCallBack = new EvtetraRetryCallback(getActivity()) {


        @Override
        public void onSuccessfulResponse(Call call, Response response) {
            if (UserTicketResultFragment.this.getContext() != null) {
                Toast.makeText(UserTicketResultFragment.this.getContext(), UserTicketResultFragment.this.getString(R.string.selected_bets_removed), Toast.LENGTH_SHORT).show();
            }

            if (UserTicketResultFragment.this.getActivity() != null) {
                UserTicketResultFragment.this.getActivity().finish();
            }
        }


        @Override
        public void onStatusError(Integer errorCode) {
            if (UserTicketResultFragment.this.getContext() != null) {
                Toast.makeText(UserTicketResultFragment.this.getContext(), UserTicketResultFragment.this.getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Builds a ticket-mode fragment. isCart is not set, so onCreateView reads it as false. pos is
     * later subtracted from the draw number, and isCompleted and model are passed on to
     * TicketResultView.setDraw.
     */
    public static UserTicketResultFragment newInstance(TicketInfo ticket, DrawItem draw, int pos, boolean isCompleted, VerificationModel model) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ticket", ticket);
        arguments.putSerializable("draw", draw);
        arguments.putInt("pos", pos);
        arguments.putBoolean("isCompleted", isCompleted);
        arguments.putSerializable("model", model);
        UserTicketResultFragment resultFragment = new UserTicketResultFragment();
        resultFragment.setArguments(arguments);
        return resultFragment;
    }

    /**
     * Builds a cart-mode fragment holding only the bet; the ticket-mode keys are absent, so only
     * the cart branch of onCreateView may use it.
     */
    public static UserTicketResultFragment newInstance(CartBet bet) {

        Bundle arguments = new Bundle();
        arguments.putBoolean("isCart", true);
        arguments.putSerializable("bet", bet);
        UserTicketResultFragment resultFragment = new UserTicketResultFragment();
        resultFragment.setArguments(arguments);
        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ticket_info, container, false);
        ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Helpers.setEdgeEffectL(scrollView, 0);
        }

        // A missing isCart flag defaults to false, so any bundle without it is treated as a
        // ticket.
        if (!getArguments().getBoolean("isCart", false)) {
            prepareViewsForTicketResult();
        } else {

            // The drawn-numbers block stays hidden in cart mode, and setupCombo is never called on
            // this path.
            drawInformation.setVisibility(View.GONE);
            bet = (CartBet) getArguments().getSerializable("bet");

            GameType game = GameType.getGameType(bet.getGame());

            infoContainer.setVisibility(game.isBingo() ? View.GONE : View.VISIBLE);
            comboContainer.setVisibility(game.isComboExists() ? View.VISIBLE : View.GONE);
            multiplyContainer.setVisibility(game.isMultiplyExists() ? View.VISIBLE : View.GONE);

            // Multiplier and combination count are read from the first combination only, and only
            // when one exists, so an empty list reaches the finish branch below without an index
            // error.
            if (!game.isBingo() && bet.getData().getCombinations().size() > 0) {
                if (game == GameType.KENO) {
                    // Keno shows the first combination's own multiplier value. Other multiplier
                    // games take the bet-level string with every letter x replaced by ×, so "x2"
                    // becomes "×2".
                    multiplyNumber.setText("×" + bet.getData().getCombinations().get(0).getMultiplierValue());
                } else if (game.isMultiplyExists()) {
                    multiplyNumber.setText(bet.getData().getMultiplier().replace("x", "×"));
                }

                // Duel and G4x20 count combinations from the sizes of both number sets plus the
                // game's minimum combo size; other combo games use only the first set's size.
                if (game == GameType.DUEL || game == GameType.G4x20) {
                    comboNumber.setText(String.valueOf(Helpers.combinationCountForDuel(bet.getData().getCombinations().get(0).getNumbers().size(), bet.getData().getCombinations().get(0).getSecondNumbers().size(), game.getMinComboSize())));
                } else if (game.isComboExists()) {
                    comboNumber.setText(String.valueOf(Helpers.combinationCount(bet.getData().getCombinations().get(0).getNumbers().size(), game.getMinComboSize())));
                }
            }

            // With no combinations there is nothing to show, so the host activity is finished and
            // Helpers.redirectOnNetworkError is called instead.
            if (bet.getData().getCombinations().size() == 0) {
                getActivity().finish();
                Helpers.redirectOnNetworkError(getActivity());
            } else {
                // SimpleDateFormat uses the device's default zone and locale here; text that does
                // not match the pattern makes drawTime show the loading string.
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

                try {
                    Date d1 = sdfDate.parse(bet.getDrawDate());
                    drawTime.setText(Helpers.getCurrentDateTimeStamp(getContext(), d1.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    drawTime.setText(R.string.loading);
                }
                // Purchase time has no value for a cart bet. Its label and value become INVISIBLE
                // rather than GONE, so the layout keeps their space.
                tv5.setVisibility(View.INVISIBLE);
                buyTime.setVisibility(View.INVISIBLE);
                tv4.setText(R.string.in_total);
                sumPaid.setText(Helpers.formatMoney(bet.getPrice()) + " ₽");
                keyNumber.setText(getString(R.string.key_number, bet.getId()));
                keyNumber.setVisibility(View.GONE);
                removeBet.setVisibility(View.VISIBLE);
                // Removal asks for confirmation first. Only the confirm action sends the request,
                // with the bet id as a string, and removeCallBack handles the reply.
                removeBet.setOnClickListener(view1 -> new EvtetraDialog(getContext())
                        .setOnConfirmClickListener(() -> {
                            Api.getService().removeBetsFromCart(String.valueOf(bet.getId()), null)
                                    .enqueue(removeCallBack);
                        })
                        .showDialogRemoveFromCart());

                // Bingo-type games show a barcode: RUSLOTTO bets with draw number 1212 or higher
                // use the raw barcode, while other bingo cases use the formatted one. Non-bingo
                // games show the bet id.
                ticketNumber.setText(game.isBingo() ? (game == GameType.RUSLOTTO && bet.getDrawNumber() >= 1212 ?
                        bet.getData().getCombinations().get(0).getBarCode() :
                        bet.getData().getCombinations().get(0).getFormattedBarcode()) :
                        String.valueOf(bet.getId()));

                // Shows a single draw number, widened to a range when gameCount is positive; for
                // example, draw 100 with gameCount 4 gives "№ 100–104".
                String drawsText = "" + bet.getDrawNumber();

                draws.setText("№ " + drawsText);

                if (bet.getGameCount() > 0) {
                    drawsText += "–" + (bet.getDrawNumber() + bet.getGameCount());
                    draws.setText("№ " + drawsText);
                }

                // The pay action hands PayActivity single-element lists holding this bet and its
                // id, and passes the price's intValue widened to long as the total.
                resultView.setBet(bet, v -> {
                    ArrayList<Long> selectedCartIds = new ArrayList<>();
                    selectedCartIds.add(bet.getId());

                    ArrayList<CartBet> selectedCartItems = new ArrayList<>();
                    selectedCartItems.add(bet);
                    getActivity().finish();
                    PayActivity.displayFromCart(getActivity(), selectedCartIds, (long) bet.getPrice().intValue(), selectedCartItems);
                });
            }
        }
        return view;
    }

    /**
     * Fills the views for a purchased ticket from the ticket, draw, pos, isCompleted and model
     * arguments. Unlike cart mode, it reads the first combination without a size check, so a
     * non-bingo ticket must carry at least one combination.
     */
    void prepareViewsForTicketResult() {

        drawInfo = (DrawItem) getArguments().getSerializable("draw");
        ticketInfo = (TicketInfo) getArguments().getSerializable("ticket");
        draw.setText("№ " + drawInfo.getNumber());

        GameType game = GameType.getGameType(ticketInfo.getGame());

        infoContainer.setVisibility(game.isBingo() ? View.GONE : View.VISIBLE);
        comboContainer.setVisibility(game.isComboExists() ? View.VISIBLE : View.GONE);
        multiplyContainer.setVisibility(game.isMultiplyExists() ? View.VISIBLE : View.GONE);

        // Uses the same multiplier and combination-count rules as cart mode, applied to the
        // ticket's data.
        if (!game.isBingo()) {
            if (game == GameType.KENO) {
                multiplyNumber.setText("×" + ticketInfo.getData().getCombinations().get(0).getMultiplierValue());
            } else if (game.isMultiplyExists()) {
                multiplyNumber.setText(ticketInfo.getData().getMultiplier().replace("x", "×"));
            }

            if (game == GameType.DUEL || game == GameType.G4x20) {
                comboNumber.setText(String.valueOf(Helpers.combinationCountForDuel(ticketInfo.getData().getCombinations().get(0).getNumbers().size(), ticketInfo.getData().getCombinations().get(0).getSecondNumbers().size(), game.getMinComboSize())));
            } else if (game.isComboExists()) {
                comboNumber.setText(String.valueOf(Helpers.combinationCount(ticketInfo.getData().getCombinations().get(0).getNumbers().size(), game.getMinComboSize())));
            }
        }

        // Drawn numbers are shown only for a completed draw; otherwise the whole block is hidden.
        if (drawInfo.getCompleted()) {
            setupCombo(game);
        } else {
            drawInformation.setVisibility(View.GONE);
        }
        ticketNumber.setText(game.isBingo() ? (game == GameType.RUSLOTTO && ticketInfo.getDrawInfo().getNumber() >= 1212 ?
                ticketInfo.getData().getCombinations().get(0).getBarCode() :
                ticketInfo.getData().getCombinations().get(0).getFormattedBarcode()) :
                String.valueOf(ticketInfo.getNumber()));
        // pos is subtracted from the shown draw's number to give the ticket's first draw. For
        // example, draw 105 with pos 2 and gameCount 3 gives "№ 103–106".
        String drawsText = "" + (drawInfo.getNumber() - getArguments().getInt("pos", 0));

        draws.setText("№ " + drawsText);

        if (ticketInfo.getGameCount() > 0) {
            drawsText += "–" + (drawInfo.getNumber() - getArguments().getInt("pos", 0) + ticketInfo.getGameCount());
            draws.setText("№ " + drawsText);
        }
        // Purchase time is parsed with the same pattern as the cart draw date. The draw time and
        // the header date both come from the draw's Date object, so neither can fail to parse.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        try {
            Date d1 = sdfDate.parse(ticketInfo.getDate());
            buyTime.setText(Helpers.getCurrentDateTimeStamp(getContext(), d1.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            buyTime.setText(R.string.loading);
        }
        drawTime.setText(Helpers.getCurrentDateTimeStamp(getContext(), drawInfo.getDate().getTime()));

        date.setText(Helpers.getCurrentDateTimeStamp(getContext(), drawInfo.getDate().getTime()));
        sumPaid.setText(ticketInfo.getTotalPrice() + " ₽");
        keyNumber.setText(getString(R.string.key_number, ticketInfo.getUniqueId()));
        // The key number is visible only when both gift fields are null.
        keyNumber.setVisibility(ticketInfo.getGift() == null && ticketInfo.getGiftFrom() == null ? View.VISIBLE : View.GONE);

        removeBet.setVisibility(View.GONE);

        VerificationModel model = (VerificationModel) getArguments().getSerializable("model");

        // isCompleted defaults to true if missing, unlike pos, which defaults to 0.
        resultView.setDraw(getActivity(), ticketInfo, drawInfo, getArguments().getInt("pos", 0), getArguments().getBoolean("isCompleted", true), model);

        // The view reports a state value. 0 reloads the ticket through the host, which must be a
        // MyTicketResultActivity or the cast throws; 2 opens the big-prize dialog; any other value
        // is ignored.
        resultView.setListener(withDrawState -> {
            switch (withDrawState) {
                case 0:
                    ((MyTicketResultActivity) getActivity()).reloadTicket();
                    break;
                case 2:
                    new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.big_prize_title))
                            .setMessage(getString(R.string.big_prize_message))
                            .setNegativeButton(R.string.close, (dialogInterface, i) -> dialogInterface.dismiss())
                            .setNeutralButton(R.string.big_prize_call, (dialogInterface, i) -> {
                                // ACTION_DIAL only opens the dialer with the number filled in, and
                                // a device without a dialer gets a toast instead of a crash.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.big_prize_phone)));
                                try {
                                    startActivity(callIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getContext(), getString(R.string.big_prize_no_activity), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .create().show();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Fills the drawn-numbers card of a completed draw using ticketInfo and drawInfo. Talon shows
     * cards in a grid, pure bingo shows numbers generated from the winning categories, and every
     * other game colours the drawn numbers against the ticket's first combination.
     */
    void setupCombo(GameType game) {
        Helpers.l(ticketInfo.getGame() + " and data - " + ticketInfo.getData());
        if (game == GameType.TALON) {
            cardTitle.setText(R.string.dropped_cards);
        } else if (game.isPureBingo()) {
            cardTitle.setText(R.string.undropped_numbers);
            combo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            combo.setText(Helpers.convertArrayListToString(Helpers.generateCombination(drawInfo.getWinningCategories())));
        } else {
            cardTitle.setText(R.string.dropped_numbers);

            ArrayList<String> secondCombination = new ArrayList<>();
            ArrayList<String> result;
            if (game.isPureBingo()) {
                result = Helpers.generateCombination(drawInfo.getWinningCategories());
            } else if (game == GameType.KENO) {
                if (drawInfo.getWinningCombination().size() >= 20) {
                    result = new ArrayList<>(drawInfo.getWinningCombination().subList(0, 20));
                } else {
                    result = drawInfo.getWinningCombination();
                }
                if (drawInfo.getWinningCombination().size() > 20) {
                    secondCombination = new ArrayList<>(drawInfo.getWinningCombination().subList(20, Math.min(29, drawInfo.getWinningCombination().size())));
                }
            } else{
                result = drawInfo.getWinningCombination();
            }


            // BetCombinationHelper colours the main line after the strings are converted to
            // integers. length marks where that text ends, so the span below covers only the
            // appended second line.
            SpannableStringBuilder combosText = BetCombinationHelper.getColouredCombinationForNonBingoGame(
                    game, ticketInfo.getData().getCombinations().get(0), BetCombinationHelper.convertListOfStringToIntegerList(result));
            int length = combosText.length();
            if (game == GameType.KENO && secondCombination.size() > 0) {
                combosText.append("\n");
                // Reads every entry of the second line, at most nine.
                for (int i = 0; i < secondCombination.size(); i++) {
                    String number = secondCombination.get(i);
                    combosText.append(number);
                    combosText.append(" ");
                }
                // The appended part, from its leading newline to the end, gets the lose colour as
                // a single span.
                combosText.setSpan(new ForegroundColorSpan(BetCombinationHelper.LOSE_COLOR), length, combosText.length(), 0);
            }
            combo.setText(combosText);

        }

        // Talon hides the text line and shows a grid comparing the drawn cards with the ticket's
        // first combination, or with an empty list when the ticket has no data.
        if (game == GameType.TALON) {
            combo.setVisibility(View.GONE);
            numbers.setVisibility(View.VISIBLE);
            // column count adapts to the screen width
            int mNoOfColumns = calculateNoOfColumns(getContext());
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
            numbers.setLayoutManager(mGridLayoutManager);
            if(ticketInfo.getData() != null) {
                numbers.setAdapter(new TalonViewAdapter(drawInfo.getWinningCombination(), ticketInfo.getData().getCombinations().get(0).getNumbers(), getContext(), 1));
            } else {
                numbers.setAdapter(new TalonViewAdapter(drawInfo.getWinningCombination(), new ArrayList<Integer>(), getContext(), 1));
            }
        }
    }

    /**
     * Returns the screen width in dp divided by 57, rounded down. For example, 1080 px at density
     * 3 is 360 dp, giving 6 columns.
     */
    private int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 57);
    }
}
