/*
 * Supplies the cells of a ticket game grid: one Sapper view per ticket, then a final PobedaMore
 * cell. Per-ticket status lives in three maps keyed by Ticket (stateCache, resultCache,
 * viewStateCache), and getView reads them each time it binds a cell. Each cell gets a
 * SapperEventListener. A START event on a ticket already in manual mode runs PobedaPlay, which
 * records the move, then stores the result, updates the state and mask, and broadcasts it through
 * refreshState. A STOP event runs TakeTask, which broadcasts its result or, on null, returns to
 * MomentaryListActivity.
 */
package ru.evtetra.mobile.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.MomentaryListActivity;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.Sapper;

public class SapperAdapter extends BaseAdapter {
    /**
     * STATE_PLAYING and STATE_MANUAL are bases, not exact values: stored codes add the cell
     * position (manual at position 3 is 203), so checks use >= rather than equality.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_WIN = 2;
    public static final int STATE_LOSE = 4;
    public static final int STATE_PLAYING = 100;
    public static final int STATE_MANUAL = 200;

    protected Context context;
    protected GameType gameType;
    protected ArrayList<Ticket> ticketCache;
    protected HashMap<Ticket, Integer> stateCache;
    protected HashMap<Ticket, MomentaryResult> resultCache;

    protected ProgressDialog dialog;

    protected int mColumnCount;
    protected int mPadding;
    protected int mBottomPadding;

    protected int parentWidth;
    protected int parentHeight;

    /**
     * Saved per-ticket view state that is restored into each bound Sapper; PobedaPlay writes the
     * last opened and clicked cells and the sapperState rows into it.
     */
    protected HashMap<Ticket, ViewState> viewStateCache;

    //•	Первым отображается тот на каком был тап. (Если больше чем один)
    private Ticket startTicket;

