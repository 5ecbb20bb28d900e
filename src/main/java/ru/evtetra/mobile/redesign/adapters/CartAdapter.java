/*
 * Shows the bets in the cart as rows of cost, game logo, drawn numbers and a countdown to the
 * draw, and tracks which rows are selected. Selection has two layers: explicit positions in
 * selectedItems, and an all-selected mode that covers every row except those in excludedItems. A
 * java.util.Timer ticks every 500 ms and posts to a Handler. The handler refreshes the countdown
 * in every holder that was ever bound, under a lock shared with onBindViewHolder. The timer starts
 * in the constructor, stops when the RecyclerView leaves the window or the adapter is detached,
 * and restarts when the view is attached again.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.BetCombinationHelper;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.SpanBuilder;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CartBet> bets;
    /**
     * Holders are added on their first bind and are never removed, so recycled holders keep
     * receiving ticks. This list is also the lock for that traffic.
     */
    private ArrayList<ViewHolder> viewHoldersList;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the adapter, so
     * ticks posted from the timer thread touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Null whenever updates are stopped. The attach callbacks test for null so they never start a
     * second timer.
     */
    private Timer tmr;
    /**
     * When true, every row counts as selected unless its position is in excludedItems.
     */
    private Boolean isAllSelected = false;
    private HashSet<Integer> excludedItems;

    /**
     * Holds only the explicitly selected positions. Entries are deleted rather than set to false,
     * so every stored value is true.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Deselecting a position also leaves all-selected mode. Selecting a position just records it.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            isAllSelected = false;
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Counts the exclusions only; the count means something only while all-selected mode is on.
     */
    public int getExcludedItemsCount() {
        return excludedItems.size();
    }


    /**
     * Returns the live set, so changes made by the caller show on the next bind.
     */
    public HashSet<Integer> getExcludedItems() {
        return excludedItems;
    }

    /**
     * Replaces the set instead of clearing it, so a set obtained earlier keeps its contents. No
     * rows are redrawn here.
     */
    public void clearExcluded() {
        excludedItems = new HashSet<Integer>();
    }

    public Boolean getAllSelected() {
        return isAllSelected;
    }

    /**
     * Switching the mode either way drops all exclusions and redraws every row. selectedItems is
     * left as it is, so explicitly selected rows stay activated.
     */
    public void setAllSelected(Boolean allSelected) {
        this.isAllSelected = allSelected;
        excludedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the position in and out of the exclusion set. onBindViewHolder reads this set only
     * while isAllSelected is true.
     */
    public void excludeItem(int pos){
        if (excludedItems.contains(pos)){
            excludedItems.remove(pos);
        }
        else
            excludedItems.add(pos);
        notifyItemChanged(pos);
    }

    /**
     * Turns off all-selected mode and explicit selections. excludedItems is kept.
     */
    public void clearSelections() {
        isAllSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts only explicit selections, not the rows covered by all-selected mode.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the keys in SparseBooleanArray order, which is ascending position.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Starts the countdown timer at once, before the adapter is attached to any RecyclerView.
     */
    public CartAdapter(Context ctx, ArrayList<CartBet> bets) {
        this.context = ctx;
        this.bets = bets;
        viewHoldersList = new ArrayList<>();
        excludedItems = new HashSet<>();
        selectedItems = new SparseBooleanArray();
        startUpdateTimer();
    }

    /**
     * The first tick comes after 500 ms, then one every 500 ms, on the Timer's own background
     * thread. The task only posts the runnable, so the views are updated on the handler's thread.
     */
    private void startUpdateTimer() {

        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateRemainingTimeRunnable);
            }
        }, 500, 500);
    }

    /**
     * cancel stops future ticks. removeCallbacks drops a tick that was already posted but has not
     * run yet.
     */
    private void stopUpdateTimer() {
        if (tmr != null) {
            tmr.cancel();
            tmr = null;
        }
        handler.removeCallbacks(updateRemainingTimeRunnable);
    }

    /**
     * Ties ticking to window attachment of the RecyclerView. Detaching stops the timer;
     * reattaching restarts it only if it was stopped.
     */
    private final View.OnAttachStateChangeListener timerAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (tmr == null) startUpdateTimer();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopUpdateTimer();
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(timerAttachListener);
        // When the RecyclerView is already in a window, no attach callback fires for that
        // attachment, so the timer starts here. The null check keeps the timer started by the
        // constructor from being doubled.
        if (tmr == null && ViewCompat.isAttachedToWindow(recyclerView)) startUpdateTimer();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The listener is removed before stopping, so a later window attach of this RecyclerView
        // cannot restart the timer for a detached adapter.
        recyclerView.removeOnAttachStateChangeListener(timerAttachListener);
        stopUpdateTimer();
    }

    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Holds the same lock as the add in onBindViewHolder.
            synchronized (viewHoldersList) {
                for (ViewHolder holder : viewHoldersList){
                    holder.updateTimeRemaining();
                }
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout. The ViewHolder constructor binds its views.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_my_tickets_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, with all-selected mode on and excludedItems {2}, position 3 is activated.
        // Position 2 is activated only if it is also in selectedItems.
        holder.itemView.setActivated((isAllSelected && !excludedItems.contains(position)) || selectedItems.get(position, false));
        CartBet bet = bets.get(position);
        GameType game = GameType.getGameType(bet.getGame());
        // Both number views are reset on each bind because recycled holders may still show the
        // state of a TALON row.
        holder.mNumbers.setVisibility(View.VISIBLE);
        holder.numbersTalon.setVisibility(View.GONE);
        String draws = "";
        // A positive game count shows the range from the first to the last draw number; otherwise
        // a single draw number is shown.
        if (bet.getGameCount() > 0) {
            draws += context.getString(R.string.draws_period, bet.getDrawNumber(), bet.getLastDrawNumber());
        } else {
            draws += context.getString(R.string.draw_single_number, bet.getDrawNumber());
        }

        synchronized (viewHoldersList) {
            // setDate stores the bet, draw text and game on the holder so later timer ticks redraw
            // the countdown for the bet bound now. A rebind overwrites them.
            holder.setDate(bet, draws, game);
            // holders are rebound while scrolling; keep each one only once
            if (!viewHoldersList.contains(holder)) {
                viewHoldersList.add(holder);
            }
        }
        holder.mTitle.setText(context.getString(R.string.cost_value, Helpers.formatMoney(bet.getPrice())));
        holder.mIcon.setImageResource(game.getTicketsLogo(context));

        if (game.isBingo()) {
            holder.mNumbers.setText(R.string.one_bingo_ticket);
        } else {
            // TALON shows its numbers in a grid instead of text. The column count comes from
            // Helpers.calculateNoOfColumns, and a new layout manager and adapter are set on every
            // bind.
            if (game==GameType.TALON){
                holder.mNumbers.setVisibility(View.GONE);
                holder.numbersTalon.setVisibility(View.VISIBLE);

                int mNoOfColumns = Helpers.calculateNoOfColumns(holder.numbersTalon.getContext());
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(holder.numbersTalon.getContext(),mNoOfColumns);
                holder.numbersTalon.setLayoutManager(mGridLayoutManager);
                // All branches read only the first combination of the bet.
                holder.numbersTalon.setAdapter(new TalonViewAdapter(bet.getData().getCombinations().get(0).getNumbers(), new ArrayList<Integer>(), holder.numbersTalon.getContext(), false));
            }
            else
                if (game==GameType.RAPIDO) {
                // Numbers below 10 get a leading zero and each is followed by a space. For
                // example, numbers [5, 17] and extra [2] give "05 17 + 02".
                StringBuilder combo = new StringBuilder();
                for (int i = 0; i < bet.getData().getCombinations().get(0).getNumbers().size(); i++) {
                    Integer integer = bet.getData().getCombinations().get(0).getNumbers().get(i);
                    Object o = integer;
                    combo.append("").append(integer < 10 ? "0" + o : o).append(" ");
                }
                combo.append("+");
                for (Integer integer : bet.getData().getCombinations().get(0).getExtraNumbers()) {
                    Object o = integer;
                    combo.append(" ").append(integer < 10 ? "0" + o : o);
                }
                holder.mNumbers.setText(combo.toString());
            }
            else
            if (game == GameType.G5x36PLUS) {
                // Same layout as RAPIDO, but the second group after the plus sign comes from the
                // second numbers. For example, [3, 30] and [4] give "03 30 + 04".
                StringBuilder combo = new StringBuilder();
                for (int i = 0; i < bet.getData().getCombinations().get(0).getNumbers().size(); i++) {
                    Integer integer = bet.getData().getCombinations().get(0).getNumbers().get(i);
                    Object o = integer;
                    combo.append("").append(integer < 10 ? "0" + o : o).append(" ");
                }
                combo.append("+");
                for (Integer integer : bet.getData().getCombinations().get(0).getSecondNumbers()) {
                    Object o = integer;
                    combo.append(" ").append(integer < 10 ? "0" + o : o);
                }
                holder.mNumbers.setText(combo.toString());
            } else {
                // Shows the main numbers only; TOP3, DUEL and G4x20 then change this text below.
                StringBuilder combo = new StringBuilder();
                for (Integer integer : bet.getData().getCombinations().get(0).getNumbers()) {
                    Object o = integer;
                    combo.append("").append(integer < 10 ? "0" + o : o).append(" ");
                }
                holder.mNumbers.setText(combo.toString());
                if (game == GameType.TOP3) {
                    // A value of -1 passes the padding test and renders as "0-1", which is
                    // replaced with an en dash. For example, [-1, 4] gives "0-1 04 " and then "–
                    // 04 ". The combination type label is appended after that.
                    holder.mNumbers.setText(holder.mNumbers.getText().toString().replace("0-1", "–"));
                    holder.mNumbers.append(BetCombinationHelper.getTypeForTop3ById(context, bet.getData().getCombinations().get(0).getType()));
                }
                if (game == GameType.DUEL || game == GameType.G4x20) {
                    if (game == GameType.DUEL) {
                        // Replaces the plain text set above with the first group in dark blue and
                        // the second group in red, separated by three spaces.
                        SpanBuilder numbers = new SpanBuilder();
                        numbers.append(combo.toString(), new ForegroundColorSpan(context.getResources().getColor(R.color.duel_dark_blue_color)));
                        numbers.append("   ");
                        StringBuilder sec = new StringBuilder();
                        for (Integer integer : bet.getData().getCombinations().get(0).getSecondNumbers()) {
                            Object o = integer;
                            sec.append("").append(integer < 10 ? "0" + o : o).append(" ");
                        }
                        numbers.append(sec.toString(), new ForegroundColorSpan(context.getResources().getColor(R.color.duel_red_color)));
                        holder.mNumbers.setText(numbers.build());
                    } else {
                        // Appends the second group as plain text after two spaces. For example,
                        // [1, 2] and [15] give "01 02   15 ".
                        combo.append("  ");
                        for (Integer integer : bet.getData().getCombinations().get(0).getSecondNumbers()) {
                            Object o = integer;
                            combo.append("").append(integer < 10 ? "0" + o : o).append(" ");
                        }
                        holder.mNumbers.setText(combo.toString());
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {

        return bets.size();
    }

    /**
     * Inner, non-static class, so the constructor and the countdown can use the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The draw date parsed by setDate. It stays null when parsing never succeeded.
         */
        Date date;
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.title)
        RobotoTextView mTitle;
        @BindView(R.id.number)
        RobotoTextView mNumber;
        @BindView(R.id.numbers)
        RobotoTextView mNumbers;
        @BindView(R.id.container)
        ViewGroup mContainer;
        @BindView(R.id.numbersTalon)
        RecyclerView numbersTalon;
        @BindView(R.id.roe)
        FrameLayout roe;
        CartBet bet;
        GameType game;
        String draws = "";

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            roe.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
        }

        /**
         * Parses the draw date in the pattern yyyy-MM-dd'T'HH:mm in the default time zone, and
         * ignores parse errors.
         */
        void setDate(CartBet bet, String drawsString, GameType game) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            try {
                date = dateFormat.parse(bet.getDrawDate());
            } catch (Exception e) {

            }
            this.bet = bet;
            draws = drawsString;
            this.game = game;
        }

        @SuppressLint("WrongConstant")
        void updateTimeRemaining() {
            // Holders enter the tick list only after setDate, so game is set here. Bingo rows do
            // not need the draw date, but other rows without one keep their previous text.
            if (date == null && !game.isBingo()) return;
            Long datemillis = date != null ? date.getTime() : 0L;
            // Bingo rows show the draws text followed, in red, by the bet's date moved forward by
            // one calendar day. If that date fails to parse, nothing is updated.
            if (game.isBingo()){
                SpanBuilder spanBuilder = new SpanBuilder();
                spanBuilder.append(context.getString(R.string.to_time, draws));

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                Date date = null;
                try {
                    date = dateFormat.parse(bet.getDate());
                } catch (Exception e) {

                }

                if (date == null) return;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                spanBuilder.append(" " + Helpers.getSimpleDrawDateTimeString(calendar), new ForegroundColorSpan(context.getResources().getColor(R.color.red_original)));

                mNumber.setText(spanBuilder.build());
            } else {

                Long currMillis = Calendar.getInstance().getTimeInMillis();
                Long remains = datemillis - currMillis;
                // Shows whole days when at least one day remains, otherwise whole hours, otherwise
                // mm:ss. For example, 125000 ms gives 0 days, 0 hours, min 2 and sec 125, so the
                // seconds are 125 - 120 = 5 and the text shows "02" and "05".
                if (remains > 0) {
                    Long days = TimeUnit.MILLISECONDS.toDays(remains);
                    Long hrs = TimeUnit.MILLISECONDS.toHours(remains);
                    Long min = TimeUnit.MILLISECONDS.toMinutes(remains);
                    Long sec = TimeUnit.MILLISECONDS.toSeconds(remains);
                    if (days != 0)
                        mNumber.setText(context.getString(R.string.in_n_days, draws, days));
                    else
                    if (hrs != 0)
                        mNumber.setText(context.getString(R.string.in_n_hours, draws, hrs));
                    else {
                        String minutes = String.valueOf(min);
                        // Pads minutes and seconds to two digits.
                        if (minutes.length()==1) minutes="0"+minutes;
                        String seconds = String.valueOf(sec-min*60);
                        if (seconds.length()==1) seconds="0"+seconds;
                        mNumber.setText(context.getString(R.string.in_n_time, draws, minutes, seconds));
                    }
                } else {
                    // At or after the draw time the row shows the playing text.
                    mNumber.setText(context.getString(R.string.holder_playing, draws));
                }
            }
        }

    }
}
