/*
 * Shows one lottery ticket card in three situations: a checked ticket (withTicketResultModel), a
 * cart bet waiting for payment (setBet), and one draw of a bought ticket (setDraw). Each entry
 * point fills the same inflated child views: logo, draw-number text, status line, action button,
 * and one number display chosen by GameType. That display is either a NumericTableOld placed in
 * tableView, a grid in numbersTalon, or formatted text in combo. setDraw can start a
 * CountDownTimer for a waiting draw, and the attach/detach hooks restart and cancel that same
 * timer. Button actions open other screens or pass a withdraw code to the listener set through
 * setListener.
 */
package ru.evtetra.mobile.redesign.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.adapters.TalonViewAdapter;
import ru.evtetra.mobile.redesign.dialogs.EvtetraDialog;
import ru.evtetra.mobile.redesign.dialogs.VerificationDialog;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawStatus;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.kotlin.models.checking.DrawData;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResult;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketResultModel;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketTestMode;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.Prize;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetCombinationHelper;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.RecentLotteries;
import ru.evtetra.mobile.redesign.utils.SpanBuilder;

/**
 * Card view whose children come from R.layout.ticket_result_view; callers must use only one of
 * withTicketResultModel, setBet or setDraw to fill it, because each entry point sets visibility
 * for its own set of views.
 */
public class TicketResultView extends RelativeLayout {

