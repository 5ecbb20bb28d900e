/*
 * Plays a staggered sequence over an inflated result layout: five number views, then four receipt
 * parts, the full receipt and a notification view. init looks the views up once,
 * startCustomAnimation times every step as a multiple of one 150 step, and clearCustomAnimation
 * cancels them and hides what start reveals so the pair can repeat.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.animations.ABuilder;

public class VictoryAnimatedView extends LinearLayout {

    /**
     * Array order sets each view's stagger in startCustomAnimation, so reordering the ids changes
     * the timing.
     */
    private View[] mNumbers;
    private View[] mReceiptParts;
    private View mReceipt;
    private View mNotif;

    public VictoryAnimatedView(Context context) {
        super(context);
        init(context);
    }

    public VictoryAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VictoryAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every id must exist in guide_result, because the start and clear methods call each stored
     * view without a null check.
     */
    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guide_result, this, true);
        mNumbers = new View[]{
                findViewById(R.id.number0),
                findViewById(R.id.number1),
                findViewById(R.id.number2),
                findViewById(R.id.number3),
                findViewById(R.id.number4)
        };

        mReceiptParts = new View[]{
                findViewById(R.id.guide_s4_receipt_part0),
                findViewById(R.id.guide_s4_receipt_part1),
                findViewById(R.id.guide_s4_receipt_part2),
                findViewById(R.id.guide_s4_receipt_part3)
        };

        mReceipt = findViewById(R.id.guide_s4_receipt_actual);
        mNotif = findViewById(R.id.guide_s4_notification);
        View guideResultNumbers = findViewById(R.id.guide_result_numbers);
        guideResultNumbers.setBackgroundResource(R.drawable.guide_s4_frame);
    }

    public void startCustomAnimation() {
        // Serves as both each step's dur and the stagger between items, so all timings below are
        // multiples of it.
        int delay = 150;
        // Number i gets stOff 150·i, then 150·i + 150, so its second step starts as the first
        // ends; number 4 runs at 600 and 750 and is done at 900. The factors 1.25 and 0.8 multiply
        // to exactly 1.
        for (int i = 0; i < mNumbers.length; i++) {
            int offset = delay * i;
            mNumbers[i].startAnimation(new ABuilder()
                    .set(new Animation[]{
                            new ABuilder()
                                    .sa(1, 1.25f, 1, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                    .dur(delay)
                                    .stOff(offset)
                                    .get(),
                            new ABuilder()
                                    .sa(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                    .dur(delay)
                                    .stOff(offset + delay)
                                    .get()
                    })
                    .get());
        }

        // Both steps share stOff 150·i, so parts start at 0, 150, 300 and 450 and the last is done
        // at 600.
        for (int i = 0; i < mReceiptParts.length; i++) {
            int offset = delay * i;
            mReceiptParts[i].setVisibility(VISIBLE);
            mReceiptParts[i].startAnimation(new ABuilder()
                            .set(new Animation[]{
                                    new ABuilder()
                                            .aa(0, 1)
                                            .dur(delay)
                                            .stOff(offset)
                                            .get(),
                                    new ABuilder()
                                            .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0)
                                            .dur(delay)
                                            .stOff(offset)
                                            .get()
                            })
                            .get()
            );
        }

        // 7 steps = 1050, after the last receipt part (600) and the last number (900).
        int offset = delay * 7;
        mReceipt.setVisibility(VISIBLE);
        mReceipt.startAnimation(new ABuilder()
                .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0)
                .dur(delay)
                .stOff(offset)
                .get());

        mNotif.setVisibility(VISIBLE);
        // 150 × 9 = 1350 follows the receipt's end at 1050 + 150 = 1200; only this step uses an
        // OvershootInterpolator, with tension 1.2.
        mNotif.startAnimation(new ABuilder()
                .sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .dur(delay)
                .stOff(150 * 9)
                .inter(new OvershootInterpolator(1.2f))
                .get());


    }

    /**
     * Numbers only lose their animation because start never changes their visibility; the rest
     * return to INVISIBLE so the next start reveals them again.
     */
    public void clearCustomAnimation() {
        for (View mNumber : mNumbers) {
            mNumber.clearAnimation();
        }

        for (View mReceiptPart : mReceiptParts) {
            mReceiptPart.clearAnimation();
            mReceiptPart.setVisibility(INVISIBLE);
        }

        mReceipt.clearAnimation();
        mReceipt.setVisibility(INVISIBLE);
        mNotif.clearAnimation();
        mNotif.setVisibility(INVISIBLE);
    }
}
