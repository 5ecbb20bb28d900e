/*
 * Runs an animated ticket game: a front face with a barcode and play button, a play face where a
 * looping beam sweeps down to reveal a map, then target outlines, then four targets, and win or
 * lose faces. Pressing play takes a lock held in a static flag and broadcasts a list lock, flips
 * to the play face and starts the beam. Each beam repeat moves the play mode forward until touch
 * is enabled. Outside calls to setState pick the visible face from a state number and a prize
 * result, and restore resets a reused view using the target cells kept in a ViewState. A touch
 * near a target runs the light ripple and card flips, tells the listener about a win or loss, and
 * frees the lock.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.animations.FlipAnimation;
import ru.evtetra.mobile.animations.ResponsiveTranslateAnimation;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.SerializablePoint;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.BarcodeHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;

/**
 * The root layout's children are inflated into this view by init; only the two- and three-argument
 * constructors call init, so inflating from XML goes through them.
 */
public class SeaFight extends RelativeLayout {

    /**
     * Static, so it is shared by every SeaFight in the process. While one instance has started and
     * not finished a round, clicks on play in any other instance are ignored. It is cleared when a
     * target is released, or when the instance that set it is restored.
     */
    public static boolean IS_PLAYING = false;
    /**
     * Play modes are stepped by beam repeats: MAP reveals the map, OBJECT_ALPHA reveals the target
     * outlines (dummies) and MANUAL reveals the real targets and then hands control to touch.
     */
    private static final int PLAY_MODE_MAP = 0;
    private static final int PLAY_MODE_MANUAL = 2;
    private static final int PLAY_MODE_OBJECT_ALPHA = 3;
    /**
     * Both grid constants are static and in pixels; calcConst recomputes them from whichever
     * instance was measured last. restore treats a LEFT_OFFSET of 0 as not yet computed.
     */
    private static int LEFT_OFFSET;
    private static int CELL_WIDTH;

    /**
     * Display density, used to turn the 50 dp touch radius into pixels.
     */
    private float density;
    /**
     * Sent in the lock broadcast so the receiver knows which item started a round.
     */
    private int position;

    private View root;

    /**
     * setState handles 0 front face, 1 scanning, 2 win face, 3 choose a target and 4 lose face.
     */
    private int state;
    private int playMode;

    private TextView label;
    private TextView prize;
    private ImageView imgBarcode;
    private Bitmap barcode;
    private ImageView winLabal;
    private ImageView loseLabel;
    private ImageView mainBack;
    /**
     * Ten views that grow and fade out from the chosen target; they are placed with top/left
     * padding.
     */
    private View[] lights;
    private View main;
    private View play;
    private View backPlay;
    private ImageView backPlayBG;
    private ImageView backPlayGrid;
    private ImageView beam;
    private ImageView selectedBack;
    /**
     * Targets and their dummies are full-size views placed on the grid by top/left padding, so the
     * same index shares a cell; dummies show the outline image.
     */
    private RevealView[] targets;
    private RevealView[] targetDummies;
    private RevealView map;
    private View backWin;
    private View backLose;

    private GameType gameType;

    private Ticket mTicket;

    private OnSeaFightListener mListener;

    /**
     * The running beam animation, or null when none runs; restore cancels it and sets it back to
     * null.
     */
    private ResponsiveTranslateAnimation scanning;
    /**
     * Once true, OBJECT_ALPHA transforms stop moving the dummies' reveal offsets, so after the
     * first outline pass they stay as they are.
     */
    private boolean firstAlphaPassed = false;
    /**
     * Set by setState(3) while a round runs; the next OBJECT_ALPHA repeat then moves to MANUAL.
     */
    private boolean passToManual = false;

    /**
     * Drawable resource ids for every face; read in restore, on touch and in the final animation.
     */
    private DrawableCache mode;

    /**
     * Holds the four chosen grid cells, so a reused view puts its targets back in the same places.
     */
    private ViewState viewState;
    private MomentaryResult mResult;
    /**
     * True from the play click until restore; while set, setState leaves target visibility and
     * reveal rects alone, and state 3 waits for the running beam.
     */
    private boolean isPlayClicked;
    /**
     * Records that this instance set IS_PLAYING, so restore only clears a lock that this view
     * took.
     */
    private boolean holdsPlayLock;

