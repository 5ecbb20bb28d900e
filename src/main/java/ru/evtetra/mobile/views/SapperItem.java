/*
 * Draws one row of a two-cell game: each cell has a mine, body, handle, ring and line view, and a
 * shared text shows the row's prize. After init() inflates the layout, callers either jump
 * straight to a look with setState or animate between looks with passToActive, onStartPlaying,
 * passToNext, passToWin and passToLose, and restore() puts the waiting look back. The row must sit
 * in a LinearLayout, since its weight (1 when waiting, 3 when active) is what grows and shrinks
 * it. passToActive, passToWin and passToLose report their end through OnSapperItemEventListener,
 * and blink() flashes colours that subclasses can change by overriding the colour getters.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.animations.ColorAnimation;
import ru.evtetra.mobile.animations.ResponsiveAnimation;

public class SapperItem extends RelativeLayout {

    /**
     * Values for setState; the switch there handles all eleven, and any other value leaves the
     * views as they are.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PLAYED = 2;
    public static final int STATE_RESULT = 3;
    public static final int STATE_RESULT_WIN = 4;
    public static final int STATE_RESULT_LOSE = 5;
    public static final int STATE_RESULT_WIN_SELECTED = 6;
    public static final int STATE_TICKET_TOP = 7;
    public static final int STATE_TICKET_CENTER = 8;
    public static final int STATE_TICKET_BOTTOM = 9;
    public static final int STATE_PLAYING = 10;


    /**
     * Row index set by setPosition, which also derives the prize from it, with 0 giving the
     * largest.
     */
    protected int position;
    protected String prize;
    /**
     * mines, lines, bodies, handles, rings and text stay null until init() runs, so every other
     * method needs init() to have been called first.
     */
    protected View[] mines;
    protected View[] lines;
    protected ImageView[] bodies;
    private ImageView[] handles;

    private ImageView[] rings;

    protected TextView text;

    /**
     * Pixels per dp, read in init(); it scales the 40 dp mine padding and the 50 dp offset in
     * onStartPlaying.
     */
    protected float density;

    /**
     * Receives the end events of passToActive, passToWin and passToLose; it may be null, and each
     * call site checks before using it.
     */
    protected OnSapperItemEventListener mListener;

    /**
     * None of the constructors inflate the layout or fill the view arrays; the owner must call
     * init() after building the view.
     */
    public SapperItem(Context context) {
        super(context);
    }

    public SapperItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

    }

    public SapperItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates item_sapper_ticket as children of this view and looks up the two views of each
     * kind; clipping is turned off so children drawn or animated past the row's bounds stay
     * visible.
     */
    public void init() {

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        View rootContainer = LayoutInflater.from(getContext()).inflate(R.layout.item_sapper_ticket, this, true);
        setClipChildren(false);

        mines = new View[]{rootContainer.findViewById(R.id.sapper_mine1), rootContainer.findViewById(R.id.sapper_mine2)};
        // Like the mines and lines, bodies, handles and rings hold two views from the layout, one
        // per cell, as every loop here indexes 0 and 1.
        bodies = new ImageView[]{(ImageView) rootContainer.findViewById(R.id.sapper_body1), (ImageView) rootContainer.findViewById(R.id.sapper_body2)};
        handles = new ImageView[]{(ImageView) rootContainer.findViewById(R.id.sapper_handle1), (ImageView) rootContainer.findViewById(R.id.sapper_handle2)};
        rings = new ImageView[]{(ImageView) rootContainer.findViewById(R.id.sapper_ring1), (ImageView) rootContainer.findViewById(R.id.sapper_ring2)};
        lines = new View[]{rootContainer.findViewById(R.id.sapper_line1), rootContainer.findViewById(R.id.sapper_line2)};
        text = (TextView) rootContainer.findViewById(R.id.sapper_text);
    }

    /**
     * Applies a look at once, without a transition. win is read only by STATE_PLAYING, where it
     * indexes the handles, so there it must be 0 or 1 or the array access throws.
     */
    public void setState(int state, int win) {

        final int notClicked = 1 - win;

        switch (state) {
            case STATE_WAIT:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.VISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                text.setTypeface(null, Typeface.NORMAL);
                // getLayoutParams() is cast to LinearLayout.LayoutParams, so the row must already
                // have params from a LinearLayout parent; the weight set here is the row's share
                // of that parent's space.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.weight = 1.0f;
                setLayoutParams(params);
                break;
            case STATE_ACTIVE:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.VISIBLE);
                    handles[i].setVisibility(View.VISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                text.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) getLayoutParams();
                params2.weight = 3.0f;
                setLayoutParams(params2);
                break;
            // The played, result and ticket looks set no weight, so a row still at weight 3 keeps
            // its large size; they also all share the same mine padding.
            case STATE_PLAYED:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                text.setTypeface(null, Typeface.NORMAL);
                // Left padding on the first mine and right padding on the second, 40 dp each: at
                // density 2.0 that is 80 px. passToNext animates the padding up to this same
                // value.
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_RESULT:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(R.color.sapper_result_text));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                // Unlike the other result looks, this case also starts an animation on the whole
                // row, built with a duration of 0.
                ABuilder ab1 = new ABuilder().aa(0.5f, 0.5f);
                startAnimation(ab1.dur(0).get());
                break;
            case STATE_RESULT_WIN:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(R.color.sapper_green));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_RESULT_LOSE:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(R.color.evtetra_red_game));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_RESULT_WIN_SELECTED:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(R.color.sapper_green));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_TICKET_TOP:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(R.color.sapper_result_text));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_TICKET_CENTER:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(android.R.color.black));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_TICKET_BOTTOM:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(View.INVISIBLE);
                    rings[i].setVisibility(View.INVISIBLE);
                    handles[i].setVisibility(View.INVISIBLE);
                    bodies[i].setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(android.R.color.black));
                mines[0].setPadding((int) (density * 40), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40), 0);
                break;
            case STATE_PLAYING:
                // Touches only handles[win]: its animation goes from 0 to 359 about the
                // self-relative point 0.5, 0.5 over 400 ms with a linear interpolator and repeat
                // count -1, the value of Animation.INFINITE.
                handles[win].startAnimation(new ABuilder().ra(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(400).inter(new LinearInterpolator()).repC(-1).get());
                break;

        }
    }

    /**
     * Returns the mines array itself, so callers share it with this row.
     */
    public View[] getStartViews() {

        return mines;
    }

    public ImageView[] getBodies() {

        return bodies;
    }

    public void setOnSapperItemEventListener(OnSapperItemEventListener listener) {
        mListener = listener;
    }

    /**
     * data holds, in order, the cell index as an Integer, the ring view to move, and Integer left
     * and top offsets; other types fail the casts with ClassCastException, and the index must be 0
     * or 1.
     */
    public void onStartPlaying(Object[] data) {

        int item = (Integer) data[0];
        View ring = (View) data[1];
        int left = (Integer) data[2];
        int top = (Integer) data[3];

        // Restarts the chosen handle with angles from 359 to 0 over 800 ms, the reverse direction
        // and half the speed of the STATE_PLAYING animation.
        handles[item].startAnimation(new ABuilder().ra(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(800).inter(new LinearInterpolator()).repC(-1).get());

        final int finalItem = item;

        // Both x values are bodies[item].getLeft() + left + mines[item].getLeft(), so x stays put;
        // y starts at this.getTop() + top + bodies[item].getTop() and ends density * 50 further,
        // e.g. 100 px at density 2.0, over 400 ms. The cell's own ring is hidden as the chain
        // starts, so only the passed ring view shows.
        new AnimationChain().add(new AnimPack(ring, new ABuilder().set(new Animation[]{new ABuilder().ta(0, bodies[finalItem].getLeft() + left + mines[finalItem].getLeft(), 0, bodies[finalItem].getLeft() + left + mines[finalItem].getLeft(), 0, this.getTop() + top + bodies[finalItem].getTop(), 0, this.getTop() + top + bodies[finalItem].getTop() + density * 50).get(), new ABuilder().aa(1, 0).get()}).dur(400), new AListener() {
            @Override
            public void onStart(Animation animation) {
                rings[finalItem].setVisibility(INVISIBLE);
            }
        })).start();
    }

    /**
     * Maps 0 to 9 onto the prize text, from "25 000" at 0 down to "50" at 9. Any other value keeps
     * the previous prize, which is null before the first in-range call, and still writes it to the
     * text.
     */
    public void setPosition(int position) {
        this.position = position;
        switch (position) {
            case 0:
                this.prize = "25 000";
                break;
            case 1:
                this.prize = "10 000";
                break;
            case 2:
                this.prize = "5 000";
                break;
            case 3:
                this.prize = "2 000";
                break;
            case 4:
                this.prize = "1 000";
                break;
            case 5:
                this.prize = "500";
                break;
            case 6:
                this.prize = "250";
                break;
            case 7:
                this.prize = "125";
                break;
            case 8:
                this.prize = "75";
                break;
            case 9:
                this.prize = "50";
                break;
        }
        text.setText(prize);
    }

    public String getPrize() {

        return prize;
    }

    /**
     * Shrinks the active row back after a pick in cell clicked. notClicked is 1 only for 0, so
     * clicked must be 0 or 1: with 2, notClicked is 0 and mines[2] throws.
     */
    public void passToNext(final int clicked) {

        final int item = clicked;

        final int notClicked = (item == 0) ? 1 : 0;

        // A repeat count of 0 lets the repeating handle animation end after its current turn; the
        // null check lets this run when no handle animation was ever started.
        if (handles[item].getAnimation() != null) {
            handles[item].getAnimation().setRepeatCount(0);
        }

        // The same params object is changed and set again on every frame, as in passToActive.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        ResponsiveAnimation ra = new ResponsiveAnimation();
        ra.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {


            @Override
            public void onTransform(float progress, Transformation t) {
                // progress 0 gives weight 3 and text 38 sp, the STATE_ACTIVE values; progress 1
                // gives weight 1, 20 sp and 40 dp mine padding, the STATE_PLAYED values. At 0.5
                // the weight is 2 and the text 29 sp.
                params.weight = 3.0f - 2.0f * progress;
                setLayoutParams(params);
                // Sent on every frame of the resize, so receivers of this action hear of each size
                // step.
                getContext().sendBroadcast(new Intent("SideFlipView_filter"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + 18 * (1 - progress));
                mines[0].setPadding((int) (density * 40 * (progress)), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (density * 40 * (progress)), 0);
            }
        });

        // First the clicked mine runs sa from 1 to 0, then from 0 to 1; then, after a 1000 ms
        // start offset, both mines run 1 to 0 while the 600 ms resize runs; last, both run 0 to 1.
        // The clicked cell's ring and handle are hidden after the first step.
        new AnimationChain()
                //scale out clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {

                        rings[item].setVisibility(INVISIBLE);
                        handles[item].clearAnimation();
                        handles[item].setVisibility(INVISIBLE);
                    }
                }))
                //scale in clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null))

                //scale out all items
                .add(new AnimPack[]{
                        new AnimPack(mines[item], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1000).dur(300), new AListener() {
                            @Override
                            public void onEnd(Animation animation) {

                            }
                        }),
                        new AnimPack(mines[notClicked], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1000).dur(300), new AListener() {
                            @Override
                            public void onEnd(Animation animation) {

                                // The other cell's ring and handle are hidden only here, in the
                                // third step, together with dropping the bold text, which leaves
                                // the STATE_PLAYED look.
                                rings[notClicked].setVisibility(INVISIBLE);
                                handles[notClicked].clearAnimation();
                                handles[notClicked].setVisibility(INVISIBLE);
                                text.setTypeface(null, Typeface.NORMAL);
                            }
                        }),
                        new AnimPack(this, new ABuilder(ra).stOff(1000).dur(600), null)


                }, 0)
                //scale in all items
                .add(new AnimPack[]{
                        new AnimPack(mines[item], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null),
                        new AnimPack(mines[notClicked], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null)

                }, 0)


                .start();


    }

    /**
     * Grows a waiting row into the active one. Every animation in the first group waits a 1680 ms
     * start offset; PASSED_TO_ACTIVE goes out when the second group ends.
     */
    public void passToActive() {

        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        ResponsiveAnimation ra = new ResponsiveAnimation();
        ra.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {


            @Override
            public void onTransform(float progress, Transformation t) {
                // Mirror of passToNext: progress 0 gives weight 1 and text 20 sp, progress 1 gives
                // weight 3 and 38 sp, the STATE_ACTIVE values.
                params.weight = 1.0f + 2.0f * progress;
                setLayoutParams(params);
                getContext().sendBroadcast(new Intent("SideFlipView_filter"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + 18 * progress);

            }
        });


        new AnimationChain()
                //scale out all items
                .add(new AnimPack[]{
                        new AnimPack(mines[0], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1680).dur(300), new AListener() {
                            @Override
                            public void onEnd(Animation animation) {
                                // Runs when mines[0]'s first step ends, so rings, handles and bold
                                // text appear between the two groups; clearing each handle drops
                                // any animation left from earlier.
                                for (int i = 0; i < 2; i++) {
                                    rings[i].setVisibility(VISIBLE);
                                    handles[i].clearAnimation();
                                    handles[i].setVisibility(VISIBLE);
                                }
                                text.setTypeface(null, Typeface.BOLD);
                            }
                        }),
                        new AnimPack(mines[1], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1680).dur(300), null),
                        new AnimPack(this, new ABuilder(ra).stOff(1680).dur(600), null),
                        new AnimPack(lines[0], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1680).dur(300), null),
                        new AnimPack(lines[1], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1680).dur(300), null)

                }, 0)
                //scale in the mines
                .add(new AnimPack[]{
                        new AnimPack(mines[0], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null),
                        new AnimPack(mines[1], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                            @Override
                            public void onEnd(Animation animation) {
                                if (mListener != null) {
                                    // Sent from the last step of the chain, after both mines have
                                    // run sa from 0 to 1.
                                    mListener.onSapperItemEvent(Event.PASSED_TO_ACTIVE);
                                }
                            }

                        })

                }, 1)

                .start();


    }

    /**
     * Returns the row to the waiting look and clears animations on handles, bodies and rings.
     * Unlike setState(STATE_WAIT) it sets the text to 14 sp rather than 20, removes the mine
     * padding, and leaves the text's visibility and colour as they were.
     */
    public void restore() {

        for (int i = 0; i < 2; i++) {
            lines[i].setVisibility(VISIBLE);
            rings[i].setVisibility(INVISIBLE);
            handles[i].setVisibility(INVISIBLE);
            bodies[i].setVisibility(VISIBLE);
            handles[i].clearAnimation();
            bodies[i].clearAnimation();
            rings[i].clearAnimation();
            mines[i].setPadding(0, 0, 0, 0);
        }
        text.setTypeface(null, Typeface.NORMAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.weight = 1.0f;
        setLayoutParams(params);
    }

    /**
     * The same two steps as the start of passToNext on cell clicked, with no resize; PASSED_TO_WIN
     * is sent when the second step ends.
     */
    public void passToWin(int clicked) {

        final int item = clicked;

        // getAnimation() is used with no null check here, so handles[clicked] must already run an
        // animation, as started by setState(STATE_PLAYING) or onStartPlaying.
        handles[item].getAnimation().setRepeatCount(0);
        new AnimationChain()
                //scale out clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {

                        rings[item].setVisibility(INVISIBLE);
                        handles[item].clearAnimation();
                        handles[item].setVisibility(INVISIBLE);
                    }
                }))
                //scale in clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {
                        if (mListener != null) {
                            mListener.onSapperItemEvent(Event.PASSED_TO_WIN);
                        }
                    }
                }))
                .start();

    }

    /**
     * Same as passToWin, including the need for a running animation on handles[clicked], except
     * that it reports PASSED_TO_LOSE.
     */
    public void passToLose(int clicked) {

        final int item = clicked;

        handles[item].getAnimation().setRepeatCount(0);
        new AnimationChain()
                //scale out clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {

                        rings[item].setVisibility(INVISIBLE);
                        handles[item].clearAnimation();
                        handles[item].setVisibility(INVISIBLE);
                    }
                }))
                //scale in clicked mine
                .add(new AnimPack(mines[item], new ABuilder().sa(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {
                        if (mListener != null) {
                            mListener.onSapperItemEvent(Event.PASSED_TO_LOSE);
                        }
                    }
                }))
                .start();
    }

    /**
     * Flashes the lines, the text and both bodies from main to blink colours over 150 ms and back.
     * Both bodies' drawables must be TransitionDrawable, or the casts throw ClassCastException.
     */
    public void blink() {

        final ColorAnimation.ColorCallback colorCallbackLine = new ColorAnimation.ColorCallback() {

            @Override
            public void onNewColor(int color) {
                // Only lines[0] runs the animation, but its callback paints both lines, so they
                // change together.
                lines[0].setBackgroundColor(color);
                lines[1].setBackgroundColor(color);

            }
        };

        final ColorAnimation.ColorCallback colorCallbackText = new ColorAnimation.ColorCallback() {

            @Override
            public void onNewColor(int color) {
                text.setTextColor(color);
            }
        };

        // The colour getters return resource ids, turned into colour ints here, so a subclass
        // changes the palette by overriding them.
        Animation colorAnimationLine = new ColorAnimation(getResources().getColor(getMainColor()), getResources().getColor(getBlinkColor()));
        colorAnimationLine.setDuration(150);
        ((ColorAnimation) colorAnimationLine).setColorCallback(colorCallbackLine);

        Animation colorAnimationText = new ColorAnimation(getResources().getColor(getTextMainColor()), getResources().getColor(getTextBlinkColor()));
        colorAnimationText.setDuration(150);
        ((ColorAnimation) colorAnimationText).setColorCallback(colorCallbackText);

        // Starting these replaces any colour animation still running on lines[0] or the text.
        lines[0].startAnimation(colorAnimationLine);
        text.startAnimation(colorAnimationText);


        ((TransitionDrawable) bodies[0].getDrawable()).startTransition(150);
        ((TransitionDrawable) bodies[1].getDrawable()).startTransition(150);

        // getHandler() is null while the view is not attached; then nothing is posted and the fade
        // back to the main colours never runs. Otherwise the fade starts at 100 ms, before the 150
        // ms forward animations finish.
        if (getHandler() != null) {
            // fade back to the main colors shortly after the blink started
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    ColorAnimation colorAnimationToStart = new ColorAnimation(getResources().getColor(getBlinkColor()), getResources().getColor(getMainColor()));
                    colorAnimationToStart.setDuration(150);
                    colorAnimationToStart.setColorCallback(colorCallbackLine);

                    ColorAnimation colorAnimationTextToStart = new ColorAnimation(getResources().getColor(getTextBlinkColor()), getResources().getColor(getTextMainColor()));
                    colorAnimationTextToStart.setDuration(150);
                    colorAnimationTextToStart.setColorCallback(colorCallbackText);

                    lines[0].startAnimation(colorAnimationToStart);
                    text.startAnimation(colorAnimationTextToStart);


                    ((TransitionDrawable) bodies[0].getDrawable()).reverseTransition(150);
                    ((TransitionDrawable) bodies[1].getDrawable()).reverseTransition(150);
                }
            }, 100);

        }

    }

    /**
     * Default palette: green lines and white text at rest, yellow for both during a blink.
     */
    protected int getMainColor() {
        return R.color.sapper_green;
    }

    protected int getBlinkColor() {
        return R.color.sapper_yellow;
    }

    protected int getTextMainColor() {
        return android.R.color.white;
    }


    protected int getTextBlinkColor() {
        return R.color.sapper_yellow;
    }

    /**
     * PASSED_TO_ACTIVE comes from passToActive, PASSED_TO_WIN from passToWin and PASSED_TO_LOSE
     * from passToLose; passToNext sends none.
     */
    public static enum Event {PASSED_TO_ACTIVE, PASSED_TO_LOSE, PASSED_TO_WIN}

    public interface OnSapperItemEventListener {
        void onSapperItemEvent(Event event);
    }
}
