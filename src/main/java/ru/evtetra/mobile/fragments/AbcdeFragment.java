/*
 * Hosts the ABCDE letter-collecting game: a ticket list on one side and an AbcdeWord strip with a
 * word-complete dialog on the other. A local broadcast receiver reacts to play results. For a won
 * letter it flies an AbcdeLetter overlay from the play position into the word slot and bumps that
 * letter's count. For a count refresh it reloads counts from the AbcdeWords cache. WordsLoader
 * callbacks refill that cache and push counts and prize into the views. Adapter caches, the dialog
 * state and the static AbcdePlay.IS_PLAYING flag are written in onSaveInstanceState and read back
 * in onCreateView and setList.
 */
package ru.evtetra.mobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.AbcdeActivity;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.adapters.AbcdeAdapter;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.loaders.AbcdeWordPayTask;
import ru.evtetra.mobile.loaders.IRetrieveCallback;
import ru.evtetra.mobile.loaders.WordsLoader;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.AbcdeWords;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.AbcdeLetter;
import ru.evtetra.mobile.views.AbcdePlay;
import ru.evtetra.mobile.views.AbcdeWord;
import ru.evtetra.mobile.views.AbcdeWordComplete;
import ru.evtetra.mobile.views.Lockable;
import ru.evtetra.mobile.views.PobedaGridView;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.PobedaMore;

public class AbcdeFragment extends AbcdeBaseFragment {

    /**
     * Bundle keys; each pairs a put in onSaveInstanceState with a get in onCreateView or setList.
     */
    private final String TICKET_CACHE = "ticket_list_cache";
    private final String STATE_CACHE = "state_cache";
    private final String RESULT_CACHE = "resultCache";
    private final String IS_PLAYING = "seafight_is_playing";
    public static final String STATE_COMPLETE = "state_complete";

    private IntentFilter filter;
    private AbcdeWord mWord;
    private AbcdeAdapter mAdapter;
    private AbcdeLetter mLetter;
    private AbcdeLetter mLetterLose;
    private AbcdeWordComplete mWordComplete;

    private BroadcastReceiver receiver;
    private ImageView mBg;

