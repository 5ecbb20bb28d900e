/*
 * Shows a grid of one game type's tickets, with one extra item after the last ticket that can be
 * revealed later, and runs the play of each ticket. The tickets come from the shared
 * MomentaryTickets.MAP list for the game type, or only the ticket passed in. Three maps keyed by
 * ticket hold each ticket's play state, its result and its saved view state. A START event from a
 * waiting item runs a PobedaPlay task. The task marks the ticket as playing, stores the result,
 * takes the ticket off the shared list, sets a pass state and broadcasts it. When the item reports
 * that its pass has finished, the ticket becomes won or lost, and the extra item may be revealed.
 */
package ru.evtetra.mobile.adapters;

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

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.views.PobedaMore;
import ru.evtetra.mobile.views.TeaBag;

public class PobedaAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set only when the list is copied from MomentaryTickets.MAP; getStartPosition looks for this
	 * ticket.
	 */
	private Ticket startTicket;
	private ArrayList<Ticket> ticketCache;
	private HashMap<Ticket, MomentaryResult> resultCache;
	/**
	 * Values are the STATE_* constants below; every listed ticket has an entry from the moment it
	 * is loaded.
	 */
	private HashMap<Ticket, Integer> stateCache;
	private HashMap<Ticket, ViewState> viewStateCache;
    private GameType gameType;
	private int mColumnCount;
	private int mPadding;
	private int mBottomPadding;

    public static final int STATE_WAIT = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_WIN = 2;
    /**
     * The PASS_TO states are set when a result arrives, and onTeaPassed replaces them with WIN or
     * LOSE.
     */
    public static final int STATE_PASS_TO_WIN = 3;
    public static final int STATE_LOSE = 4;
    public static final int STATE_PASS_TO_LOSE = 5;

    /**
     * Kept so that a newly inflated trailing item starts visible once it has been revealed; more
     * is the trailing view inflated last.
     */
    protected boolean isMoreShown = false;
    protected View more;

    public PobedaAdapter(final Context context, GameType gameType, Ticket first) {
        this.context = context;

        this.gameType = gameType;

		// The context must be a BaseActivity that contains R.id.leftCount. That view's measured
		// height becomes the extra bottom padding of the last row, which is taken on the first
		// pre-draw only. The listener then removes itself, and notifyDataSetChanged reapplies the
		// padding with the new value.
		View v = ((BaseActivity)context).findViewById(R.id.leftCount);
		v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mBottomPadding = v.getMeasuredHeight();
				v.getViewTreeObserver().removeOnPreDrawListener(this);
				notifyDataSetChanged();
				return true;
			}
		});

		mColumnCount = context.getResources().getInteger(R.integer.pobeda_play_colums);
		mPadding = context.getResources().getDimensionPixelSize(R.dimen.pobeda_padding);

		// With a start ticket, the whole shared list is used if one exists for this game,
		// otherwise only the start ticket; without one, the shared list is required.
		if (first != null) {
			if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
				ticketCache = new ArrayList<>(MomentaryTickets.MAP.get(gameType));
				startTicket = first;
			} else {
				ticketCache = new ArrayList<>();
				ticketCache.add(first);
			}
		} else {
			ticketCache = new ArrayList<>(MomentaryTickets.MAP.get(gameType));
		}

        resultCache = new HashMap<>();
        stateCache = new HashMap<>();
		viewStateCache = new HashMap<>();

        // Every ticket starts out waiting, with a fresh ViewState.
        for (Ticket ticket : ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
			viewStateCache.put(ticket, new ViewState());
        }
    }

	/**
	 * Returns 0 for a one-ticket list, for a missing start ticket, or when no listed ticket equals
	 * the start ticket; otherwise it returns the first matching index.
	 */
	public int getStartPosition() {
		if ((ticketCache != null) && (ticketCache.size() == 1)) {
			return 0;
		}
		if (startTicket != null) {
			int size = ticketCache.size();
			for (int i=0; i<size; i++) {
				if (ticketCache.get(i).equals(startTicket)) {
					return i;
				}
			}
		}
		return 0;
	}

    /**
     * Reloads from the shared list, from which played tickets have been removed. Each listed
     * ticket is reset to WAIT with a new ViewState. Entries for tickets that are no longer listed
     * stay in the maps, and resultCache is left as it is.
     */
    public void refreshTicketCache() {
        ticketCache = new ArrayList<>(MomentaryTickets.MAP.get(gameType));
        for (Ticket ticket : ticketCache) {
            stateCache.put(ticket, STATE_WAIT);
			viewStateCache.put(ticket, new ViewState());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra one is the trailing item, so an empty ticket list still gives a count of 1.
        return ticketCache.size() + 1;
    }

    @Override
    public Ticket getItem(int position) {
        // The last position is the trailing item and has no ticket; for example, 3 tickets give a
        // count of 4, positions 0 to 2 map to tickets, and position 3 gives null.
        return position <= getCount() - 2 ? ticketCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position <= getCount() - 2 ? ticketCache.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The trailing item is inflated fresh on every call and is never recycled.
        if (position == getCount() - 1) {
            PobedaMore pobedaMore = (PobedaMore) LayoutInflater.from(context).inflate(R.layout.item_pobeda_more, parent, false);
            pobedaMore.setMode(gameType, null);
            view = pobedaMore;
            more = view;
            if (!isMoreShown) {
                view.setVisibility(View.GONE);
            }
        } else {
            TeaBag teabag;
			// Only a TeaBag is reused, so a recycled trailing view is never bound to a ticket.
			if (convertView != null && convertView instanceof TeaBag) {
				teabag = (TeaBag) convertView;
			} else {
                if (gameType == GameType.POBEDA) {
				    teabag = (TeaBag) LayoutInflater.from(context).inflate(R.layout.pobeda_teabag, parent, false);
                } else {
                    teabag = (TeaBag) LayoutInflater.from(context).inflate(R.layout.samovolochka_teabag, parent, false);
                }
			}
			teabag.setPosition(position);
			teabag.restore(viewStateCache.get(getItem(position)));
            teabag.setState(stateCache.get(getItem(position)), getItem(position), resultCache.get(getItem(position)));
            teabag.setOnTeaEventListener(new TeaBagListener(getItem(position)));
            teabag.setTag(getItem(position));
            view = teabag;
        }

		// extra bottom padding for items in the last row
		if ((position >= (getCount() - getCount() % mColumnCount) && (getCount() % mColumnCount != 0)) ||
				(position >= (getCount() - mColumnCount) && (getCount() % mColumnCount == 0))) {
			// Example with 3 columns: a count of 7 leaves a remainder of 1, so only position 6
			// gets this; a count of 6 leaves a remainder of 0, so positions 3 to 5 get it.
			view.setPadding(0, mPadding, 0, mPadding + mBottomPadding);
		} else {
			view.setPadding(0, mPadding, 0, 0);
		}

		return view;
    }

    /**
     * Each instance is bound to the ticket of one grid position, passed in by getView.
     */
    private class TeaBagListener implements TeaBag.OnTeaEventListener, Serializable {

        private Ticket ticket;

        public TeaBagListener(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onTeaEvent(TeaBag.TeaEvent teaEvent) {
            switch (teaEvent) {
                case START:

                    // Plays only from WAIT, so a repeated START while playing or after a result
                    // starts no second task.
                    if (stateCache.get(ticket) == STATE_WAIT) {
                        new PobedaPlay(ticket).execute();
                    }
                    break;
            }
        }

        @Override
        public void onTeaPassed(TeaBag.TeaEvent teaEvent, Ticket ticket) {

            switch (teaEvent) {
                case PASSED_TO_WIN:
                    stateCache.put(ticket, STATE_WIN);
                    break;
                case PASSED_TO_LOSE:
                    stateCache.put(ticket, STATE_LOSE);
                    break;
            }

            // A result must already be stored for this ticket, which PobedaPlay does before it
            // sets a pass state. When the next ticket type differs from this ticket's game type
            // name, the trailing item is revealed now and on later inflation.
            if(!ticket.getDrawInfo().getGameType().getName().equals(resultCache.get(ticket).getNextTicketType())){
                isMoreShown = true;
                if (more != null) {
                    more.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class PobedaPlay extends BaseTask<Void, Void, MomentaryResult> implements Serializable {

        private Ticket ticket;

        public PobedaPlay(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute() {
            // Marked as playing before the work runs, so the START guard ignores further taps.
            stateCache.put(ticket, STATE_PLAYING);
        }

        @Override
        protected MomentaryResult work() {
            return null;
        }

        @Override
        protected void onPostExecute(MomentaryResult momentaryResult) {
            // The result is stored first, because onTeaPassed reads it later. Removing the ticket
            // from the shared list keeps refreshTicketCache from listing it again. A prize above 0
            // gives a win pass, and a prize of 0 gives a lose pass.
            if (momentaryResult != null) {
                resultCache.put(ticket, momentaryResult);
                if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) MomentaryTickets.MAP.get(gameType).remove(ticket);
                if (momentaryResult.getPrize() > 0) {
                    refreshState(STATE_PASS_TO_WIN, ticket, momentaryResult);
                } else {
                    refreshState(STATE_PASS_TO_LOSE, ticket, momentaryResult);
                }

				if (gameType == GameType.SAMOVOLOCHKA) {
					// Clears this flag in the ticket's saved view state once a SAMOVOLOCHKA ticket
					// has a result.
					viewStateCache.get(ticket).samovolochkaFirstLosePass = false;
				}
            } else if (context != null){

				Toast.makeText(context, "При розыгрыше билета произошла ошибка.", Toast.LENGTH_LONG).show();
				((BaseActivity)context).finish();
            }
        }
    }

    /**
     * Does nothing for a null ticket. Otherwise it records the new state and broadcasts an intent
     * with action 0, the state, the ticket and, when present, the result.
     */
    private void refreshState(int newState, Ticket ticket, MomentaryResult result) {

        if (ticket != null) {
            stateCache.put(ticket, newState);
            Intent intent = new Intent("ru.evtetra.mobile.fragments.PobedaFragment");
            intent.putExtra("action", 0);
            intent.putExtra("state", newState);
            intent.putExtra("ticket", ticket);
            if (result != null) {
                intent.putExtra("result", result);
            }

            context.sendBroadcast(intent);
        }
    }

	/**
	 * The getters return the live list and maps, not copies, so changes made through them affect
	 * this adapter directly.
	 */
	public ArrayList<Ticket> getTicketCache() {
		return ticketCache;
	}

	public HashMap<Ticket, Integer> getStateCache() {
		return stateCache;
	}

	public HashMap<Ticket, MomentaryResult> getResultCache() {
		return resultCache;
	}

	public HashMap<Ticket, ViewState> getViewStateCache() {
		return viewStateCache;
	}

	/**
	 * The setters only replace references; they neither reset states nor call
	 * notifyDataSetChanged.
	 */
	public void setViewStateCache(HashMap<Ticket, ViewState> viewStateCache) {
		this.viewStateCache = viewStateCache;
	}

	public void setTicketCache(ArrayList<Ticket> ticketCache) {
		this.ticketCache = ticketCache;
	}

	public void setStateCache(HashMap<Ticket, Integer> stateCache) {
		this.stateCache = stateCache;
	}

	public void setResultCache(HashMap<Ticket, MomentaryResult> resultCache) {
		this.resultCache = resultCache;
	}
}
