/*
 * Game50x50Item is one row of a two-choice ladder: init inflates two sets of mines, bodies and
 * lines plus a prize text, setPosition picks the row's prize label, and setState snaps the row to
 * a fixed look for a state code. The passTo* methods animate or report transitions.
 * onStartPlaying, or state 10, starts a looping animation on a body and keeps it in capAnimation
 * and aListener. passToNext, passToWin and passToLose call stopCapAnimation to wind that loop
 * down. The active row has layout weight 3 and 38 sp text, the idle row weight 1 and 20 sp:
 * passToActive grows 1→3 and passToNext shrinks 3→1.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.animations.ResponsiveAnimation;

public class Game50x50Item extends SapperItem {
    /**
     * The most recent looping body animation, replaced on each onStartPlaying or state 10.
     * stopCapAnimation changes its repeat count instead of cancelling it.
     */
    private Animation capAnimation;
    /**
     * The listener attached to capAnimation. stopCapAnimation reads its getCount() parity to pick
     * the remaining repeat count.
     */
    private AListener aListener;
    /**
     * Set true by passToNext and passToWin, and false by passToLose.
     */
    private boolean isWin;

    public Game50x50Item(Context context) {
        super(context);
    }

    public Game50x50Item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public Game50x50Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // density converts the 40 dp mine padding used in several states and animations into
        // pixels.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;

        // Inflating with attachToRoot true puts the layout's children inside this view, so the
        // lookups below search this item's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_50x50_ticket, this, true);
        // Lets children and their animations draw past their own bounds without this layout
        // clipping them.
        setClipChildren(false);

        // Index 0 and 1 of each array are the two options. Every loop and the clicked/win indices
        // assume exactly two entries.
        mines = new View[]{view.findViewById(R.id.sapper_mine1), view.findViewById(R.id.sapper_mine2)};
        bodies = new ImageView[]{(ImageView) view.findViewById(R.id.sapper_body1), (ImageView) view.findViewById(R.id.sapper_body2)};
        lines = new View[]{view.findViewById(R.id.sapper_line1), view.findViewById(R.id.sapper_line2)};

        text = (TextView) view.findViewById(R.id.sapper_text);
    }

    /**
     * Applies a static look for a state code with no transition, except that code 3 starts a
     * zero-duration animation. Only codes 0 and 1 change the layout weight, so the other codes
     * keep whatever weight was last set. Codes outside 0..10 do nothing.
     */
    @Override
    public void setState(int state, int win) {
        int lose = 1 - win;

        switch (state) {
            case 0:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(VISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                // 20 sp normal is the same text size that passToNext ends on and passToActive
                // starts from.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                text.setTypeface(null, Typeface.NORMAL);

                // The cast requires the parent to be a LinearLayout; any other parent throws
                // ClassCastException. Weight 1 is the idle share of the column.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
                lp.weight = 1;
                setLayoutParams(lp);
                break;
            case 1:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                // 38 sp is 20 + 18, the value passToActive reaches when interpolatedTime is 1.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                text.setTypeface(null, Typeface.BOLD);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) getLayoutParams();
                lp2.weight = 3;
                setLayoutParams(lp2);
                break;
            case 2:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                text.setTypeface(null, Typeface.NORMAL);

                // Left padding on the first mine and right padding on the second push them apart
                // by 40 dp, the same end state as passToNext.
                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 3:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                // Same look as state 7, plus the instant animation started below.
                text.setTextColor(getResources().getColor(R.color.sapper_result_text));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);

                Animation a = new ABuilder().aa(0.5f, 0.5f).dur(0).get();
                this.startAnimation(a);
                break;
            case 4:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(R.color.sapper_green));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 5:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(R.color.evtetra_red_game));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 6:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(R.color.sapper_green));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 7:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(R.color.sapper_result_text));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 8:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(getResources().getColor(android.R.color.black));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 9:
                for (int i = 0; i < 2; i++) {
                    lines[i].setVisibility(INVISIBLE);
                    bodies[i].setVisibility(VISIBLE);
                }

                text.setVisibility(VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(getResources().getColor(android.R.color.black));

                mines[0].setPadding((int) (40 * density), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density), 0);
                break;
            case 10:
                // Restarts the same looping animation as onStartPlaying, but on bodies[win].
                // Replacing capAnimation and aListener makes later stopCapAnimation calls act on
                // this loop.
                bodies[win].startAnimation(capAnimation = new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(200).repC(Animation.INFINITE).repM(Animation.REVERSE).lis(aListener = new AListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        super.onAnimationRepeat(animation);
                        if (getCount() == animation.getRepeatCount()) {

                        }
                    }
                }).get());

                break;
        }
    }

    @Override
    public void setPosition(int position) {
        // The position is stored before the lookup. Values outside 0..9 leave prize unchanged, so
        // the text keeps the previous label. For example, 0 gives "30 000" and 9 gives "50".
        this.position = position;
        switch (position) {
            case 0:
                prize = "30 000";
                break;
            case 1:
                prize = "14 000";
                break;
            case 2:
                prize = "7 000";
                break;
            case 3:
                prize = "3 500";
                break;
            case 4:
                prize = "1 600";
                break;
            case 5:
                prize = "800";
                break;
            case 6:
                prize = "400";
                break;
            case 7:
                prize = "200";
                break;
            case 8:
                prize = "100";
                break;
            case 9:
                prize = "50";
                break;
        }

        text.setText(prize);
    }

    /**
     * These four getters return color resource ids rather than ARGB values.
     */
    @Override
    protected int getMainColor() {
        return R.color.game50x50_red;
    }

    @Override
    protected int getBlinkColor() {
        return R.color.game50x50_yellow;
    }

    @Override
    protected int getTextMainColor() {
        return R.color.game50x50_yellow;
    }

    @Override
    protected int getTextBlinkColor() {
        return android.R.color.white;
    }

    @Override
    public void onStartPlaying(Object[] argv) {
        // argv[0] must be an Integer of 0 or 1, because it indexes the two-element bodies array. A
        // null or non-Integer value fails at the cast.
        int clicked = (int) argv[0];

        // Keeping both the animation and its listener in fields lets stopCapAnimation end this
        // loop later.
        bodies[clicked].startAnimation(capAnimation = new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(200).repC(Animation.INFINITE).repM(Animation.REVERSE).lis(aListener = new AListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                super.onAnimationRepeat(animation);
                if (getCount() == animation.getRepeatCount()) {

                }
            }
        }).get());
    }

    @Override
    public void passToNext(int clicked) {
        // The winning option is the other one: clicked 0 gives win 1, and clicked 1 gives win 0.
        final int win = clicked == 0 ? 1 : 0;

        // Winds down the looping body animation before the row collapses.
        stopCapAnimation();

        isWin = true;

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        // Each frame maps interpolatedTime t to weight 3−2t, text 20+18(1−t) sp and padding
        // 40·density·t px. At t = 0.5 that is weight 2, 29 sp text and 20 dp padding.
        ResponsiveAnimation a1 = new ResponsiveAnimation();
        a1.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {

            @Override
            public void onTransform(float interpolatedTime, Transformation t) {
                lp.weight = 3 - 2 * interpolatedTime;
                setLayoutParams(lp);

                // The intent is broadcast on every frame, because the row's weight changes each
                // frame.
                getContext().sendBroadcast(new Intent("SideFlipView_filter"));

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + (18 * (1 - interpolatedTime)));
                mines[0].setPadding((int) (40 * density * interpolatedTime), 0, 0, 0);
                mines[1].setPadding(0, 0, (int) (40 * density * interpolatedTime), 0);
            }
        });

        // The first group runs both mine animations for 300 ms and a1 for 600 ms, all with a 1000
        // ms start offset. The second group runs the opposite sa arguments on both mines. When
        // mines[win]'s first animation ends, the text goes back to normal weight.
        new AnimationChain()
                .add(new AnimPack[]{
                                new AnimPack(mines[clicked], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1000).dur(300), new AListener() {
                                    @Override
                                    public void onEnd(Animation animation) {
                                    }
                                }),
                                new AnimPack(mines[win], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1000).dur(300), new AListener() {
                                    @Override
                                    public void onEnd(Animation animation) {
                                        // По завершении анимации делаем шрифт обычным
                                        text.setTypeface(null, Typeface.NORMAL);
                                    }
                                }),
                                new AnimPack(this, new ABuilder(a1).stOff(1000).dur(600), null)
                        },
                        0
                )
                .add(new AnimPack[]{
                                new AnimPack(mines[clicked], new ABuilder().sa(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null),
                                new AnimPack(mines[win], new ABuilder().sa(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null)
                        },
                        0
                )
                .start();

    }

    @Override
    public void passToActive() {
        // The listener is told before any animation is queued.
        if (mListener != null) {
            mListener.onSapperItemEvent(Event.PASSED_TO_ACTIVE);
        }

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        ResponsiveAnimation a1 = new ResponsiveAnimation();
        a1.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {

            @Override
            public void onTransform(float interpolatedTime, Transformation t) {
                // Weight goes 1+2t and text 20+18t sp. At t = 0.25 that is weight 1.5 and 24.5 sp,
                // ending at the state 1 values of 3 and 38.
                lp.weight = 1 + 2 * interpolatedTime;
                setLayoutParams(lp);

                getContext().sendBroadcast(new Intent("SideFlipView_filter"));

                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20 + (18 * interpolatedTime));
            }
        });

        // mines[0] starts 20 ms later than the other parts (1030 vs 1010 ms) with the same 300 ms
        // duration. Its onEnd, which makes the text bold, therefore fires after the other
        // first-group animations finish.
        new AnimationChain()
                .add(new AnimPack[]{
                                new AnimPack(mines[0], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1030).dur(300), new AListener() {
                                    @Override
                                    public void onEnd(Animation animation) {
                                        for (int i = 0; i < 2; i++) {
                                        }
                                        // По завершении анимации делаем шрифт жирным
                                        text.setTypeface(null, Typeface.BOLD);
                                    }
                                }),
                                new AnimPack(mines[1], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1010).dur(300), null),
                                new AnimPack(this, new ABuilder(a1).stOff(1010).dur(600), null),
                                new AnimPack(lines[0], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1010).dur(300), null),
                                new AnimPack(lines[1], new ABuilder().sa(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).stOff(1010).dur(300), null)
                        },
                        0
                )
                .add(new AnimPack[]{
                                new AnimPack(mines[0], new ABuilder().sa(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null),
                                new AnimPack(mines[1], new ABuilder().sa(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300), null)
                        },
                        1
                )
                .start();
    }

    @Override
    public void restore() {
        // Returns both options to the idle look: animations cleared, lines and bodies visible,
        // padding zero, 14 sp normal text and weight 1. Text color, capAnimation and aListener are
        // left as they are.
        for (int i = 0; i < 2; i++) {
            lines[i].clearAnimation();
            lines[i].setVisibility(VISIBLE);
            bodies[i].setVisibility(VISIBLE);

            bodies[i].clearAnimation();
            mines[i].setPadding(0, 0, 0, 0);
        }

        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTypeface(null, Typeface.NORMAL);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.weight = 1;
        setLayoutParams(lp);
    }

    @Override
    public void passToWin(int clicked) {
        // Lets the loop finish its cycle, records the win, and only then notifies the listener.
        stopCapAnimation();

        isWin = true;

        if (mListener != null) {
            mListener.onSapperItemEvent(Event.PASSED_TO_WIN);
        }
    }

    @Override
    public void passToLose(int clicked) {
        // Same order as passToWin, but isWin is false and the event is PASSED_TO_LOSE.
        stopCapAnimation();

        isWin = false;

        if (mListener != null) {
            mListener.onSapperItemEvent(Event.PASSED_TO_LOSE);
        }
    }

    /**
     * Returns early if no loop was ever started. Otherwise it leaves the animation running and
     * sets a finite repeat count from the listener's getCount() parity: an even count gives 1 and
     * an odd count gives 2.
     */
    private void stopCapAnimation() {
        if (capAnimation == null || aListener == null) {
            return;
        }

        if (aListener.getCount() % 2 == 0) {
            capAnimation.setRepeatCount(1);
        } else {
            capAnimation.setRepeatCount(2);
        }
    }
}