    @Override
    public String getIntentFilter() {
        return "abcde_play_intent_filter";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Broadcasts to this custom action are handled by the receiver below, separately from the
        // action returned by getIntentFilter.
        filter = new IntentFilter("abcde_play_intent_filter_custom");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unknown or missing actions fall through to -1 and are ignored, as is any action
                // other than 3 or 4.
                int action = intent.getIntExtra("action", -1);
                switch (action) {
                    case 3:
                        String hidden = intent.getStringExtra("letter");
                        int x = intent.getIntExtra("left", -1);
                        int y = intent.getIntExtra("top", -1);
                        // Missing left/top extras arrive as -1 and become the animation start
                        // point; a missing win flag counts as a win, choosing mLetter.
                        boolean win = intent.getBooleanExtra("win", true);
                        if (hidden != null) {
                            addLetter(hidden, x, y, win);
                        }
                        break;
                    // Reads counts from the AbcdeWords cache only, with no network call; nothing
                    // happens if this game type has no cached word.
                    case 4:
                        WordsLoader.WordItem wordItem = AbcdeWords.getWordItem(gameType);
                        if (wordItem != null) {
                            mWord.setCounts(wordItem.getLetterCounts());
                            mWordComplete.refreshPrize(wordItem.getPrize());
                        }
                        break;
                }
            }
        };

        // The host must be an AbcdeActivity, or this cast throws. When it was opened from a
        // ticket, words are fetched here, before any view exists. That is why WordsCallback
        // null-checks mWord and mWordComplete.
        AbcdeActivity abcdeActivity = (AbcdeActivity) getActivity();
        if (abcdeActivity.isFromTicket) {
            new WordsLoader(abcdeActivity, abcdeActivity.getAuthData(), new WordsCallback()).execute();
        }
    }

    private void setWordCounts(ArrayList<Integer> counts) {
        mWord.setCounts(counts);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so broadcasts arriving while paused are not delivered to
        // this fragment.
        LocalBroadcaster.registerReceiver(getActivity(), receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls AbcdePlay.unlockList with the activity when the fragment is destroyed.
        AbcdePlay.unlockList(getActivity());
    }

    @Override
    protected List<Ticket> loadTickets() {
        // Returns null when detached; otherwise asks the server for this user's tickets in the
        // "waiting" state for this game's name.
        BaseActivity ctx = (BaseActivity) getActivity();
        if (ctx != null) {
            return Client.getInstance(ctx).getAllUserTickets(ctx.getAuthData(), "waiting", gameType.getName());
        } else {
            return null;
        }
    }

    @Override
    protected void onRefreshItem(Intent intent) {
        // Missing extras give state 0 and null ticket/result, which refreshItem passes through
        // unchanged.
        int state = intent.getIntExtra("state", 0);
        Ticket ticket = null;
        if (intent.getSerializableExtra("ticket") != null) {
            ticket = (Ticket) intent.getSerializableExtra("ticket");
        }
        MomentaryResult result = null;
        if (intent.getSerializableExtra("result") != null) {
            result = (MomentaryResult) intent.getSerializableExtra("result");
        }
        refreshItem(state, ticket, result);
    }

    private void refreshItem(int state, Ticket ticket, final MomentaryResult result) {
        // Only views currently attached to the list are visited; rows scrolled off screen are not
        // updated here.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            if (view != null && view instanceof AbcdePlay) {
                AbcdePlay pl = (AbcdePlay) view;
                // A row matches when its tag Ticket equals the broadcast ticket, so a null ticket
                // updates no play row. More-rows are refreshed regardless.
                if (((Ticket) pl.getTag()).equals(ticket)) {
                    pl.setState(state, ticket, result);
                }
            } else if (view != null && view instanceof PobedaMore) {
                ((PobedaMore) view).refresh();
            }
        }
        // Wallet and ticket counter are refreshed only while attached, since both need the
        // activity.
        if (getActivity() != null) {
            ((AbcdeActivity) getActivity()).refreshWalletDataEx();
            refreshCount();
        }
    }

    @Override
    public void refreshCount() {
        int count = MomentaryTickets.getTicketsCount(gameType);

        // With no tickets left the counter is hidden rather than showing zero.
        if (count == 0) {
            leftCount.setVisibility(View.GONE);
        } else {
            leftCount.setVisibility(View.VISIBLE);
            // Builds "<Left> 3 <tickets>" for count 3: the plural LEFT form with its first letter
            // upper-cased and the rest lower-cased, a space, the number, a space, then the
            // lower-cased TICKET plural.
            String left = PluralName.LEFT.toString(count).substring(0, 1).toUpperCase()
                    + PluralName.LEFT
                    .toString(count).substring(1).toLowerCase() + " ";
            String ticketsPlural = " " + PluralName.TICKET.toString(count).toLowerCase();
            leftCount.setText(left + count + ticketsPlural);
        }
    }

    /**
     * Dialog state restored from STATE_COMPLETE; stays 0 on a fresh start.
     */
    private int wordCompleteState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before inflation so play views created afterwards see the saved static
            // flag.
            AbcdePlay.IS_PLAYING = savedInstanceState.getBoolean(IS_PLAYING);
            wordCompleteState = savedInstanceState.getInt(STATE_COMPLETE);
        }
        View v = inflater.inflate(R.layout.fragment_abcde, container, false);

        mBg = (ImageView) v.findViewById(R.id.containerBg);
        mWord = (AbcdeWord) v.findViewById(R.id.abcde_word);
        // The word type selects the letter set that AbcdeWord draws.
        mWord.setType(gameType.getAbcdeType());
        // Tapping the word strip opens the word-complete dialog.
        mWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWordComplete.show();
            }
        });
        mWordComplete = (AbcdeWordComplete) v.findViewById(R.id.word_complete);
        // The dialog is bound to this game type and the same AbcdeWord, so it reads the counts
        // shown in the strip.
        mWordComplete.setWord(gameType, mWord);
        mWordComplete.setOnAbcdeWordCompleteListener(new AbcdeWordComplete.OnAbcdeWordCompleteListener() {
            @Override
            public void onAbcdeWordCompleteEvent(AbcdeWordComplete.Event event) {
                BaseActivity activity = (BaseActivity) getActivity();
                switch (event) {
                    // REFRESH_COUNTS reloads all words and updates the views through
                    // WordsCallback; PAY runs the pay task, which reports back to mWordComplete.
                    case REFRESH_COUNTS:
                        new WordsLoader(activity, activity.getAuthData(), new WordsCallback()).execute();
                        break;
                    case PAY:
                        new AbcdeWordPayTask(activity, gameType, mWordComplete).execute();
                        break;
                }
            }
        });
        // reopen the word dialog if it was open before the state was saved
        if (wordCompleteState == 208) {
            // The dialog is shown 300 ms later through a Handler rather than during view creation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWordComplete.show();
                }
            }, 300);
        }
        // Seeds counts and prize from whatever the cache already holds, so the strip is filled
        // before any loader returns.
        WordsLoader.WordItem wordItem = AbcdeWords.getWordItem(gameType);
        if (wordItem != null) {
            setWordCounts(wordItem.getLetterCounts());
            mWordComplete.refreshPrize(wordItem.getPrize());
        }

        // Two overlay letters: mLetter for wins, using the selected-choice CMS drawable, and
        // mLetterLose for other results, using the letter-only background indexed by abcde type.
        mLetter = (AbcdeLetter) v.findViewById(R.id.add_letter);
        CMSR.placeDrawable(mLetter, R.string.cms_abvgd_choicebutton_selected);
        mLetterLose = (AbcdeLetter) v.findViewById(R.id.add_letter_lose);
        CMSR.placeDrawable(mLetterLose, AbcdePlay.DrawableCache.values()[gameType.getAbcdeType()].letterOnlyBg);
        return v;
    }

    @Override
    protected void customize() {
        // Text colour and background come from the game's abcde type and CMS resources; the type
        // indexes AbcdeWord.Word, so it must be a valid ordinal.
        leftCount.setTextColor(AbcdeWord.Word.values()[gameType
                .getAbcdeType()].mainColor);
        CMSR.placeDrawable(mBg, CMSR.getBackgroundImage(getActivity(), gameType, 0));
    }

    private void addLetter(final String letter, final int left, final int top,
                           boolean win) {
        // The same overlay view is reused for every flight, so a new broadcast restarts the
        // animation on it.
        final AbcdeLetter view = win ? mLetter : mLetterLose;
        view.setText(letter);
        int i = mWord.getLetterIndex(letter);
        int[] coords = mWord.getLetterCoords(i);
        // Half the size difference between the overlay and a word slot centres the overlay over
        // the slot. With an overlay width of 60 and a slot width of 40, dwidth is 10, so the
        // flight ends 10 px left of the slot's x.
        int dwidth = (view.getMeasuredWidth() - mWord.getLetterWidth()) / 2;
        int dheight = (view.getMeasuredHeight() - mWord.getLetterHeight()) / 2;
        // Three parallel animations: grow to 1.3x over 0–200 ms, fly from (left, top) to the slot
        // over 200–1000 ms, then shrink to 0.3x over 1000–1200 ms.
        view.startAnimation(new ABuilder()
                .set(new Animation[]{
                        new ABuilder().sa(1.f, 1.3f, 1.f, 1.3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                                .5f).dur(200).get(),
                        new ABuilder().sa(1.f, .3f, 1.f, .3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                                .5f).stOff(1000).dur(200).get(),
                        new ABuilder()
                                .ta(Animation.ABSOLUTE, left, Animation.ABSOLUTE, coords[0] - dwidth, Animation.ABSOLUTE,
                                        top, Animation.ABSOLUTE, coords[1] - dheight).dur(800)
                                .stOff(200).inter(new AccelerateDecelerateInterpolator()).get()}).lis(
                        new AListener() {
                            @Override
                            public void onEnd(Animation animation) {
                                // Clears the animation and hides the overlay so it leaves no trace
                                // at its final transformed position.
                                view.clearAnimation();
                                view.setVisibility(View.GONE);
                                mWord.animateIncreaseCount(letter);
                                // With a cached word whose prize is 0, words are reloaded first
                                // and WordsCallbackExt shows the dialog after the refresh. With a
                                // non-zero prize, or no cached word, the dialog is shown at once.
                                if (AbcdeWords.getWordItem(gameType) != null &&
                                        AbcdeWords.getWordItem(gameType).getPrize() == 0) {
                                    BaseActivity activity = (BaseActivity) getActivity();
                                    if (activity != null) {
                                        new WordsLoader(activity, activity.getAuthData(), new WordsCallbackExt()).execute();
                                    }
                                } else {
                                    mWordComplete.showFirstTime();
                                }
                            }
                        }).get());
    }

    /**
     * Shared result handler for WordsLoader: stores the whole map in AbcdeWords, then updates
     * whichever views already exist for this game type.
     */
    private class WordsCallback implements IRetrieveCallback<HashMap<GameType, WordsLoader.WordItem>> {

        @Override
        public void onRetrieve(HashMap<GameType, WordsLoader.WordItem> result) {
            // A null result leaves the cache and the views unchanged.
            if (result != null) {
                AbcdeWords.setWords(result);
                WordsLoader.WordItem wordItem = AbcdeWords.getWordItem(gameType);
                if (wordItem != null) {
                    if (mWord != null) {
                        mWord.setCounts(wordItem.getLetterCounts());
                    }
                    if (mWordComplete != null) {
                        mWordComplete.refreshPrize(wordItem.getPrize());
                        mWordComplete.setAlreadyCollected(gameType);
                    }
                }
            }
        }
    }

    /**
     * Adds the first-time dialog after the normal update; it shows the dialog even when the result
     * was null.
     */
    private class WordsCallbackExt extends WordsCallback {
        @Override
        public void onRetrieve(HashMap<GameType, WordsLoader.WordItem> result) {
            super.onRetrieve(result);
            mWordComplete.showFirstTime();
        }
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The adapter receives mTicket so it can compute a start position for that ticket.
            list.setAdapter(mAdapter = new AbcdeAdapter(getActivity(), gameType, gameId, mTicket));
            // On recreation the adapter's ticket, state and result caches are restored from the
            // bundle instead of being reloaded, then the More row is rechecked.
            if (savedInstanceState != null) {
                mAdapter.setTicketCache((ArrayList) savedInstanceState
                        .getSerializable(TICKET_CACHE));
                mAdapter.setStateCache((HashMap) savedInstanceState
                        .getSerializable(STATE_CACHE));
                mAdapter.setResultCache((HashMap) savedInstanceState
                        .getSerializable(RESULT_CACHE));
                mAdapter.notifyDataSetChanged();
                mAdapter.checkMore();
            }
        }

        // A requested ticket is used once: its position becomes currentItem and mTicket is cleared
        // so later calls do not jump back to it.
        if (mTicket != null) {
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }
        if (currentItem != -1) {
            // Tablets use a grid that scrolls smoothly; phones use a list that jumps directly.
            if (isTablet) {
                ((PobedaGridView) list).smoothScrollToPosition(currentItem);
            } else {
                ((PobedaListView) list).setSelection(currentItem);
            }
        }

        // The list view must implement Lockable when lockList is set.
        if (lockList) {
            ((Lockable) list).lock();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caches are saved only once setList has created the adapter.
        if (mAdapter != null) {
            outState.putSerializable(TICKET_CACHE, mAdapter.getTicketCache());
            outState.putSerializable(STATE_CACHE, mAdapter.getStateCache());
            outState.putSerializable(RESULT_CACHE, mAdapter.getResultCache());
        }
        // Requires onCreateView to have run, since mWordComplete is dereferenced unconditionally.
        outState.putInt(STATE_COMPLETE, mWordComplete.getDialogState());
        outState.putBoolean(IS_PLAYING, AbcdePlay.IS_PLAYING);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            // Rebuilds the adapter's ticket cache, then re-evaluates the More row.
            mAdapter.refreshTicketCache();
            mAdapter.checkMore();
        }
    }

    @Override
    protected void onTicketLoaderPostExecute(List<Ticket> tickets) {
        // The background image is shown only when there are no tickets, including a null list from
        // loadTickets.
        if (tickets == null || tickets.isEmpty()) {
            mBg.setVisibility(View.VISIBLE);
        } else {
            mBg.setVisibility(View.GONE);
        }
    }
}