    /**
     * The context is cast to BaseActivity, so it must be one whose layout holds leftCount and
     * root; with a null ticket, MomentaryTickets.MAP must already hold a list for gameType.
     */
    public SapperAdapter(Context context, GameType gameType, final Ticket ticket) {
        this.context = context;
        this.gameType = gameType;
        final View container = ((BaseActivity) context).findViewById(R.id.leftCount);
        final View root = ((BaseActivity) context).findViewById(R.id.root);

        // Runs on the first draw only, since it removes itself; until then parentWidth,
        // parentHeight and mBottomPadding are 0, so notifyDataSetChanged rebinds every cell with
        // the measured sizes.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mBottomPadding = container.getMeasuredHeight();
                parentWidth = root.getMeasuredWidth();
                parentHeight = root.getMeasuredHeight();
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                notifyDataSetChanged();
                return true;
            }
        });
        mColumnCount = context.getResources().getInteger(R.integer.pobeda_play_colums);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.pobeda_padding);

        if (ticket != null) {
            if (MomentaryTickets.MAP == null || MomentaryTickets.MAP.get(gameType) == null) {
                ticketCache = new ArrayList<Ticket>();
                ticketCache.add(ticket);
            } else {
                // A copy, so removals from the shared MAP list in onSapperPassed leave the
                // adapter's rows unchanged until refreshTicketCache; startTicket lets
                // getStartPosition find the tapped ticket.
                ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
                startTicket = ticket;
            }
        } else {
            ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
        }
        resultCache = new HashMap<Ticket, MomentaryResult>();
        stateCache = new HashMap<Ticket, Integer>();
        viewStateCache = new HashMap<Ticket, ViewState>();
        // Every ticket starts in STATE_WAIT with a fresh ViewState, so getView never looks up a
        // ticket missing from these maps.
        for (Ticket newTicket : ticketCache) {
            stateCache.put(newTicket, STATE_WAIT);
            viewStateCache.put(newTicket, new ViewState(newTicket));
        }

        // One shared, non-cancelable dialog that TakeTask shows before its work and dismisses
        // afterwards.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Подождите...");
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bg_progress));
    }

    /**
     * Recopies the shared list and resets every listed ticket, including ones already shown, to
     * STATE_WAIT with a fresh ViewState; resultCache entries are kept.
     */
    public void refreshTicketCache() {
        ticketCache = new ArrayList<Ticket>(MomentaryTickets.MAP.get(gameType));
        for (Ticket ticket : ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
            viewStateCache.put(ticket, new ViewState(ticket));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra position is the trailing PobedaMore cell.
        return ticketCache.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 to size-1 map to tickets; the last position, equal to size, yields null.
        return position <= getCount() - 2 ? ticketCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position <= getCount() - 2 ? ticketCache.get(position).getId() : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView; // Sapper || PobedaMore
        if (position == getCount() - 1) {
            PobedaMore pobedaMore =
                    (PobedaMore) LayoutInflater.from(context)
                            .inflate(R.layout.item_pobeda_more, parent, false);
            pobedaMore.setMode(gameType, null);
            rowView = pobedaMore;
        } else {
            final Sapper sapper;
            // A recycled view is reused only if it is a Sapper; the layout depends on gameType,
            // with item_sapper for SAPPER and item_50x50 for every other type.
            if (convertView == null || !(convertView instanceof Sapper)) {
                if (gameType == GameType.SAPPER) {
                    sapper = (Sapper) LayoutInflater.from(context).inflate(R.layout.item_sapper,
                            parent, false);
                } else {
                    sapper = (Sapper) LayoutInflater.from(context).inflate(R.layout.item_50x50,
                            parent, false);
                }
            } else {
                sapper = (Sapper) convertView;
            }
            sapper.setPosition(position);
            sapper.setParentDimensions(parentWidth, parentHeight);
            sapper.restore(viewStateCache.get((Ticket) getItem(position)));
            sapper.setState(
                    stateCache.get((Ticket) getItem(position)),
                    (Ticket) getItem(position),
                    resultCache.get((Ticket) getItem(position)));
            // A new listener is built on each bind, so events from a recycled view go to the
            // ticket it now shows.
            sapper.setOnSapperEventListener(new SapperEventListener((Ticket) getItem(position)));
            sapper.setTag(getItem(position));
            rowView = sapper;
        }

        // Adds the leftCount height below cells in the last grid row. With 7 cells and 3 columns
        // the remainder is 1, so only position 6 gets it; with 6 cells the remainder is 0, so
        // positions 3 to 5 get it.
        if (position >= getCount() - (getCount() % mColumnCount) && (getCount() % mColumnCount) != 0 ||
                position >= getCount() - mColumnCount && (getCount() % mColumnCount) == 0) {
            rowView.setPadding(mPadding, mPadding, mPadding, mPadding + mBottomPadding);
        } else {
            rowView.setPadding(mPadding, mPadding, mPadding, 0);
        }
        return rowView;
    }

    /**
     * Returns the index of startTicket, found with equals, or 0 when there is a single ticket, no
     * startTicket, or no match.
     */
    public int getStartPosition() {
        if (ticketCache != null && ticketCache.size() == 1) {
            return 0;
        }
        if (startTicket != null) {
            for (int i = 0; i < ticketCache.size(); i++) {
                if (ticketCache.get(i).equals(startTicket))
                    return i;
            }
        }
        return 0;
    }

    protected class SapperEventListener implements Sapper.OnSapperEventListener {
        private Ticket ticket;

        public SapperEventListener(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onSapperEvent(Sapper.SapperEvent event, int pos, int clicked) {
            switch (event) {
                case PASSED_TO_MANUAL:
                    // Stores the manual base plus the cell position the view reports.
                    stateCache.put(ticket, pos + STATE_MANUAL);
                    break;
                case START:
                    // A pending PobedaPlay sets the state to STATE_PLAYING plus position, which is
                    // below STATE_MANUAL for positions under 100, so a second START is ignored
                    // until the result arrives.
                    if (stateCache.get(ticket) >= STATE_MANUAL) {
                        new PobedaPlay(ticket, pos, clicked).execute();
                    }
                    break;
            }
        }

        @Override
        public void onSapperPassed(Sapper.SapperEvent event, Ticket ticket) {
            if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
                MomentaryTickets.MAP.get(gameType).remove(ticket);
            }
            switch (event) {
                case PASSED_TO_WIN:
                    stateCache.put(ticket, STATE_WIN);
                    break;
                case PASSED_TO_LOSE:
                    stateCache.put(ticket, STATE_LOSE);
                    break;
                case STOP:
                    new TakeTask(ticket).execute();

                    break;
            }
        }
    }

    //Список билетов в кэше
    public ArrayList<Ticket> getTicketCache() {
        return ticketCache;
    }

    //Состояние билетов в кэше
    public HashMap<Ticket, Integer> getStateCache() {
        return stateCache;
    }

    //Результаты билетов в кэше
    public HashMap<Ticket, MomentaryResult> getResultCache() {
        return resultCache;
    }

    /**
     * These setters swap the list or map itself and do not rebind; getView looks every ticket up
     * in the maps, so their keys should match the list.
     */
    public void setTicketCache(ArrayList<Ticket> ticketCache) {
        this.ticketCache = ticketCache;
    }

    public void setStateCache(HashMap<Ticket, Integer> stateCache) {
        this.stateCache = stateCache;
    }

    public void setResultCache(HashMap<Ticket, MomentaryResult> resultCache) {
        this.resultCache = resultCache;
    }

    public HashMap<Ticket, ViewState> getViewStateCache() {
        return viewStateCache;
    }

    public void setViewStateCache(HashMap<Ticket, ViewState> viewStateCache) {
        this.viewStateCache = viewStateCache;
    }

    /**
     * A non-null result is cached and broadcast with action 10000 together with the ticket. A null
     * result shows an error toast, opens MomentaryListActivity and finishes the current activity.
     */
    private class TakeTask extends BaseTask<Void, Void, MomentaryResult> implements Serializable {
        private Ticket ticket;

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected MomentaryResult work() {
            return null;
        }

        public TakeTask(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPostExecute(MomentaryResult result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result != null) {
                resultCache.put(ticket, result);
                Intent i = new Intent("ru.evtetra.mobile.fragments.SapperFragment_Custom");
                i.putExtra("action", 10000);
                i.putExtra("ticket", ticket);
                i.putExtra("result", result);
                context.sendBroadcast(i);
            } else {
                if (context != null) {
                    Toast.makeText(context, "Произошла ошибка.", Toast.LENGTH_LONG).show();
                    MomentaryListActivity.display((BaseActivity) context);
                    ((BaseActivity) context).finish();
                }
            }
        }
    }

    /**
     * onPreExecute marks the ticket as playing at this position and records the opened and clicked
     * cells before the work runs.
     */
    private class PobedaPlay extends BaseTask<Void, Void, MomentaryResult> implements Serializable {
        private Ticket ticket;
        private int position;
        private int clicked;

        public PobedaPlay(Ticket ticket, int position, int clicked) {
            this.ticket = ticket;
            this.position = position;
            this.clicked = clicked;
        }

        @Override
        protected void onPreExecute() {
            stateCache.put(ticket, STATE_PLAYING + position);
            viewStateCache.get(ticket).sapperLastOpened = position;
            viewStateCache.get(ticket).sapperLastClicked = clicked;
        }

        @Override
        protected MomentaryResult work() {
            return null;
        }

        @Override
        protected void onPostExecute(MomentaryResult result) {
            if (result != null) {
                resultCache.put(ticket, result);
                // The new state is STATE_MANUAL + position - 1; for position 5 that is 204, which
                // is at least STATE_MANUAL, so the next START is accepted.
                refreshState(position + STATE_MANUAL - 1, ticket, result);
                // clicked is taken as 0 or 1, so notClicked is the other column index.
                int notClicked = 1 - clicked;
                if (viewStateCache.get(ticket) == null)
                    viewStateCache.put(ticket, new ViewState(ticket));
                // Rows are filled in reverse, so position 0 writes row 9 and position 9 writes row
                // 0; a positive prize sets the clicked cell to 0 and the other to 1, and otherwise
                // the reverse.
                if (result.getPrize() > 0) {
                    viewStateCache.get(ticket).sapperState[9 - position][clicked] = 0;
                    viewStateCache.get(ticket).sapperState[9 - position][notClicked] = 1;
                } else {
                    viewStateCache.get(ticket).sapperState[9 - position][clicked] = 1;
                    viewStateCache.get(ticket).sapperState[9 - position][notClicked] = 0;
                }
            } else {
                // On a null result the shared ticket list for gameType is cleared before returning
                // to the list activity.
                if (context != null) {
                    Toast.makeText(context, "При розыгрыше билета произошла ошибка.", Toast.LENGTH_LONG).show();
                    if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
                        MomentaryTickets.MAP.get(gameType).clear();
                    }
                    MomentaryListActivity.display((BaseActivity) context);
                    ((BaseActivity) context).finish();
                }
            }
        }
    }

    /**
     * Does nothing for a null ticket. Otherwise it stores the state and broadcasts it with action
     * 0, a random intent_id that differs between broadcasts, and the result when one is given.
     */
    private void refreshState(int state, Ticket ticket, MomentaryResult result) {
        if (ticket != null) {
            stateCache.put(ticket, state);
            final Intent i = new Intent("ru.evtetra.mobile.fragments.SapperFragment");
            i.putExtra("action", 0);
            i.putExtra("state", state);
            i.putExtra("ticket", ticket);
            i.putExtra("intent_id", new Random().nextInt(Integer.MAX_VALUE));
            if (result != null)
                i.putExtra("result", result);
            context.sendBroadcast(i);
        }
    }

}