    public SeaFight(Context context) {
        super(context);
    }

    public SeaFight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SeaFight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnSeaEventListener(OnSeaFightListener listener) {
        mListener = listener;
    }

    /**
     * Inflates the layout into this view, then looks up every child it animates; the index order
     * of targets, dummies and lights fixes which grid cell and which stagger each one gets.
     */
    private void init(AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        playMode = PLAY_MODE_MAP;
        gameType = GameType.TOCHNO;
        final View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.seafight, this, true);
        ((RelativeLayout) rootLayout).setClipChildren(false);
        this.setClipChildren(false);
        state = 0;
        mTicket = null;
        // Measured width is unknown until the first draw, so calcConst runs in a one-time pre-draw
        // hook that removes itself and returns true to let the draw go on.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                calcConst();
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mainBack = (ImageView) rootLayout.findViewById(R.id.imgBack);
        main = rootLayout.findViewById(R.id.main);
        play = rootLayout.findViewById(R.id.play);
        play.setOnClickListener(clickListener);
        backPlay = rootLayout.findViewById(R.id.back_play);
        backWin = rootLayout.findViewById(R.id.win_back);
        backLose = rootLayout.findViewById(R.id.lose_back);
        root = rootLayout.findViewById(R.id.root);
        prize = (TextView) rootLayout.findViewById(R.id.prize);
        label = (TextView) rootLayout.findViewById(R.id.label);
        imgBarcode = (ImageView) rootLayout.findViewById(R.id.imgBarCode);
        map = (RevealView) rootLayout.findViewById(R.id.map);
        beam = (ImageView) rootLayout.findViewById(R.id.beam);
        selectedBack = (ImageView) rootLayout.findViewById(R.id.selected_back);
        backPlayBG = (ImageView) rootLayout.findViewById(R.id.back_play_bg);
        backPlayGrid = (ImageView) rootLayout.findViewById(R.id.back_play_grid);
        winLabal = (ImageView) rootLayout.findViewById(R.id.win_label);
        loseLabel = (ImageView) rootLayout.findViewById(R.id.lose_label);
        targets = new RevealView[4];
        targets[0] = (RevealView) rootLayout.findViewById(R.id.target1);
        targets[1] = (RevealView) rootLayout.findViewById(R.id.target2);
        targets[2] = (RevealView) rootLayout.findViewById(R.id.target3);
        targets[3] = (RevealView) rootLayout.findViewById(R.id.target4);
        targetDummies = new RevealView[4];
        targetDummies[0] = (RevealView) rootLayout.findViewById(R.id.target_dummy1);
        targetDummies[1] = (RevealView) rootLayout.findViewById(R.id.target_dummy2);
        targetDummies[2] = (RevealView) rootLayout.findViewById(R.id.target_dummy3);
        targetDummies[3] = (RevealView) rootLayout.findViewById(R.id.target_dummy4);
        lights = new View[10];
        lights[0] = rootLayout.findViewById(R.id.light1);
        lights[1] = rootLayout.findViewById(R.id.light2);
        lights[2] = rootLayout.findViewById(R.id.light3);
        lights[3] = rootLayout.findViewById(R.id.light4);
        lights[4] = rootLayout.findViewById(R.id.light5);
        lights[5] = rootLayout.findViewById(R.id.light6);
        lights[6] = rootLayout.findViewById(R.id.light7);
        lights[7] = rootLayout.findViewById(R.id.light8);
        lights[8] = rootLayout.findViewById(R.id.light9);
        lights[9] = rootLayout.findViewById(R.id.light10);
    }

    /**
     * Stores the state plus the ticket and result when they are non-null (null keeps the earlier
     * one), refreshes the barcode, shows the face for the state and sets the play mode, then,
     * unless a round began here, resets the targets for that mode. Example: setState(3, null, r)
     * with no play click gives MANUAL, touch on, targets visible and dummies hidden.
     */
    public void setState(int state, Ticket ticket, MomentaryResult result) {
        this.state = state;
        if (ticket != null) {
            mTicket = ticket;
        }
        if (result != null) {
            mResult = result;
        }
        setBarcode();
        // True by default so outline transforms leave the dummies alone; only state 0 clears it to
        // allow a fresh outline sweep.
        firstAlphaPassed = true;
        switch (state) {
            case 0:
                main.setVisibility(VISIBLE);
                map.setVisibility(INVISIBLE);
                play.setOnClickListener(clickListener);
                backPlay.setVisibility(INVISIBLE);
                backWin.setVisibility(INVISIBLE);
                backLose.setVisibility(INVISIBLE);
                playMode = PLAY_MODE_MAP;
                firstAlphaPassed = false;
                label.setText("СКАНИРОВАНИЕ");
                break;

            case 1:
                main.setVisibility(INVISIBLE);
                backPlay.setVisibility(VISIBLE);
                backWin.setVisibility(INVISIBLE);
                backLose.setVisibility(INVISIBLE);
                playMode = PLAY_MODE_OBJECT_ALPHA;
                // Starts a beam only when none is running, so repeated state 1 calls do not stack
                // animations.
                if (scanning == null) {
                    startScanning();
                }
                break;

            case 2:
                setOnTouchListener(null);
                main.setVisibility(INVISIBLE);
                backPlay.setVisibility(INVISIBLE);
                backWin.setVisibility(VISIBLE);
                backLose.setVisibility(INVISIBLE);
                if (mResult != null) {
                    prize.setText(NumberFormatter.formatMoney("%,d",mResult.getPrize()));
                }
                break;
            case 3:
                main.setVisibility(INVISIBLE);
                backPlay.setVisibility(VISIBLE);
                backWin.setVisibility(INVISIBLE);
                backLose.setVisibility(INVISIBLE);
                // Without a play click here the view jumps straight to choosing a target.
                // Otherwise the running beam should reach MANUAL itself: passToManual makes the
                // next outline repeat switch over, and while still in MAP the outline pass is
                // allowed to animate first.
                if (!isPlayClicked) {
                    playMode = PLAY_MODE_MANUAL;
                    setOnTouchListener(touchListener);
                    label.setText("ВЫБЕРИТЕ ЦЕЛЬ");
                    label.setVisibility(VISIBLE);
                } else {
                    if (playMode == PLAY_MODE_MAP) {
                        firstAlphaPassed = false;
                    }
                    passToManual = true;
                }
                break;
            case 4:
                setOnTouchListener(null);
                main.setVisibility(INVISIBLE);
                backPlay.setVisibility(INVISIBLE);
                backWin.setVisibility(INVISIBLE);
                backLose.setVisibility(VISIBLE);
                break;
        }
        // Skipped during a round begun here, so reveal progress that the beam has drawn is not
        // wiped mid-sweep.
        if (!isPlayClicked) {
            switch (playMode) {
                case PLAY_MODE_MAP:
                    for (int i = 0; i < 4; i++) {
                        targets[i].resetRect();
                        targetDummies[i].resetRect();
                        targets[i].setVisibility(INVISIBLE);
                        targetDummies[i].setVisibility(INVISIBLE);
                    }
                    break;
                case PLAY_MODE_MANUAL:
                    for (int i = 0; i < 4; i++) {
                        targets[i].resetRect();
                        targetDummies[i].resetRect();
                        targets[i].setVisibility(VISIBLE);
                        targetDummies[i].setVisibility(INVISIBLE);
                    }
                    break;
                case PLAY_MODE_OBJECT_ALPHA:
                    for (int i = 0; i < 4; i++) {
                        targets[i].resetRect();
                        targetDummies[i].resetRect();
                        targets[i].setVisibility(INVISIBLE);
                        targetDummies[i].setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Rebinds the view, which may be reused, to a stored ViewState and ticket. It stops any beam,
     * detaching the transform listener first so no more offsets are applied, computes the
     * constants if needed, clears animations, hides the highlight, frees a lock this view holds,
     * re-places the targets, hides the lights and reloads every drawable from mode.
     */
    public void restore(ViewState viewState, Ticket ticket) {
        this.viewState = viewState;
        mTicket = ticket;
        if (scanning != null) {
            scanning.setOnTransformListener(null);
            scanning.cancel();
            scanning = null;
        }
        if (LEFT_OFFSET == 0) {
            calcConst();
        }
        root.clearAnimation();
        beam.clearAnimation();
        beam.setVisibility(INVISIBLE);
        // An instant horizontal scale to zero keeps the selection highlight hidden until the final
        // animation scales it back in.
        selectedBack.startAnimation(new ABuilder().sa(1, 0, 1, 1, 0, 0, 0, 0).dur(0).get());
        if (holdsPlayLock) {
            holdsPlayLock = false;
            IS_PLAYING = false;
            lockList(false);
        }
        isPlayClicked = false;
        // placeTargets works on the next layout pass, not right away.
        placeTargets();
        passToManual = false;
        for (int i = 0; i < 10; i++) {
            // Lights are placed by padding in startFinalAnimation, so padding goes back to zero
            // here.
            lights[i].setPadding(0, 0, 0, 0);
            lights[i].setVisibility(INVISIBLE);
        }
        mainBack.setImageDrawable(CMSR.getDrawable(getContext(), mode.mainBack));
        backPlayBG.setImageDrawable(CMSR.getDrawable(getContext(), mode.playBack));
        backPlayGrid.setImageDrawable(CMSR.getDrawable(getContext(), mode.playGrid));
        beam.setImageDrawable(CMSR.getDrawable(getContext(), mode.beam));
        map.setImageDrawable(CMSR.getDrawable(getContext(), mode.map));
        loseLabel.setImageDrawable(CMSR.getDrawable(getContext(), mode.resultLose));
        winLabal.setImageDrawable(CMSR.getDrawable(getContext(), mode.resultWin));
        for (int i = 0; i < 4; i++) {
            targets[i].setImageDrawable(CMSR.getDrawable(getContext(), mode.target));
            targetDummies[i].setImageDrawable(CMSR.getDrawable(getContext(), mode.targetAlpha));
        }
    }

    /**
     * Only the play button is handled. The static IS_PLAYING check lets just one instance per
     * process start a round; this one marks itself owner, drops its click listener so a second tap
     * does nothing, then flips from the front to the play face over 500 ms before starting the
     * beam.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play:
                    if (!IS_PLAYING) {
                        lockList(true);
                        IS_PLAYING = true;
                        holdsPlayLock = true;
                        isPlayClicked = true;
                        play.setOnClickListener(null);
                        if (mListener != null) {
                            mListener.onSeaEvent(SeaEvent.START);
                        }
                        root.startAnimation(new ABuilder(new FlipAnimation(main, backPlay)).
                                dur(500).lis(new AListener() {
                            @Override
                            public void onEnd(Animation animation) {
                                startScanning();
                            }
                        }).get());
                    }
                    break;
            }
        }
    };

    /**
     * On ACTION_DOWN picks the target whose centre is nearest the touch; on ACTION_UP or
     * ACTION_CANCEL commits that target.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        // Kept from down to up so the up event commits the target that was pressed; it stays set
        // between gestures.
        private RevealView touchedView;
        private int touchedIndex;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int finalIndex = 0;
                    // Starting value larger than any on-screen distance, so the first target
                    // always replaces it.
                    int minDistance = 100000;
                    for (int i = 0; i < 4; i++) {
                        // Each target's image starts at its padding, so its centre is padding plus
                        // half of what is left. Example: left padding 100 and width 300 give
                        // centreX = 100 + 200 / 2 = 200.
                        int centerX = targets[i].getPaddingLeft() + (targets[i].getMeasuredWidth() -
                                targets[i].getPaddingLeft()) / 2;
                        int centerY = targets[i].getPaddingTop() + (targets[i].getMeasuredHeight() -
                                targets[i].getPaddingTop()) / 2;
                        int distance = (int) Math.sqrt((centerX - x) * (centerX - x) + (
                                centerY - y) * (centerY - y));
                        if (distance < minDistance) {
                            minDistance = distance;
                            finalIndex = i;
                        }
                    }
                    // A touch counts only within 50 dp of a centre, e.g. 100 px at density 2.
                    // Returning false on a miss means the rest of that gesture is not sent here,
                    // so no up event commits.
                    if (minDistance < 50 * density) {
                        touchedView = targets[finalIndex];
                        touchedIndex = finalIndex;
                        touchedView.setImageDrawable(CMSR.getDrawable(getContext(), mode.targetPressed));
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The touch listener is removed first so a second tap cannot start another
                    // final animation; then the sound, the listener callback with the ticket and
                    // the lock release follow in that order.
                    if (touchedView != null) {
                        setOnTouchListener(null);
                        startFinalAnimation(touchedView, touchedIndex);
                        if (mResult != null) {
                            if (mResult.getPrize() > 0) {
                                playSound(true);
                            }
                        }
                        if (mListener != null) {
                            if (mResult.getPrize() > 0) {
                                prize.setText(NumberFormatter.formatMoney("%,d",mResult.getPrize()));
                                mListener.onSeaPassed(SeaEvent.PASSED_TO_WIN, mTicket);
                            } else {
                                mListener.onSeaPassed(SeaEvent.PASSED_TO_LOSE, mTicket);
                            }
                        }
                        IS_PLAYING = false;
                        holdsPlayLock = false;
                        lockList(false);
                    }
                    break;
                default:

            }
            // Stops a parent such as a scrolling list from taking over the gesture while a target
            // is being chosen.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };

    /**
     * Broadcasts action 1 with this view's position to lock, or action 2 with position -1 to
     * unlock; any receiver registered for this action string handles it.
     */
    private void lockList(boolean lockList) {
        Intent intent = new Intent("ru.evtetra.mobile.fragments.TochnoFragment");
        if (lockList) {
            intent.putExtra("action", 1);
        } else {
            intent.putExtra("action", 2);
        }
        intent.putExtra("position", lockList ? position : -1);
        getContext().sendBroadcast(intent);
    }

    /**
     * First fills imagesOrder: the chosen index gets a win image on a prize or the pressed-lose
     * image otherwise. On a prize the first other target also gets a win image and the rest
     * targetLose; on no prize the first other gets pressed-lose and the rest win images. Example:
     * startIndex 2, prize 0 gives [pressed-lose, win, pressed-lose, win].
     */
    private void startFinalAnimation(final RevealView startView, final int startIndex) {
        final int[] imagesOrder = new int[4];
        int winPoints = 0;
        int losePoints = 0;
        for (int i = 0; i < 4; i++) {
            if (i == startIndex) {
                int width = startView.getMeasuredWidth() - startView.getPaddingLeft();
                int height = startView.getMeasuredHeight() - startView.getPaddingTop();
                // Pads the highlight so that its centre sits on the chosen target's centre.
                int dx = startView.getPaddingLeft() + width / 2 - selectedBack.getMeasuredWidth() / 2;
                int dy = startView.getPaddingTop() + height / 2 - selectedBack.getMeasuredHeight() / 2;
                selectedBack.setPadding(dx, dy, 0, 0);
                if (mResult.getPrize() > 0) {
                    imagesOrder[i] = mode.getTargetWin();
                } else {
                    imagesOrder[i] = mode.targetLosePressed;
                }
            } else {
                if (mResult.getPrize() > 0 && winPoints == 0) {
                    imagesOrder[i] = mode.getTargetWin();
                    winPoints ++;
                } else if (mResult.getPrize() > 0) {
                    imagesOrder[i] = mode.targetLose;
                }
                if (mResult.getPrize() == 0 && losePoints == 0) {
                    imagesOrder[i] = mode.targetLosePressed;
                    losePoints ++;
                } else if (mResult.getPrize() == 0){
                    imagesOrder[i] = mode.getTargetWin();
                }
            }
        }
        int width = startView.getMeasuredWidth() - startView.getPaddingLeft();
        int height = startView.getMeasuredHeight() - startView.getPaddingTop();
        // Lights are padded to centre on the chosen target and scale about that same centre.
        int dx = startView.getPaddingLeft() + width / 2 - lights[0].getMeasuredWidth() / 2;
        int dy = startView.getPaddingTop() + height / 2 - lights[0].getMeasuredHeight() / 2;
        int pivotX = startView.getPaddingLeft() + width / 2;
        int pivotY = startView.getPaddingTop() + height / 2;
        // Each light fades from 1 to 0 while scaling from 1 to 10 over 1500 ms, starting 200 ms
        // after the one before, so the ten ripples span 3300 ms.
        for (int i = 0; i < 10; i++) {
            final int finalI = i;
            lights[i].setPadding(dx, dy, 0, 0);
            new AnimationChain()
                    .add(new AnimPack(lights[i], new ABuilder()
                            .set(new Animation[]{new ABuilder()
                                            .aa(1, 0)
                                            .get(),
                                    new ABuilder()
                                            .sa(1, 10, 1, 10, 0, pivotX, 0, pivotY)
                                            .fA(false)
                                            .get()})
                            .dur(1500)
                            .stOff(i * 200),
                            new AListener() {
                                @Override
                                public void onEnd(Animation animation) {
                                    lights[finalI].setVisibility(INVISIBLE);
                                    // When the sixth light ends (1000 + 1500 = 2500 ms), each
                                    // target squashes to zero width in 300 ms, staggered by 100
                                    // ms, swaps to its image from imagesOrder and widens back.
                                    if (finalI == 5) {
                                        for (int i = 0; i < 4; i++) {
                                            final int finalI1 = i;
                                            int pivotX = targets[i].getPaddingLeft() + (targets[i].getMeasuredWidth() -
                                                    targets[i].getPaddingLeft()) / 2;
                                            int pivotY = targets[i].getPaddingTop() + (targets[i].getMeasuredHeight() -
                                                    targets[i].getPaddingTop()) / 2;
                                            new AnimationChain()
                                                    .add(new AnimPack(targets[i],
                                                            new ABuilder()
                                                                    .sa(1, 0, 1, 1, 0, pivotX, 0, pivotY)
                                                                    .stOff(i * 100)
                                                                    .dur(300),
                                                            new AListener() {
                                                                @Override
                                                                public void onEnd(Animation animation) {
                                                                    targets[finalI1].setImageDrawable(CMSR.
                                                                            getDrawable(getContext(), imagesOrder[finalI1]));
                                                                    // Only the chosen target changes the label: it shows
                                                                    // the hit text on a prize and is hidden otherwise.
                                                                    if (targets[finalI1].equals(startView)) {
                                                                        if (mResult.getPrize() > 0) {
                                                                            label.setText("ЦЕЛЬ ПОРАЖЕНА");
                                                                        } else {
                                                                            label.setVisibility(GONE);
                                                                        }
                                                                    }
                                                                    // The highlight behind the chosen target uses one of
                                                                    // two drawables picked by the prize and widens in
                                                                    // over 300 ms.
                                                                    if (finalI1 == startIndex) {
                                                                        if (mResult.getPrize() > 0) {
                                                                            selectedBack.setImageDrawable(CMSR.
                                                                                    getDrawable(getContext(), R.string.cms_g_s));
                                                                        } else {
                                                                            selectedBack.setImageDrawable(CMSR.
                                                                                    getDrawable(getContext(), R.string.cms_r_s));
                                                                        }
                                                                        selectedBack.startAnimation(
                                                                                new ABuilder()
                                                                                        .sa(0, 1, 1, 1, 0, pivotX, 0, pivotY)
                                                                                        .dur(300)
                                                                                        .get()
                                                                        );
                                                                    }
                                                                }
                                                            })
                                            )
                                                    .add(new AnimPack(targets[i],
                                                                    new ABuilder()
                                                                            .sa(0, 1, 1, 1, 0, pivotX, 0, pivotY)
                                                                            .dur(300),
                                                                    i < 3 ? null : new AListener() {
                                                                        // Only the last target (index 3) gets this listener;
                                                                        // 1 s after it widens back, the root flips from the
                                                                        // play face to the win or lose face.
                                                                        @Override
                                                                        public void onEnd(Animation animation) {
                                                                            getHandler().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    root.startAnimation(
                                                                                            new ABuilder(
                                                                                                    new FlipAnimation(backPlay, mResult.getPrize() > 0 ? backWin : backLose)
                                                                                            )
                                                                                                    .dur(500).get()
                                                                                    );
                                                                                }
                                                                            }, 1000);
                                                                        }
                                                                    }
                                                            )
                                            ).start();
                                        }
                                    }
                                }
                            }

                    )).start();
        }
    }

    /**
     * LEFT_OFFSET is read as hundred-thousandths of the measured width and CELL_WIDTH is 15.075%
     * of it. Example: width 1000 and a resource of 12000 give LEFT_OFFSET 120 and CELL_WIDTH 151
     * (150.75 rounded).
     */
    private void calcConst() {
        LEFT_OFFSET =  Math.round((float)getResources().getInteger(R.integer.tochno_left_offset) / 100_000f * getMeasuredWidth());
        CELL_WIDTH = (int) Math.round(0.15075 * getMeasuredWidth());
    }

    /**
     * Moves the beam from one beam height above the top to the bottom of this view in 1500 ms,
     * repeating forever. Each frame passes the beam's bottom edge to whatever the current mode
     * reveals, and each repeat moves the mode forward: MAP to OBJECT_ALPHA, OBJECT_ALPHA to MANUAL
     * once passToManual is set, and MANUAL stops the beam.
     */
    private void startScanning() {
        scanning = (ResponsiveTranslateAnimation)new ABuilder(new ResponsiveTranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, -beam.getMeasuredHeight(),
                Animation.ABSOLUTE, getMeasuredHeight() == 0 ? 0 : getMeasuredHeight()))
                .repC(Animation.INFINITE)
                .dur(1500)
                .get();
        scanning.setOnTransformListener(new ResponsiveTranslateAnimation.OnTransformListener() {
            @Override
            public void onTransform(float time, Transformation t) {
                float[] values = new float[9];
                t.getMatrix().getValues(values);
                // MTRANS_Y is the beam's current vertical shift; adding its height gives the y of
                // its bottom edge, used as the reveal line.
                if (playMode == PLAY_MODE_MAP) {
                    map.setOffset(values[Matrix.MTRANS_Y] + beam.getMeasuredHeight());
                } else if (playMode == PLAY_MODE_OBJECT_ALPHA) {
                    if (!firstAlphaPassed) {
                        for (RevealView view : targetDummies) {
                            view.setOffset(values[Matrix.MTRANS_Y] + beam.getMeasuredHeight());
                        }
                    }
                } else if (playMode == PLAY_MODE_MANUAL) {
                    for (RevealView view : targets) {
                        view.setOffset(values[Matrix.MTRANS_Y] + beam.getMeasuredHeight());
                    }
                }
            }
        });
        scanning.setAnimationListener(new AListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                switch (playMode) {
                    case PLAY_MODE_MANUAL:
                        if (scanning != null) {
                            // After the MANUAL sweep the beam stops, touch turns on and the
                            // outlines are hidden, leaving only the revealed targets.
                            scanning.cancel();
                        }
                        setOnTouchListener(touchListener);
                        beam.setVisibility(GONE);
                        for (int i = 0; i < 4; i++) {
                            targetDummies[i].setVisibility(INVISIBLE);
                        }
                        label.setText("ВЫБЕРИТЕ ЦЕЛЬ");
                        break;
                    case PLAY_MODE_MAP:
                        playMode = PLAY_MODE_OBJECT_ALPHA;
                        break;
                    case PLAY_MODE_OBJECT_ALPHA:
                        firstAlphaPassed = true;
                        if (passToManual) {
                            playMode = PLAY_MODE_MANUAL;
                        }
                        break;
                }
            }

            @Override
            public void onEnd(Animation animation) {
                // Detaching the transform listener on end keeps a cancelled beam from moving
                // reveal offsets any further.
                if (scanning != null) {
                    scanning.setOnTransformListener(null);
                }
            }
        });
        beam.startAnimation(scanning);
    }

    /**
     * On the next layout pass, recomputes the constants and either picks four new cells or reuses
     * viewState.points. Each target and its dummy get padding x * CELL_WIDTH + LEFT_OFFSET / 2
     * (integer division). Example: cell (2,3), CELL_WIDTH 151 and LEFT_OFFSET 120 give padding
     * (362, 513).
     */
    private void placeTargets() {
        targets[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calcConst();
                if (viewState.points == null) {
                    // Pick four cells of a 5x5 grid so that no two of them touch
                    Random r = new Random();
                    ArrayList<SerializablePoint> points = new ArrayList<>();
                    ArrayList<SerializablePoint> finalList = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            points.add(new SerializablePoint(i, j));
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        // If the picks block every free cell before four are chosen, placement
                        // starts again through a new layout listener.
                        if (points.size() == 0) {
                            placeTargets();
                            return;
                        }
                        int pointPosition = r.nextInt(points.size());
                        SerializablePoint newPoint = points.get(pointPosition);
                        finalList.add(i, newPoint);
                        // Removing by value depends on SerializablePoint's equals; picking (0,0)
                        // drops (0,0), (1,0), (0,1) and (1,1), leaving 21 cells.
                        points.remove(newPoint);
                        points.remove(new SerializablePoint(newPoint.x - 1, newPoint.y - 1));
                        points.remove(new SerializablePoint(newPoint.x, newPoint.y - 1));
                        points.remove(new SerializablePoint(newPoint.x + 1, newPoint.y - 1));
                        points.remove(new SerializablePoint(newPoint.x - 1, newPoint.y));
                        points.remove(new SerializablePoint(newPoint.x, newPoint.y));
                        points.remove(new SerializablePoint(newPoint.x + 1, newPoint.y));
                        points.remove(new SerializablePoint(newPoint.x - 1, newPoint.y + 1));
                        points.remove(new SerializablePoint(newPoint.x, newPoint.y + 1));
                        points.remove(new SerializablePoint(newPoint.x + 1, newPoint.y + 1));
                        targets[i].setPadding(
                                Math.round(newPoint.x * CELL_WIDTH + LEFT_OFFSET / 2), Math.round(newPoint.y * CELL_WIDTH + LEFT_OFFSET / 2), 0, 0
                        );
                        targetDummies[i].setPadding(
                                Math.round(newPoint.x * CELL_WIDTH + LEFT_OFFSET / 2), Math.round(newPoint.y * CELL_WIDTH + LEFT_OFFSET / 2), 0, 0
                        );
                    }
                    // Saved so later restores put the targets back in the same cells.
                    viewState.points = finalList;
                } else {
                    for (int i = 0; i < 4; i++) {
                        SerializablePoint newPoint = viewState.points.get(i);
                        targets[i].setPadding(
                                Math.round(newPoint.x * CELL_WIDTH + LEFT_OFFSET / 2), Math.round(newPoint.y * CELL_WIDTH + LEFT_OFFSET / 2), 0, 0
                        );
                        targetDummies[i].setPadding(
                                Math.round(newPoint.x * CELL_WIDTH + LEFT_OFFSET / 2), Math.round(newPoint.y * CELL_WIDTH + LEFT_OFFSET / 2), 0, 0
                        );
                    }
                }
                // The removal method was renamed in API 16, so older devices call the deprecated
                // name.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    targets[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    targets[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Builds the barcode only on the front face with a ticket set, encoding the first
     * combination's barcode number in the game type's colour.
     */
    private void setBarcode() {
        if (mTicket != null && state == 0) {
            barcode = BarcodeHelper.engodeToBitmap(String.valueOf(mTicket.getData().getTicketCombinationList().get(0).getBarCode()),
                    GameType.getBarcodeColor(gameType), false, 100, 10, 10);
            imgBarcode.setImageBitmap(barcode);
        }
    }

    /**
     * Only the win sound exists; passing false plays nothing.
     */
    private void playSound(boolean winSound) {
        if (winSound) {
            int soundId = R.string.cms_tochno_sound_win;
            Player.play(getContext(), soundId);
        }
    }

    /**
     * START is sent on the play click; the PASSED values are sent with the ticket once a target is
     * committed.
     */
    public enum SeaEvent {
        START,
        PASSED_TO_WIN,
        PASSED_TO_LOSE
    }

    public interface OnSeaFightListener {
        void onSeaEvent(SeaEvent event);
        void onSeaPassed(SeaEvent event, Ticket ticket);
    }

    /**
     * Holds the drawable resource ids for every face and target state, each passed to
     * CMSR.getDrawable.
     */
    private enum DrawableCache {
        ;

        public int mainBack;
        public int playBack;
        public int playGrid;
        public int beam;
        public int target;
        public int targetAlpha;
        public int targetPressed;
        public int targetLose;
        public int targetLosePressed;
        public int map;
        public int resultWin;
        public int resultLose;

        DrawableCache(int mainBack, int playBack, int playGrid, int beam,
                      int target, int targetAlpha, int targetPressed, int targetLose,
                      int targetLosePressed, int map, int resultWin, int resultLose) {
            this.mainBack = mainBack;
            this.playBack = playBack;
            this.playGrid = playGrid;
            this.beam = beam;
            this.target = target;
            this.targetAlpha = targetAlpha;
            this.targetPressed = targetPressed;
            this.targetLose = targetLose;
            this.targetLosePressed = targetLosePressed;
            this.map = map;
            this.resultWin = resultWin;
            this.resultLose = resultLose;
        }

        /**
         * Picks one of the four slots of a local array at random, using a new Random on each call.
         */
        public int getTargetWin() {
            Random r = new Random();
            int[] ids = new int[4];
            return ids[r.nextInt(4)];
        }
    }
}
