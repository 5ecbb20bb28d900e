/*
 * Shows the user's lottery tickets in a RecyclerView: draw number or range, played numbers, result
 * or status title, icon and background per ticket. `onBindViewHolder` fills a row from its
 * `TicketInfo` and records the holder in `viewHoldersList`. A `Timer` fires every 500 ms on its
 * own thread and posts `updateRemainingTimeRunnable` to `handler`. That runnable then rewrites the
 * countdown title of every recorded holder whose draw is still WAITING. The timer starts in the
 * constructor, is restarted on attach only when `tmr` is null, and is cancelled on detach or once
 * the activity is finishing. The holder list is shared between binding and the ticking runnable,
 * and both lock on it.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetCombinationHelper;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class MyTicketsAdapter extends RecyclerView.Adapter<MyTicketsAdapter.ViewHolder> {
    private Activity context;
    private ArrayList<TicketInfo> infos;
    private HashMap<String, String> statusInfo;

    /**
     * Maps a game name to a draw number; it is compared with a ticket's last draw to tell how many
     * of its draws have been played.
     */
    private HashMap<String, Integer> lotteriesDraws;

    public MyTicketsAdapter(
            Activity context,
            ArrayList<TicketInfo> infos,
            final HashMap<String, Integer> lotteriesDraws,
            final HashMap<String, String> statusInfo) {
        this.context = context;
        this.infos = infos;
        this.lotteriesDraws = lotteriesDraws;
        this.statusInfo = statusInfo;
        // Must exist before the timer starts, because the posted runnable synchronizes on this
        // list and a null monitor would throw.
        viewHoldersList = new ArrayList<ViewHolder>();
        // Because the timer is already running here, `onAttachedToRecyclerView` sees a non-null
        // `tmr` and does not start a second one.
        startUpdateTimer();
    }

    /**
     * Created with no Looper argument, so posts run on the looper of the thread that builds the
     * adapter. Field initializers run before the constructor body, so this and the runnable exist
     * before `startUpdateTimer` is called.
     */
    private Handler handler = new Handler();
    /**
     * Holders are only added, never removed; `onBindViewHolder` skips ones already present.
     */
    ArrayList<ViewHolder> viewHoldersList;

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.facebook.R.id.icon)ImageView mIcon;
        @BindView(com.facebook.R.id.title) RobotoTextView mTitle;
        @BindView(R.id.number) RobotoTextView mNumber;
        @BindView(R.id.numbers) RobotoTextView mNumbers;
        @BindView(android.support.design.R.id.container) ViewGroup mContainer;
        @BindView(R.id.check)ImageView check;
        @BindView(R.id.numbersTalon) RecyclerView numbersTalon;

        Date date;
        /**
         * Boxed flag, unboxed at each tick; `setDate` must not pass null, and `date` must be
         * non-null whenever this is true.
         */
        Boolean needToUpdate = false;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setDate(Date date, Boolean needToUpdate) {
            this.needToUpdate = needToUpdate;
            this.date = date;
        }

        /**
         * Splits the time left until `date` into whole units and shows the largest non-zero one:
         * days, then hours, else mm:ss. For 187000 ms left, days and hours are 0, min = 3 and sec
         * = 187, giving "03" and 187 − 180 = 7 → "07". When the draw time has passed, it shows the
         * drawing-active text instead.
         */
        public void updateTimeRemaining() {
            if (needToUpdate) {
                Long datemillis = date.getTime();
                Long currMillis = Calendar.getInstance().getTimeInMillis();

                Long remains = datemillis - currMillis;

                if (remains > 0) {
                    Long days, hrs, min, sec;
                    days = TimeUnit.MILLISECONDS.toDays(remains);
                    hrs = TimeUnit.MILLISECONDS.toHours(remains);
                    min = TimeUnit.MILLISECONDS.toMinutes(remains);
                    sec = TimeUnit.MILLISECONDS.toSeconds(remains);

                    // Each unit is a total, not a remainder, but hours are only reached when days
                    // is 0, so they stay below 24; likewise minutes stay below 60.
                    if (days != 0) mTitle.setText(context.getString(R.string.play_in_n_days, days));
                    else if (hrs != 0) mTitle.setText(context.getString(R.string.play_in_n_hours, hrs));
                    else {
                        String minutes = String.valueOf(min);
                        if (minutes.length() == 1) minutes = "0" + minutes;
                        String seconds = String.valueOf(sec-min * 60);
                        if (seconds.length() == 1) seconds = "0" + seconds;
                        mTitle.setText(context.getString(R.string.play_in_n_time, minutes, seconds));
                    }
                }
                else mTitle.setText(R.string.drawing_active);
            }
        }
    }

    /**
     * Runs on `handler`'s thread; the lock keeps `onBindViewHolder` from adding holders while this
     * loop iterates.
     */
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (viewHoldersList) {
                for (ViewHolder holder : viewHoldersList) {
                    holder.updateTimeRemaining();
                }
            }
        }
    };

    /**
     * The running timer, or null after detach; used to avoid starting a second timer on re-attach.
     */
    private Timer tmr;

    private void startUpdateTimer() {
        // The task keeps its own final reference, so it cancels the timer that runs it even if
        // `tmr` has since been replaced or nulled.
        final Timer timer = new Timer();
        tmr = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked from the timer thread on each tick; once the activity finishes, the
                // timer stops and any already-posted update is dropped.
                if (context.isFinishing()) {
                    timer.cancel();
                    handler.removeCallbacks(updateRemainingTimeRunnable);
                    return;
                }
                handler.post(updateRemainingTimeRunnable);
            }
        }, 500, 500);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Restarts ticking only after a detach has cleared `tmr`.
        if (tmr == null) startUpdateTimer();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (tmr != null) {
            tmr.cancel();
            tmr = null;
        }
        // Drops an update that was posted before cancelling but has not run yet.
        handler.removeCallbacks(updateRemainingTimeRunnable);
    }

    @Override
    public MyTicketsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_tickets_item, parent,false);
        return new MyTicketsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyTicketsAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so every view state that can change is set again here in a fixed
        // order. That order is: visibilities, draw number text, numbers text, then title, colour,
        // icon and background by result and status. After that come the TALON grid, the gift icon,
        // and finally the partially-played title, which overrides earlier title text.
        final TicketInfo ticketInfo = infos.get(position);
        final GameType game = GameType.getGameType(ticketInfo.getGame());

        Date date = ticketInfo.getDrawInfo().getDate();
        synchronized (viewHoldersList) {
            // Only a WAITING draw turns the countdown on; for any other status the tick leaves
            // this row's title alone.
            holder.setDate(date, ticketInfo.getDrawInfo().getStatus().equals("WAITING"));
            // recycled holders are rebound, keep each one only once
            if (!viewHoldersList.contains(holder)) {
                viewHoldersList.add(holder);
            }
        }

        // Resets the views that later branches may switch, so a recycled row does not keep the
        // previous ticket's state.
        holder.numbersTalon.setVisibility(View.GONE);
        holder.check.setVisibility(View.GONE);
        holder.mNumbers.setVisibility(View.VISIBLE);

        String drawString = "" + ticketInfo.getDrawInfo().getNumber();

        holder.mNumber.setText(context.getString(R.string.draw_single_number, ticketInfo.getDrawInfo().getNumber()));
        ArrayList<String> winCombo = ticketInfo.getDrawInfo().getWinningCombination();
        // KENO combinations are cut to their first 20 numbers; the sublist is copied because
        // `subList` is only a view of the original list.
        if (game == GameType.KENO && winCombo.size() >= 20) {
            winCombo = new ArrayList<String>(winCombo.subList(0, 20));
        }

        if (ticketInfo.getGameCount() > 0) {
            // Multi-draw tickets show a range joined by an en dash: draw 100 with a game count of
            // 3 gives "100–103".
            drawString = drawString + '\u2013' + (ticketInfo.getDrawInfo().getNumber() + ticketInfo.getGameCount());
            holder.mNumber.setText(context.getString(R.string.draw_period_string, drawString));
        }

        // A completed, winning ticket shows either the generated bingo combination or the user's
        // numbers coloured against the winning ones. The last argument is true while the prize is
        // still unpaid.
        if (ticketInfo.getDrawInfo().getCompleted() && ticketInfo.getPrize() != 0) {
            if (game.isPureBingo()) {
                holder.mNumbers.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mNumbers.setText(Helpers.convertArrayListToString(
                        Helpers.generateCombination(ticketInfo.getDrawInfo().getWinningCategories())));
            } else {
                holder.mNumbers.setText(BetCombinationHelper.getColouredNumbersForNonBingoGameForTickets(
                        game,
                        ticketInfo.getData().getCombinations().get(0),
                        BetCombinationHelper.convertListOfStringToIntegerList(winCombo),
                        !ticketInfo.getPrizePaid()));
            }
        } else {
            holder.mNumbers.setText(convertUserNumbersToString(game,
                    ticketInfo.getData().getCombinations().get(0),
                    ticketInfo.getDrawInfo().getWinningCategories(),
                    ticketInfo.getDrawInfo().getCompleted()));
        }

        // TOP3 rows get their bet type label appended after the numbers.
        if (game == GameType.TOP3) {
            holder.mNumbers.append(BetCombinationHelper.getTypeForTop3ById(
                    context, ticketInfo.getData().getCombinations().get(0).getType()));
        }

        if (ticketInfo.getDrawInfo().getCompleted()) {
            // A losing ticket replaces the numbers text set above, so the TOP3 label has to be
            // appended again at the end of this branch.
            if (ticketInfo.getPrize() == 0) {
                holder.mTitle.setText(R.string.ticket_lose);
                if (game.isPureBingo()) {
                    holder.mNumbers.setTextColor(context.getResources().getColor(R.color.color_status));
                    holder.mNumbers.setText(Helpers.convertArrayListToString(
                            Helpers.generateCombination(ticketInfo.getDrawInfo().getWinningCategories())));
                } else {
                    holder.mNumbers.setText(BetCombinationHelper.getColouredNumbersForNonBingoGame(
                            game,
                            ticketInfo.getData().getCombinations().get(0),
                            BetCombinationHelper.convertListOfStringToIntegerList(winCombo)));
                    if (game == GameType.TOP3) {
                        holder.mNumbers.append(BetCombinationHelper.getTypeForTop3ById(
                                context, ticketInfo.getData().getCombinations().get(0).getType()));
                    }
                }
                holder.mTitle.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mIcon.setImageResource(game.getTicketsLogoGray(context));
                holder.mContainer.setBackgroundColor(Color.WHITE);
            } else {
                // An unpaid prize is shown green on a green background; a paid one is grey on
                // white, with the check mark visible.
                Integer highLightColor = ticketInfo.getPrizePaid()
                        ? context.getResources().getColor(R.color.black_70)
                        : context.getResources().getColor(R.color.green);
                holder.mTitle.setText(context.getString(R.string.prize_holder,
                        Helpers.formatMoney(ticketInfo.getPrize())));
                holder.mTitle.setTextColor(highLightColor);
                if (game.isBingo()) {
                    holder.mNumbers.setTextColor(context.getResources().getColor(R.color.black_70));
                } else {
                    holder.mNumbers.setTextColor(context.getResources().getColor(R.color.color_status));
                }
                holder.mIcon.setImageResource(game.getTicketsLogo(context));
                if (!ticketInfo.getPrizePaid()) {
                    holder.mContainer.setBackgroundResource(R.drawable.my_tickets_green_rectangle);
                } else {
                    holder.mContainer.setBackgroundColor(Color.WHITE);
                }
                holder.check.setVisibility(ticketInfo.getPrizePaid()?View.VISIBLE:View.GONE);
            }
        } else {
            // Statuses other than WAITING and PLAYING on an unfinished draw change nothing in this
            // block.
            if (ticketInfo.getDrawInfo().getStatus().equals("WAITING")) {
                holder.mTitle.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mNumbers.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mContainer.setBackgroundColor(Color.WHITE);
                holder.mIcon.setImageResource(game.getTicketsLogo(context));
            } else if (ticketInfo.getDrawInfo().getStatus().equals("PLAYING")) {
                holder.mTitle.setText(R.string.drawing_active);
                holder.mTitle.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mNumbers.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mIcon.setImageResource(game.getTicketsLogo(context));
                holder.mContainer.setBackgroundColor(Color.WHITE);
            }
        }

        // TALON rows replace the numbers text with a grid built from the user's numbers and the
        // winning ones. Each winning entry is parsed as an int, so a non-numeric entry throws
        // NumberFormatException.
        if (game == GameType.TALON){
            holder.mNumbers.setVisibility(View.GONE);
            holder.numbersTalon.setVisibility(View.VISIBLE);
            int mNoOfColumns = Helpers.calculateNoOfColumns(holder.numbersTalon.getContext());
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(holder.numbersTalon.getContext(), mNoOfColumns);
            holder.numbersTalon.setLayoutManager(mGridLayoutManager);
            ArrayList<Integer> m = new ArrayList<>();
            for( String k : ticketInfo.getDrawInfo().getWinningCombination() )m.add(Integer.parseInt(k));
            holder.numbersTalon.setAdapter(new TalonViewAdapter(ticketInfo.getData().getCombinations().get(0).getNumbers(),
                                                                m,
                                                                holder.numbersTalon.getContext()));
        }

        // A gift replaces the check icon and always shows it. Otherwise only the icon is reset,
        // and the visibility set earlier is kept, so the check appears only for a paid prize.
        if (ticketInfo.getGift() != null && ticketInfo.getGiftFrom() != null) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(R.drawable.ui_game_gift);
        } else {
            holder.check.setImageResource(R.drawable.android_ui_winning_check);
        }

        // For a multi-draw ticket whose last draw is still ahead, the title shows draws played out
        // of the total. Take draw 100, game count 4 and a stored value of 102: the last draw is
        // 104, so 2 remain and 4 + 1 − 2 = 3, reduced to 2, giving "2 of 5". For WAITING tickets
        // the countdown tick later rewrites this title.
        if (ticketInfo.getGameCount() > 0 && lotteriesDraws.containsKey(game.getName())) {
            int finalDraw = ticketInfo.getDrawInfo().getNumber() + ticketInfo.getGameCount();

            if (finalDraw > lotteriesDraws.get(game.getName())) {
                int remainingDraws = finalDraw - lotteriesDraws.get(game.getName());
                int skippedDraws = ticketInfo.getGameCount() + 1 - remainingDraws;
                if (skippedDraws > 1) --skippedDraws;

                holder.mTitle.setText(context.getString(R.string.played_from,
                        skippedDraws, ticketInfo.getGameCount() + 1));
                holder.mTitle.setTextColor(context.getResources().getColor(R.color.black_70));
                holder.mIcon.setImageResource(game.getTicketsLogo(context));
            }
        }

        // Opens the ticket's result screen, passing the ticket id as a string.
        holder.mContainer.setOnClickListener(view -> {
            MyTicketResultActivity.Companion.display(context, ticketInfo.getId().toString());
        });
    }

    /**
     * Builds the plain text of a ticket's numbers. Pure bingo shows the winning combination once
     * the draw is completed, or a fixed one-ticket label before that. Other games list the user's
     * numbers, zero-padded, each followed by a space; TOP3 shows −1 as an en dash. DUEL, G4x20 and
     * G5x36PLUS then add a separator and the second set. RAPIDO adds "+" and its extra numbers.
     * For DUEL with [3, 15] and second numbers [7], the result is "03 15 | 07".
     */
    String convertUserNumbersToString(GameType game,
                                      TicketCombination userCombination,
                                      String winningCategories,
                                      Boolean isCompleted) {
        String numbers = "";

        if (game.isPureBingo()) {
            if (isCompleted) {
                ArrayList<String> winningCombination = Helpers.generateCombination(winningCategories);
                for (String number : winningCombination) {
                    numbers = numbers + number + " ";
                }
            } else {
                numbers = context.getString(R.string.one_bingo_ticket);
            }
        } else {
            for (Integer number : userCombination.getNumbers()) {
                if (game == GameType.TOP3 && number == -1) {
                    numbers += "\u2013 ";
                } else {
                    numbers += getNumberAsString(number) + " ";
                }
            }
            if (game == GameType.DUEL
                    || game == GameType.G4x20
                    || game == GameType.G5x36PLUS) {
                numbers += (game == GameType.G5x36PLUS) ? "+" : "|";
                for (Integer number : userCombination.getSecondNumbers()) {
                    numbers += " " + getNumberAsString(number);
                }
            }

            if (game == GameType.RAPIDO) {
                numbers += "+";
                for (Integer number : userCombination.getExtraNumbers()) {
                    numbers += " " + getNumberAsString(number);
                }
            }
        }

        return numbers;
    }

    String getNumberAsString(Integer number) {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