    /**
     * Codes passed to OnConfirmClickListener.onConfirmCLick: setDraw sends WITHDRAW_ALLOWED after
     * the withdraw dialog is confirmed, and WITHDRAW_SITE when the unpaid prize is above 100000.
     */
    public static final int WITHDRAW_ALLOWED = 0;
    public static final int WITHDRAW_VERIFICATION = 1;
    public static final int WITHDRAW_SITE = 2;
    @BindView(R.id.button)
    RobotoTextView button;
    @BindView(R.id.ticketNum)
    RobotoTextView ticketNum;
    @BindView(R.id.lineText)
    RobotoTextView lineText;
    @BindView(R.id.tableView)
    LinearLayout tableView;
    @BindView(R.id.combo)
    RobotoTextView combo;
    @BindView(R.id.drawsInfo)
    RobotoTextView drawsInfo;
    @BindView(R.id.gameImage)
    ImageView gameImage;
    @BindView(R.id.gameName)
    RobotoTextView gameName;
    @BindView(R.id.numbersTalon)
    RecyclerView numbersTalon;
    @BindView(R.id.repeat_bet)
    TextView repeatBet;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.check)
    ImageView imageView;
    /**
     * May stay null; every call site checks it before reporting a withdraw code.
     */
    OnConfirmClickListener listener;
    /**
     * The one running timer for this card, shared by setDraw, setupCountDownTimer and the
     * attach/detach hooks, so starting a new one must cancel the old one first.
     */
    CountDownTimer count;
    /**
     * Draw date of a WAITING draw, or null; onAttachedToWindow reads it to restart the countdown,
     * and the posted start in setDraw compares against it to drop stale requests.
     */
    private Date mCountdownDate;
    private Context mContext;

    /**
     * Every constructor keeps the context and calls init, so the bound views exist whichever
     * constructor the layout inflater or code uses.
     */
    public TicketResultView(Context context) {
        super(context);
        mContext = context;
        init();

    }

    public TicketResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public TicketResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TicketResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Unboxes a list into a new int array of the same order, e.g. [5, 12] becomes {5, 12}; callers
     * rely on getting a fresh array because getNumbersToMark overwrites its entries.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i).intValue();
        }
        return ret;
    }

    public void setListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the card layout with this view as root and attaches it, then binds the fields.
     */
    void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ticket_result_view, this, true);


        // Binding has to come after inflate, since the @BindView ids are only found among the
        // children added by the inflate call.
        ButterKnife.bind(this);

        // Start with every optional number display and the repeat button hidden; each entry point
        // shows only the one it needs.
        numbersTalon.setVisibility(View.GONE);
        tableView.setVisibility(View.GONE);
        combo.setVisibility(View.GONE);
        repeatBet.setVisibility(View.GONE);


    }

    /**
     * Fills the card from a check result and returns this for chaining. result.getDraws() must
     * hold at least one draw, because the first one is read without a size check. The draw status,
     * win text and button all come from that first draw, while the prize sum covers every draw.
     */
    public TicketResultView withTicketResultModel(final Activity activity, TicketCheckResult result, TicketResultModel ticketResultModel) {
        GameType gameType = ticketResultModel.getGameType();
        DrawStatus status;
        combo.setVisibility(View.VISIBLE);

        // One draw shows its single number. For several draws the text is replaced by a range
        // built from the last list element and then the first, e.g. draws 120 and 118 at indices 0
        // and 1 give the range 118 to 120 when the list runs newest first.
        drawsInfo.setText(getContext().getString(R.string.draw_single_number, result.getDraws().get(0).getDraw().getNumber()));
        if (result.getDraws().size() > 1) {
            drawsInfo.setText(getContext().getString(R.string.draws_period,
                    result.getDraws().get(result.getDraws().size() - 1).getDraw().getNumber(),
                    result.getDraws().get(0).getDraw().getNumber()));
        }
        // Total prize over all checked draws, shown in the win text; e.g. prizes 100 and 250 give
        // 350.
        Long sum = 0L;

        for (final DrawData draw : result.getDraws()) {
            sum += draw.getPrize();
        }

        // A completed flag takes priority over the status string; any status other than "PLAYING"
        // on an unfinished draw counts as WAITING.
        if (result.getDraws().get(0).getDraw().getCompleted()) {
            status = DrawStatus.COMPLETED;
        } else if (result.getDraws().get(0).getDraw().getStatus().equals("PLAYING")) {
            status = DrawStatus.PLAYING;
        } else {
            status = DrawStatus.WAITING;
        }

        gameImage.setImageResource(gameType.getTicketsLogo(getContext()));

        switch (status) {
            case PLAYING:
                gameName.setText(R.string.drawing_active);
                button.setVisibility(GONE);
                break;
            case COMPLETED:
                // Win: green button that asks for confirmation and, on yes, opens the prize-claim
                // web page in a browser through ACTION_VIEW; no just closes the dialog.
                if (result.isWin()) {
                    gameName.setText(getContext().getString(
                            R.string.prize_holder,
                            Helpers.formatMoney(sum)
                    ));
                    button.setBackgroundResource(R.drawable.states_button_green);
                    button.setTextColor(getResources().getColorStateList(R.color.states_text_green));
                    button.setText(R.string.how_to_get_prize);
                    button.setVisibility(VISIBLE);
                    button.setOnClickListener((view) -> new AlertDialog.Builder(mContext)
                            .setMessage(R.string.are_you_sure_question_second)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://www.lotto-operator.example/lottery/winning"));
                                mContext.startActivity(i);

                            })
                            .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                            .setIcon(android.R.drawable.ic_dialog_alert).show());


                } else {
                    // Loss: the gray logo replaces the one set above, and the button offers to
                    // play the same game again.
                    gameImage.setImageResource(gameType.getTicketsLogoGray(getContext()));
                    gameName.setText(R.string.ticket_lose);
                    button.setText(R.string.play_more);
                    // Fetches recent lotteries asynchronously and opens the first main-screen
                    // lottery whose id equals the game type's name; if none matches, the click
                    // does nothing.
                    button.setOnClickListener((view) -> {
                        RecentLotteries.getInstance(activity).setOnLotteriesReceivedListener(
                                lotteriesInfo -> {
                                    for (CMSLottery lottery : lotteriesInfo.getLotteriesForMainScreen()) {
                                        if (lottery.getId().equals(gameType.getName())) {
                                            GameActivity.display(getContext(), lottery, false);
                                            break;
                                        }
                                    }
                                }
                        ).getRecentLotteries();
                    });
                    button.setBackgroundResource(R.drawable.states_button_yellow);
                    button.setTextColor(getResources().getColorStateList(R.color.states_text_yellow));
                    // The button is only shown while the game type is still available for play.
                    button.setVisibility(gameType.isAvailable() ? VISIBLE : GONE);
                }
                break;
            case WAITING:
                gameName.setText(R.string.awaiting_drawing);
                button.setVisibility(GONE);
                break;
        }

        // COMBO mode: gather winning numbers from every completed draw; unfinished draws add
        // nothing, so the user's numbers then show with no matches.
        if (ticketResultModel.getMode() == TicketTestMode.COMBO) {
            ArrayList<String> combos = new ArrayList<>();
            for (DrawData drawData : result.getDraws()) {
                DrawItem info = drawData.getDraw();
                if (info.getCompleted()) {
                    // Bingo-style draws carry winning categories rather than a plain number list,
                    // so Helpers.generateCombination turns the categories into number strings
                    // first.
                    if (!gameType.isBingo()) {
                        combos.addAll(info.getWinningCombination());
                    } else {
                        ArrayList<String> s = Helpers.generateCombination(info.getWinningCategories());
                        combos.addAll(s);
                    }
                }
            }

            combo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // Only G5x36PLUS and RAPIDO pass the extra combo, and only when it is not empty; every
            // other case uses the three-argument overload.
            if (gameType == GameType.G5x36PLUS || gameType == GameType.RAPIDO) {
                if (ticketResultModel.getExtraCombo().size() != 0) {
                    combo.setText(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                            gameType,
                            BetCombinationHelper.convertListOfStringToIntegerList(combos),
                            ticketResultModel.getCombo(),
                            ticketResultModel.getExtraCombo()));
                } else {
                    combo.setText(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                            gameType,
                            BetCombinationHelper.convertListOfStringToIntegerList(combos),
                            ticketResultModel.getCombo()));
                }
            } else {
                combo.setText(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                        gameType,
                        BetCombinationHelper.convertListOfStringToIntegerList(combos),
                        ticketResultModel.getCombo()));
            }

        } else if (ticketResultModel.getMode() == TicketTestMode.NUMBER) {
            // NUMBER mode shows the ticket number instead of the numbers.
            combo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            // Leading zeros are stripped one at a time, e.g. "000123" becomes "123"; a number made
            // only of zeros ends as an empty string, because the loop stops when nothing is left.
            String ticketNumber = result.getTicketNumber();
            while (ticketNumber.startsWith("0"))
                ticketNumber = ticketNumber.substring(1);

            combo.setText(getContext().getString(R.string.ticket_num_holder, ticketNumber));
        }

        return this;
    }

    /**
     * Fills the card for a cart bet before payment, with a green "pay" button that runs the
     * caller's click listener. The number display is picked by game type, and userNumbers gathers
     * the text used by the default case.
     */
    public void setBet(CartBet bet, OnClickListener l) {
        ArrayList<Integer> userNumbers = new ArrayList<>();
        GameType gameType = GameType.getGameType(bet.getGame());

        gameImage.setImageResource(gameType.getTicketsLogo(getContext()));

        // The range runs from the draw number to draw number plus game count, e.g. draw 100 with
        // game count 2 gives "100–102"; with game count 0 only the single draw text stays.
        StringBuilder drawNumbers = new StringBuilder("" + bet.getDrawNumber());
        drawsInfo.setText(getContext().getString(R.string.draw_single_number, bet.getDrawNumber()));
        if (bet.getGameCount() > 0) {
            drawNumbers.append("–").append(bet.getDrawNumber() + bet.getGameCount());
            drawsInfo.setText(getContext().getString(R.string.draw_period_string, drawNumbers));
        }

        gameName.setText(getContext().getString(R.string.cost_value, Helpers.formatMoney(bet.getPrice())));

        // Numbers are only read for non-bingo games whose first combination exists; bingo-style
        // bets show their table or grid from the switch below instead.
        if (!gameType.isBingo() && bet.getData() != null && bet.getData().getCombinations() != null && bet.getData().getCombinations().get(0) != null) {

            if (bet.getData().getCombinations().get(0).getNumbers() != null) {
                for (Integer number : bet.getData().getCombinations().get(0).getNumbers()) {
                    // Entries of -1 are left out of the plain number list, so empty slots do not
                    // appear in the default text.
                    if (number != -1)
                        userNumbers.add(number);
                }

                // DUEL and G4x20 show the main numbers and the second numbers as two zero-padded
                // groups, e.g. 7 becomes "07". DUEL colors the groups blue and red with three
                // spaces between them. G4x20 uses plain text with two spaces.
                if (gameType == GameType.DUEL || gameType == GameType.G4x20) {
                    StringBuilder numbersText = new StringBuilder();
                    for (Integer i : bet.getData().getCombinations().get(0).getNumbers()) {
                        numbersText.append("").append((i < 10 ? "0" + i : i)).append(" ");
                    }

                    if (gameType == GameType.DUEL) {
                        SpanBuilder sb = new SpanBuilder();
                        sb.append(numbersText.toString(), new ForegroundColorSpan(getResources().getColor(R.color.duel_dark_blue_color)));
                        sb.append("   ");

                        numbersText = new StringBuilder();
                        for (Integer i : bet.getData().getCombinations().get(0).getSecondNumbers())
                            numbersText.append("").append((i < 10 ? "0" + i : i)).append(" ");
                        sb.append(numbersText.toString(), new ForegroundColorSpan(getResources().getColor(R.color.duel_red_color)));

                        combo.setText(sb.build());
                    } else {
                        numbersText.append("  ");
                        for (Integer i : bet.getData().getCombinations().get(0).getSecondNumbers())
                            numbersText.append("").append((i < 10 ? "0" + i : i)).append(" ");
                        combo.setText(numbersText.toString());
                    }

                } else if (gameType == GameType.TOP3) {
                    StringBuilder numbersText = new StringBuilder();
                    for (Integer i : bet.getData().getCombinations().get(0).getNumbers()) {
                        numbersText.append("").append((i < 10 ? "0" + i : i)).append(" ");
                    }
                    // An entry of -1 is padded into "0-1" by the formatting above, so this swap
                    // shows such slots as a dash; the TOP3 bet type label is then appended.
                    combo.setText(numbersText.toString().replace("0-1", "–"));
                    combo.append(BetCombinationHelper.getTypeForTop3ById(mContext, bet.getData().getCombinations().get(0).getType()));
                }

                // RAPIDO extra numbers and G5x36PLUS second numbers go at the end of userNumbers,
                // which the "+" split in the default case below depends on.
                if (gameType == GameType.RAPIDO && bet.getData().getCombinations().get(0).getExtraNumbers() != null)
                    userNumbers.addAll(bet.getData().getCombinations().get(0).getExtraNumbers());

                if (gameType == GameType.G5x36PLUS && bet.getData().getCombinations().get(0).getSecondNumbers() != null)
                    userNumbers.addAll(bet.getData().getCombinations().get(0).getSecondNumbers());
            }
        }

        // The pay button is set up the same way for every game type; only the number display below
        // varies.
        button.setVisibility(VISIBLE);
        button.setBackgroundResource(R.drawable.states_button_green);
        button.setTextColor(getResources().getColorStateList(R.color.states_text_green));
        button.setText(R.string.pay);
        button.setOnClickListener(l);

        // All three displays are hidden first so the switch can show exactly one.
        numbersTalon.setVisibility(View.GONE);
        tableView.setVisibility(View.GONE);
        combo.setVisibility(GONE);

        switch (gameType) {
            case RUSLOTTO:
            case GZHL:
            case G6x36:
            case ZP:
                tableView.setVisibility(VISIBLE);

                // For RUSLOTTO from draw 1212 on, the raw barcode is shown. Every other case
                // parses the formatted barcode as a long, which drops leading zeros and throws if
                // it holds anything but digits.
                if (gameType == GameType.RUSLOTTO && bet.getDrawNumber() >= 1212) {
                    ticketNum.setText(getContext().getString(R.string.ticket_num_holder, bet.getData().getCombinations().get(0).getBarCode()));
                } else {
                    ticketNum.setText(getContext().getString(R.string.ticket_num_holder_int, Long.parseLong(bet.getData().getCombinations().get(0).getFormattedBarcode())));
                }

                if (!Helpers.isPhone(getContext()))
                    ticketNum.setGravity(Gravity.CENTER_HORIZONTAL);
                lineText.setVisibility(GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                // In setBet the same list is used as both arguments of getNumbersToMark. Each
                // positive number matches itself and so moves into the first, orange group, while
                // non-positive entries stay in the second, gray group.
                ArrayList<Integer> mMarkableNumbers = bet.getData().getCombinations().get(0).getNumbers();

                NumericTableOld table;
                if (GameType.G6x36.equals(gameType)) {
                    table = new Game6x36TableOld(getContext())
                            .setMarkableNumbers(
                                    getNumbersToMark(mMarkableNumbers, convertIntegers(mMarkableNumbers), true)
                            );
                } else {
                    table = new RuslottoTableOld(getContext()).setUserNumbers(mMarkableNumbers);
                }
                table.setEnabled(false);
                table.setMainColor(getResources().getColor(R.color.gray_background));
                table.setTextColor(getResources().getColor(R.color.choose_items));
                table.setSelectedListener(null);
                // The generated table always sits at child index 1 of tableView; any table from an
                // earlier call is removed first so repeated calls do not stack tables.
                if (tableView.getChildAt(1) instanceof NumericTableOld)
                    tableView.removeViewAt(1);
                tableView.addView(table, 1, params);
                break;
            case G4x20:
            case DUEL:
            case TOP3:
                combo.setVisibility(VISIBLE);
                break;
            case TALON:
                numbersTalon.setVisibility(VISIBLE);

                // Column count comes from the screen width, see calculateNoOfColumns.
                int mNoOfColumns = calculateNoOfColumns(getContext());

                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
                numbersTalon.setLayoutManager(mGridLayoutManager);

                TalonViewAdapter talonViewAdapter = new TalonViewAdapter(bet.getData().getCombinations().get(0).getNumbers(), new ArrayList<>(), getContext(), false);
                numbersTalon.setAdapter(talonViewAdapter);
                break;
            default:

                combo.setVisibility(VISIBLE);
                // Default text: each number is zero-padded to two digits, e.g. 5 becomes "05".
                ArrayList<String> usersText = new ArrayList<>();
                for (Integer i : userNumbers) {
                    usersText.add(i < 10 ? ("0" + i) : String.valueOf(i));
                }

                // RAPIDO puts "+ " after the eighth number (index 7). G5x36PLUS puts it before the
                // second numbers, which userNumbers holds at its end. Every number after the split
                // gets one extra space.
                if (gameType == GameType.RAPIDO || gameType == GameType.G5x36PLUS) {

                    Boolean isNewGame = false;
                    int extraNumbersCount = 0;

                    if (gameType == GameType.G5x36PLUS) {
                        isNewGame = true;
                        extraNumbersCount = bet.getData().getCombinations().get(0).getSecondNumbers().size();
                    }

                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < usersText.size(); i++) {
                        text.append(usersText.get(i)).append(" ");
                        // Example for G5x36PLUS with five main numbers and one second number: size
                        // 6, split index 6 - 1 - 1 = 4, so the text reads "01 02 03 04 05 + 06  ".
                        if (i == (isNewGame ? (usersText.size() - extraNumbersCount - 1) : 7))
                            text.append("+ ");
                        if (i > (isNewGame ? (usersText.size() - extraNumbersCount - 1) : 7))
                            text.append(" ");
                    }

                    combo.setText(text.toString());
                } else
                    combo.setText(Helpers.convertArrayListToString(usersText));
        }
    }

    /**
     * Fills the card for one draw of a bought ticket. position is how far this draw is from the
     * ticket's first draw. mVerificationModel decides whether winners must verify before
     * withdrawing, and last hides the divider view on the final card. It also sets the repeat
     * button, the countdown, the win state, the number display and the gift marks.
     */
    public void setDraw(final Activity activity, TicketInfo info, DrawItem draw, Integer position, boolean last, VerificationModel mVerificationModel) {
        boolean isWin = false;
        GameType gameType = GameType.getGameType(info.getGame());

        // Bingo-style and TALON games reopen the matching lottery screen from the recent-lotteries
        // list; all other games reopen their game screen with the ticket's data passed under
        // "ticketData" so the bet can be repeated.
        repeatBet.setVisibility(gameType.isAvailable() ? VISIBLE : GONE);
        repeatBet.setText(gameType.isBingo() || gameType == GameType.TALON ? R.string.play_again : R.string.repeat_bet);
        repeatBet.setOnClickListener((v) -> {
            if (gameType.isBingo() || gameType == GameType.TALON) {
                RecentLotteries.getInstance(activity).setOnLotteriesReceivedListener(
                        lotteriesInfo -> {
                            for (CMSLottery lottery : lotteriesInfo.getLotteriesForMainScreen()) {
                                if (lottery.getId().equals(gameType.getName())) {
                                    GameActivity.display(getContext(), lottery, gameType.isBingo());
                                    break;
                                }
                            }
                        }
                ).getRecentLotteries();

            } else {
                Bundle b = new Bundle();
                b.putSerializable("ticketData", info.getData());
                GameActivity.display(activity, b, gameType);
            }
        });

        gameImage.setImageResource(gameType.getTicketsLogoGray(getContext()));

        drawsInfo.setText(getContext().getString(R.string.draw_single_number, draw.getNumber()));
        // The range starts at this ticket's first draw, e.g. draw 105 at position 2 with game
        // count 3 gives "103–106".
        if (info.getGameCount() > 0) {
            StringBuilder drawNumbers = new StringBuilder("" + (draw.getNumber() - position) + "–" + (draw.getNumber() - position + info.getGameCount()));
            drawsInfo.setText(mContext.getString(R.string.draws_numbers, drawNumbers));
        }

        // Any timer left from an earlier call is stopped and the date cleared, so an old countdown
        // cannot keep writing into gameName once this card shows another draw.
        if (count != null)
            count.cancel();
        mCountdownDate = null;
        // A WAITING draw keeps its date for onAttachedToWindow and starts the countdown after a
        // post.
        if (draw.getStatus().equals("WAITING")) {

            Date dat = draw.getDate();
            mCountdownDate = dat;

            // Comparing by reference means that if setDraw runs again before this runnable
            // executes, the newer date or null replaces dat and the stale start is skipped.
            post(() -> {
                if (mCountdownDate == dat)
                    setupCountDownTimer(dat);
            });
            gameImage.setImageResource(gameType.getTicketsLogo(getContext()));
        }

        if (draw.getStatus().equals("PLAYING")) {
            gameName.setText(R.string.drawing_active);
            gameImage.setImageResource(gameType.getTicketsLogo(getContext()));
        }

        // A completed draw counts as a loss unless a prize entry has this draw's number and a
        // prize other than "0"; if several entries match, the last one sets the text.
        if (draw.getCompleted()) {
            gameName.setText(R.string.ticket_lose);
            if (info.getPrizes() != null) {
                for (Prize prize : info.getPrizes()) {
                    if (prize.getNumber() == draw.getNumber() && !prize.getPrize().equals("0")) {
                        gameName.setText(getContext().getString(
                                R.string.prize_holder,
                                Helpers.formatMoney(Long.parseLong(prize.getPrize()))));
                        isWin = true;
                        gameImage.setImageResource(gameType.getTicketsLogo(getContext()));
                    }
                }
            }
        }

        numbersTalon.setVisibility(View.GONE);
        tableView.setVisibility(View.GONE);
        // Bingo-style and TALON games have no text combination; they use the table or grid below
        // instead.
        combo.setVisibility(gameType.isBingo() || gameType == GameType.TALON ? View.GONE : View.VISIBLE);

        TicketCombination combination = info.getData().getCombinations().get(0);
        ArrayList<Integer> winningCombinations = BetCombinationHelper.convertListOfStringToIntegerList(draw.getWinningCombination());

        // KENO keeps only the first 20 winning numbers for highlighting, e.g. a 22-entry list is
        // cut to indices 0 through 19.
        if (gameType == GameType.KENO) {
            if (winningCombinations.size() >= 20)
                winningCombinations = new ArrayList<>(winningCombinations.subList(0, 20));
        }

        switch (gameType) {
            case RUSLOTTO:
            case GZHL:
            case G6x36:
            case ZP:
                tableView.setVisibility(VISIBLE);

                // Same barcode rule as in setBet, but keyed on the ticket's draw number, not this
                // draw's.
                if (gameType == GameType.RUSLOTTO && info.getDrawInfo().getNumber() >= 1212) {
                    ticketNum.setText(getContext().getString(R.string.ticket_num_holder, info.getData().getCombinations().get(0).getBarCode()));
                } else {
                    ticketNum.setText(getContext().getString(R.string.ticket_num_holder_int, Long.parseLong(info.getData().getCombinations().get(0).getFormattedBarcode())));
                }

                if (!Helpers.isPhone(getContext()))
                    ticketNum.setGravity(Gravity.CENTER_HORIZONTAL);
                lineText.setVisibility(View.GONE);
                lineText.setText(R.string.line_opened_and_closed);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                ArrayList<Integer> mMarkableNumbers = info.getData().getCombinations().get(0).getNumbers();

                NumericTableOld table;
                if (GameType.G6x36.equals(gameType)) {
                    // G6x36 marks winning numbers only after the draw is completed; before that an
                    // empty list leaves every ticket number in the gray group.
                    table = new Game6x36TableOld(getContext())
                            .setMarkableNumbers(getNumbersToMark(
                                    draw.getCompleted() ?
                                            draw.getWinningCombination() : new ArrayList<>(),
                                    convertIntegers(mMarkableNumbers)
                            ));
                } else {
                    table = new RuslottoTableOld(getContext()).setUserNumbers(mMarkableNumbers);
                }
                table.setEnabled(false);
                table.setMainColor(getResources().getColor(R.color.gray_background));
                table.setTextColor(getResources().getColor(R.color.choose_items));
                table.setSelectedListener(null);
                // Replaces any table from an earlier call at index 1, as in setBet.
                if (tableView.getChildAt(1) instanceof NumericTableOld)
                    tableView.removeViewAt(1);
                tableView.addView(table, 1, params);

                break;
            case TALON:
                numbersTalon.setVisibility(VISIBLE);

                int mNoOfColumns = calculateNoOfColumns(getContext());

                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
                numbersTalon.setLayoutManager(mGridLayoutManager);

                ArrayList<Integer> mWinningNumbers = new ArrayList<>();

                // Winning strings must be integers here, because parseInt throws on anything else.
                for (String s : draw.getWinningCombination())
                    mWinningNumbers.add(Integer.parseInt(s));


                TalonViewAdapter talonViewAdapter = new TalonViewAdapter(info.getData().getCombinations().get(0).getNumbers(), mWinningNumbers, getContext());
                numbersTalon.setAdapter(talonViewAdapter);

                break;
            default:
                // The colored text marks the ticket numbers that match the winning combination.
                combo.setText(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                        gameType,
                        combination,
                        winningCombinations
                ));

                if (gameType == GameType.TOP3) {
                    combo.append(BetCombinationHelper.getTypeForTop3ById(getContext(), info.getData().getCombinations().get(0).getType()));
                }
                // Before the draw is completed, the colored spans are stripped by re-setting the
                // plain string, and the text is shown in black.
                if (!draw.getCompleted()) {
                    combo.setText(combo.getText().toString());

                    combo.setTextColor(Color.BLACK);
                }
                break;
        }

        // The withdraw button only appears for a win whose prize is not yet paid; a paid win shows
        // the check icon instead.
        if (isWin) {
            button.setVisibility(VISIBLE);

            if (!info.getPrizePaid()) {
                imageView.setVisibility(GONE);
                // Prizes above 100000 go through the site via WITHDRAW_SITE; smaller ones are
                // withdrawn in the app.
                if (info.getPrize() > 100000) {
                    button.setBackgroundResource(R.drawable.states_button_yellow);
                    button.setTextColor(getResources().getColorStateList(R.color.states_text_yellow));
                    button.setText(R.string.how_to_get_prize);
                    button.setOnClickListener((view) -> {
                        if (listener != null)
                            listener.onConfirmCLick(WITHDRAW_SITE);
                    });
                } else {
                    button.setBackgroundResource(R.drawable.states_button_green);
                    button.setTextColor(getResources().getColorStateList(R.color.states_text_green));
                    // When verification is needed and enabled, the button shows the model's title
                    // and opens VerificationDialog. Otherwise it says withdraw and sends
                    // WITHDRAW_ALLOWED once the withdraw dialog is confirmed. The condition is
                    // checked again at click time.
                    button.setText(needToVerificate(info) && mVerificationModel.getEnabled() ?
                            (mVerificationModel.getTitle().getTranslate(getContext())) :
                            (getContext().getString(R.string.withdraw)));
                    button.setOnClickListener((view) -> {
                        if (needToVerificate(info) && mVerificationModel.getEnabled()) {
                            VerificationDialog dialog = new VerificationDialog(getContext());
                            dialog.show();
                            dialog.setData(mVerificationModel);
                        } else {
                            EvtetraDialog dialog = new EvtetraDialog(getContext());
                            dialog.setOnConfirmClickListener(() -> {
                                if (listener != null)
                                    listener.onConfirmCLick(WITHDRAW_ALLOWED);
                            });

                            dialog.show();
                            dialog.showDialogWithdraw();
                        }
                    });
                }
                // The divider is hidden on the last card of the list.
                view.setVisibility(last ? GONE : VISIBLE);
            } else {
                imageView.setVisibility(VISIBLE);
                button.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.GONE);
        }

        // Reset the icon to the winning check first, so a gift icon from an earlier call does not
        // stay.
        imageView.setImageResource(R.drawable.android_ui_winning_check);
        // A gifted ticket gets dimmed status text and the gift icon; if the current user is the
        // sender, the button is hidden so only the receiver can act.
        if ((info.getGiftFrom() != null && info.getGift() != null) || info.getGiftFrom() != null) {
            gameName.setTextColor(getResources().getColor(R.color.black_70));
            if (info.getGiftFrom().getMobile().equals(PreferencesHelper.getUserInfo().getMobile())) {
                button.setVisibility(GONE);
            }
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.ui_game_gift);
        }
    }

    /**
     * Returns true when the win needs verification. With a prizes list, that means any single
     * prize of 15000 or more, e.g. ["500", "20000"] gives true and ["500"] gives false. Without a
     * list, the ticket's total prize is compared to the same limit.
     */
    public boolean needToVerificate(TicketInfo info) {
        boolean canWithdraw = true;
        if (info.getPrizes() != null) {
            for (Prize prize : info.getPrizes()) {
                if (Integer.parseInt(prize.getPrize()) >= 15000) {
                    return canWithdraw;
                }
            }
            return false;
        } else {
            if (!(info.getPrize() >= 15000))
                canWithdraw = false;
        }
        return canWithdraw;
    }

    /**
     * One column per 57 dp of screen width, truncated, e.g. 1080 px at density 3.0 is 360 dp, and
     * 360 / 57 gives 6 columns.
     */
    public int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) ((dpWidth / 57));
    }

    /**
     * Splits ticket numbers into winning (orange) and other (gray) groups for Game6x36TableOld.
     * Each matched number is copied to the same index in the winning array and zeroed in
     * ticketNumbers, so it is painted only once. A string that does not parse counts as 0 and
     * marks nothing. A null list leaves the winning array null.
     */
    private Game6x36TableOld.MarkableNumbers[] getNumbersToMark(List<String> drawPrizeNums, int[] ticketNumbers) {
        int[] drawPrize = null;
        if (drawPrizeNums != null) {
            final int N = drawPrizeNums.size();
            drawPrize = new int[N];
            for (int i = 0; i < N; i++) {
                int winNumber = 0;
                try {
                    winNumber = Integer.parseInt(drawPrizeNums.get(i));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (winNumber > 0) {
                    for (int j = 0; j < N; j++) {
                        if (ticketNumbers[j] == winNumber) {
                            drawPrize[j] = ticketNumbers[j];
                            ticketNumbers[j] = 0;
                        }
                    }
                }
            }
        }
        return new Game6x36TableOld.MarkableNumbers[]{
                new Game6x36TableOld.MarkableNumbers(drawPrize, getResources().getColor(R.color.orange_win)),
                new Game6x36TableOld.MarkableNumbers(ticketNumbers, getResources().getColor(R.color.gray_wallet))
        };
    }

    /**
     * Same split as the overload above, but the winning numbers are already integers, so nothing
     * needs parsing.
     */
    private Game6x36TableOld.MarkableNumbers[] getNumbersToMark(List<Integer> drawPrizeNums, int[] ticketNumbers, boolean isPrint) {
        int[] drawPrize = null;
        if (drawPrizeNums != null) {
            final int N = drawPrizeNums.size();
            drawPrize = new int[N];
            for (int i = 0; i < N; i++) {
                int winNumber = drawPrizeNums.get(i);
                if (winNumber > 0) {
                    for (int j = 0; j < N; j++) {
                        if (ticketNumbers[j] == winNumber) {
                            drawPrize[j] = ticketNumbers[j];
                            ticketNumbers[j] = 0;
                        }
                    }
                }
            }
        }
        return new Game6x36TableOld.MarkableNumbers[]{
                new Game6x36TableOld.MarkableNumbers(drawPrize, getResources().getColor(R.color.orange_win)),
                new Game6x36TableOld.MarkableNumbers(ticketNumbers, getResources().getColor(R.color.gray_wallet))
        };
    }

    /**
     * Counts down to the draw date once per second and writes the time left into gameName, then
     * shows the drawing-active text when it reaches zero.
     */
    private void setupCountDownTimer(Date date) {
        Long set = date.getTime();
        Long now = Calendar.getInstance().getTimeInMillis();

        // A date already in the past gives a negative length, which CountDownTimer handles by
        // finishing right away.
        Long diff = set - now;

        if (count != null) {
            try {
                count.cancel();
            } catch (Exception e) {
            }
        }

        count = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each unit is the whole remaining time converted, not a remainder, so the checks
                // below go from coarse to fine: days, then hours below a day, then minutes and
                // seconds.
                Long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                Long hrs = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                Long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                Long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                // Under one hour the text is mm:ss with zero padding. For example, 125000 ms gives
                // min 2 and sec 125, and 125 - 2 * 60 = 5, so "02" and "05" are shown.
                if (days != 0) {
                    String timerDays = getContext().getString(R.string.play_in_n_days, days);
                    gameName.setText(timerDays);
                } else if (hrs != 0) {
                    gameName.setText(getContext().getString(R.string.play_in_n_hours, hrs));
                } else {
                    String sMin = String.valueOf(min);
                    if (sMin.length() == 1)
                        sMin = "0" + sMin;

                    String sSec = String.valueOf(sec - min * 60);
                    if (sSec.length() == 1)
                        sSec = "0" + sSec;

                    gameName.setText(getContext().getString(R.string.play_in_n_time, sMin, sSec));
                }
            }

            @Override
            public void onFinish() {
                gameName.setText(R.string.drawing_active);
            }
        };

        count.start();
    }

    /**
     * Restarts the countdown for a waiting draw when the view returns to a window, starting from
     * the current time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCountdownDate != null)
            setupCountDownTimer(mCountdownDate);
    }

    /**
     * Stops the timer on detach so it does not keep updating a view that is off screen;
     * onAttachedToWindow starts it again from mCountdownDate.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (count != null)
            count.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Gets one of the WITHDRAW_ codes when a withdraw action is confirmed.
     */
    public interface OnConfirmClickListener {
        void onConfirmCLick(Integer winningPlace);
    }

}
