/*
 * Shows one thimbles ticket, one of several such views identified by position. It inflates the
 * thimbles_game layout, draws the ticket barcode, and sets backgrounds, ball, ghost and click
 * handling from the numeric state passed to setState. A pick arrives through onThimbleClick, which
 * takes the static IS_PLAYING flag, broadcasts a lock and reports START. The outcome comes back as
 * setState(3) or setState(5) with a MomentaryResult; that releases the flag, reports the pass, and
 * runs a reveal that ends with an unlock broadcast. restore() binds the ticket and the ViewState
 * that state 1 reads, and leaves every thimble unclickable until setState(0). The hosting fragment
 * is reached only through broadcast Intents that carry an action code and a position.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.BarcodeHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;

public class ThimblesGame extends RelativeLayout implements ThimblesPlay.OnThimbleClickListener {

    /**
     * Only START is sent through onThimblesEvent here. PASSED_TO_WIN and PASSED_TO_LOSE go through
     * onThimblesPassed, and FINISH is never sent by this class.
     */
    public static enum ThimblesEvent {START, FINISH, PASSED_TO_WIN, PASSED_TO_LOSE}

    public static interface OnThimblesEventListener {
        /**
         * Called with START and the index of the tapped thimble, not the game's position.
         */
        public void onThimblesEvent(ThimblesEvent event, int passed);

        public void onThimblesPassed(ThimblesEvent event, Ticket ticket);
    }

    private OnThimblesEventListener mListener;
    private ThimblesPlay thimbles;
    /**
     * Static, so it is shared by every instance. Once a pick starts in one game, taps in all games
     * are ignored until setState(3) or setState(5) clears the flag, or the game that set it is
     * restored.
     */
    public static boolean IS_PLAYING = false;
    /**
     * True only on the instance whose tap set IS_PLAYING. This is what makes restore() release the
     * shared flag and unlock only when this game is the one holding it.
     */
    private boolean holdsPlayLock;
    /**
     * The last non-null result passed to setState. States 2 to 5 and the reveal read its position,
     * thimble states and prize from it.
     */
    private MomentaryResult mResult;
    private ImageView top, bottom, imgBarcode;
    private float density;
    /**
     * The code from the last setState, or 1 after a tap. setBarcode reads it.
     */
    private int mState;
    private TextView prize;
    private View backMain, backWin, backLose;
    private Ticket mTicket;
    private Bitmap barcode;
    /**
     * This game's position, sent with every broadcast. nextListener sends position + 1 instead.
     */
    private int position;
    /**
     * Set only by restore(). State 1 reads thimblesState from it, and onThimbleClick marks the
     * tapped index in it so a later setState(1) can start that thimble again.
     */
    private ViewState viewState;

    public Ticket getTicket() {
        return mTicket;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnThimblesEventListener(OnThimblesEventListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the other two constructors, this one does not call init(). The layout is not inflated
     * and the child view fields stay null.
     */
    public ThimblesGame(Context context) {
        super(context);
    }

    public ThimblesGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThimblesGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.thimbles_game, this, true);
        ((RelativeLayout) view).setClipChildren(false);
        // Lets children draw outside this layout's bounds.
        setClipChildren(false);
        thimbles = (ThimblesPlay) view.findViewById(R.id.thimbles);
        thimbles.setOnThimbleClickListener(this);
        top = (ImageView) view.findViewById(R.id.top);
        bottom = (ImageView) view.findViewById(R.id.bottom);
        backMain = view.findViewById(R.id.global_back);
        backWin = view.findViewById(R.id.global_back_win);
        backLose = view.findViewById(R.id.global_back_lose);
        prize = (TextView) view.findViewById(R.id.prize);
        imgBarcode = (ImageView) view.findViewById(R.id.imgBarCode);

        // Both result backgrounds use the same listener, so tapping either one sends the
        // next-position broadcast.
        backLose.setOnClickListener(nextListener);
        backWin.setOnClickListener(nextListener);
    }

    /**
     * Stores the state and keeps the previous ticket or result when null is passed, then refreshes
     * the barcode and applies the state. Codes 0 to 5 are handled; any other value only updates
     * mState and the barcode.
     */
    public void setState(int state, Ticket ticket, MomentaryResult result) {
        mState = state;
        if (ticket != null){
            mTicket = ticket;
        }
        if (result != null) {
            mResult = result;
        }
        // Must come after the mState assignment, because setBarcode draws only for state 0.
        setBarcode();
        switch (state) {
            case 0: // waiting for a pick
                backMain.setVisibility(View.VISIBLE);
                backWin.setVisibility(View.INVISIBLE);
                backLose.setVisibility(View.INVISIBLE);
                for (Thimble thimble : thimbles.thimbles) {
                    // Turns picks back on with the ThimblesPlay listener, which restore() removed.
                    thimble.setOnClickListener(thimbles.listener);
                }
                break;
            case 1: // playing
                backMain.setVisibility(View.VISIBLE);
                backWin.setVisibility(View.INVISIBLE);
                backLose.setVisibility(View.INVISIBLE);
                // viewState is set only by restore(), so this state needs a prior restore(). Each
                // thimble marked 1 by an earlier tap is started again.
                for (int i = 0; i < viewState.thimblesState.length; i++) {
                    if (viewState.thimblesState[i] == 1) {
                        thimbles.thimbles[i].start();
                    }
                }
                break;
            case 2: // already won, show the result without animation
                backMain.startAnimation(new ABuilder().aa(0.15f, 0.15f).dur(0).get());
                backWin.setVisibility(View.VISIBLE);
                backLose.setVisibility(View.INVISIBLE);
                int ghostPosition = mResult.getPosition();
                // The ball index is the last index whose thimble state is 1, with 0 as the
                // default. States {0, 0, 1} give 2; all zeros give 0.
                int ballPosition = 0;
                for (int i = 0; i < mResult.getThimblesState().length; i++) {
                    if (mResult.getThimblesState()[i] == 1) {
                        ballPosition = i;
                    }
                }
                prize.setText(NumberFormatter.formatMoney("%,d", mResult.getPrize()));
                thimbles.ghosts[ghostPosition].setVisibility(View.VISIBLE);
                thimbles.balls[ballPosition].setVisibility(View.VISIBLE);
                // Hides the thimbles over the ghost and the ball so both can be seen. When the two
                // indexes match, only one thimble is hidden.
                thimbles.thimbles[ghostPosition].setVisibility(View.INVISIBLE);
                thimbles.thimbles[ballPosition].setVisibility(View.INVISIBLE);
                break;
            case 3: // won just now
                IS_PLAYING = false;
                holdsPlayLock = false;
                if (mListener != null) {
                    // This passes mTicket, so a null argument still reports the stored ticket.
                    mListener.onThimblesPassed(ThimblesEvent.PASSED_TO_WIN, mTicket);
                }
                // Runs the reveal from mResult, which does nothing unless this or an earlier call
                // stored a result. The prize text below reads mResult too.
                startThimbleAnimation();
                prize.setText(NumberFormatter.formatMoney("%,d", mResult.getPrize()));
                break;
            case 4: // already lost, show the result without animation
                backMain.startAnimation(new ABuilder().aa(0.15f, 0.15f).dur(0).get());
                backWin.setVisibility(View.INVISIBLE);
                backLose.setVisibility(View.VISIBLE);
                // Same lookup as state 2, reusing the variables declared there. No prize text is
                // set for a loss.
                ghostPosition = mResult.getPosition();
                ballPosition = 0;
                for (int i = 0; i < mResult.getThimblesState().length; i++) {
                    if (mResult.getThimblesState()[i] == 1) {
                        ballPosition = i;
                    }
                }
                thimbles.ghosts[ghostPosition].setVisibility(View.VISIBLE);
                thimbles.balls[ballPosition].setVisibility(View.VISIBLE);
                thimbles.thimbles[ghostPosition].setVisibility(View.INVISIBLE);
                thimbles.thimbles[ballPosition].setVisibility(View.INVISIBLE);
                break;
            case 5: // lost just now
                IS_PLAYING = false;
                holdsPlayLock = false;
                if (mListener != null) {
                    mListener.onThimblesPassed(ThimblesEvent.PASSED_TO_LOSE, mTicket);
                }
                // Same as state 3 but reports PASSED_TO_LOSE. Which background the reveal shows is
                // decided in startThimbleAnimation by mResult's prize, not by this state code.
                startThimbleAnimation();
                break;
        }
    }

    /**
     * Reveal sequence. It shows the ball and ghost from mResult, then stops every thimble and
     * removes its click listener. Next it animates the thimble over the ghost. One second after
     * that animation ends, the main background and then the win or lose background are animated,
     * and only after that is the lock released.
     */
    private void startThimbleAnimation() {
        if (mResult != null) {
            int ghostPosition = mResult.getPosition();
            int ballPosition = 0;
            for (int i = 0; i < mResult.getThimblesState().length; i++) {
                if (mResult.getThimblesState()[i] == 1) {
                    ballPosition = i;
                }
            }
            thimbles.balls[ballPosition].setVisibility(View.VISIBLE);
            thimbles.ghosts[ghostPosition].setVisibility(View.VISIBLE);
            for (Thimble thimble : thimbles.thimbles) {
                thimble.stop();
                thimble.setOnClickListener(null);
            }
            AnimationChain chain = new AnimationChain();
            chain.add(new AnimPack(thimbles.thimbles[ghostPosition],
                    new ABuilder().set(new Animation[]{
                            new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1).dur(400).get(),
                            new ABuilder().aa(1.f, 0.f).dur(400).get()}),
                    new AListener() {
                        @Override
                        public void onEnd(Animation animation) {
                            // Posting goes through backMain itself, which also accepts the runnable
                            // while the view is detached.
                            backMain.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    backMain.startAnimation(new ABuilder().aa(1.f, 0.15f).dur(300).get());
                                    // A prize above zero counts as a win. Zero or any negative
                                    // prize takes the lose branch.
                                    if (mResult.getPrize() > 0) {
                                        playSound(true);
                                        Animation win = new ABuilder().aa(0.f, 1.f).dur(300).get();
                                        win.setAnimationListener(new AListener() {
                                            @Override
                                            public void onEnd(Animation animation) {
                                                // Only a win sends action 100 to the custom fragment
                                                // action, and it does so before unlocking.
                                                Intent intent = new Intent("ru.evtetra.mobile.fragments.ThimblesFragment_custom");
                                                intent.putExtra("action", 100);
                                                getContext().sendBroadcast(intent);
                                                lockList(false);
                                            }
                                        });
                                        backWin.startAnimation(win);

                                    } else {
                                        playSound(false);
                                        backLose.startAnimation(new ABuilder().aa(0.f, 1.f).dur(300).lis(new AListener() {
                                            @Override
                                            public void onEnd(Animation animation) {
                                                lockList(false);
                                            }
                                        }).get());
                                    }
                                }
                            }, 1000);
                        }
                    }));
            chain.start();
        }
    }

    /**
     * Sends action 10000 to the custom fragment action, carrying the next position rather than
     * this one.
     */
    private OnClickListener nextListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent("ru.evtetra.mobile.fragments.ThimblesFragment_custom");
            intent.putExtra("action", 10000);
            intent.putExtra("position", position + 1);
            getContext().sendBroadcast(intent);
        }
    };

    /**
     * Rebinds this view to a ticket and ViewState. It clears the animations and hides all three
     * backgrounds, releases the play lock if this instance holds it, and loads images and thimble
     * state from the ticket's first combination.
     */
    public void restore(Ticket ticket, ViewState state) {
        viewState = state;
        mTicket = ticket;
        backMain.clearAnimation();
        backLose.clearAnimation();
        backWin.clearAnimation();
        backMain.setVisibility(INVISIBLE);
        backLose.setVisibility(INVISIBLE);
        backWin.setVisibility(INVISIBLE);
        // A view rebound during a pick might otherwise leave IS_PLAYING set and block taps in
        // every game.
        if (holdsPlayLock) {
            holdsPlayLock = false;
            IS_PLAYING = false;
            lockList(false);
        }

        // Requires the ticket data to hold at least one combination; only the first is used.
        ThimblesItem item = mTicket.getData().getTicketCombinationList().get(0).getThimblesItem();
        thimbles.restore();
        thimbles.setState(item);
        top.setImageDrawable(CMSR.getDrawable(getContext(), item.getTop()));
        bottom.setImageDrawable(CMSR.getDrawable(getContext(), item.getBottom()));

        for (Thimble thimble : thimbles.thimbles) {
            thimble.setOnClickListener(null);
        }
    }

    /**
     * Does nothing while any game holds IS_PLAYING. Inside this method, position is the tapped
     * thimble's index and shadows the field; lockList still sends the field.
     */
    @Override
    public void onThimbleClick(View view, int position) {
        if (!IS_PLAYING) {
            IS_PLAYING = true;
            holdsPlayLock = true;
            lockList(true);
            // mState is set directly, without setState, so the backgrounds and barcode are left as
            // they are.
            mState = 1;
            if (mListener != null) {
                mListener.onThimblesEvent(ThimblesEvent.START, position);
            }
            if (viewState != null){
                viewState.thimblesState[position] = 1;
            }
            ((Thimble) view).start();
        }
    }

    /**
     * Broadcasts to the fragment action with action 1 to lock or 2 to unlock, plus this game's
     * position. A lock taken in onThimbleClick is released at the end of the reveal or by
     * restore().
     */
    private void lockList(boolean lock) {
        Intent intent = new Intent("ru.evtetra.mobile.fragments.ThimblesFragment");
        if (lock) {
            intent.putExtra("action", 1);
        } else {
            intent.putExtra("action", 2);
        }
        intent.putExtra("position", position);
        getContext().sendBroadcast(intent);
    }

    /**
     * Encodes the first combination's barcode into a bitmap only in state 0 with a stored ticket;
     * in other states the previous image stays. The isTablet resource flag is passed through to
     * the encoder.
     */
    private void setBarcode() {
        boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
        if (mTicket != null && mState == 0) {
            barcode = BarcodeHelper.engodeToBitmap(String.valueOf(mTicket.getData().getTicketCombinationList().get(0).getBarCode()), GameType.getBarcodeColor(GameType.NAPERSTKI), isTablet, 100, 10, 10);
            imgBarcode.setImageBitmap(barcode);
        }
    }

    /**
     * Maps the outcome to the win or lose sound resource id and hands it to Player.
     */
    private void playSound(boolean win) {
        int prefId;
        if (win) {
            prefId = R.string.cms_naperstki_sound_win;
        } else {
            prefId = R.string.cms_naperstki_sound_lose;
        }
        Player.play(getContext(), prefId);
    }
}
