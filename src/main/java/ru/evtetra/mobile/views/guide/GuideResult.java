/*
 * Builds the results page of the guide from the guide_result layout and plays a timed sequence on
 * its five number views, four receipt parts, the receipt and the notification. findViews fills the
 * view fields that onIdle, onIdleLeft and onIdleRight use, so it has to run before any of them.
 * onIdle starts the sequence. onIdleLeft stops it and hides everything except the numbers.
 * onIdleRight, which restore also calls, stops it and shows every view.
 */
package ru.evtetra.mobile.views.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GuideActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.cms.CMSR;

public class GuideResult extends GuideBaseView {

    /**
     * Holds number0 through number4 in that order; onIdle derives each view's stOff from its
     * index, so reordering the array reorders the sequence.
     */
    private View[] mNumbers;
    /**
     * Holds the four receipt parts, which onIdle also staggers by array index and onIdleLeft
     * hides.
     */
    private View[] mReceiptParts;
    private View mReceipt;
    private View mNotif;

    public GuideResult(Context context) {
        super(context);
    }

    public GuideResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.guide_result;
    }

    @Override
    protected void findViews() {
        mNumbers = new View[] {
                findViewById(R.id.number0),
                findViewById(R.id.number1),
                findViewById(R.id.number2),
                findViewById(R.id.number3),
                findViewById(R.id.number4),
        };
        mReceiptParts = new View[] {
                findViewById(R.id.guide_s4_receipt_part0),
                findViewById(R.id.guide_s4_receipt_part1),
                findViewById(R.id.guide_s4_receipt_part2),
                findViewById(R.id.guide_s4_receipt_part3),
        };
        mReceipt = findViewById(R.id.guide_s4_receipt_actual);
        mNotif = findViewById(R.id.guide_s4_notification);
        // Hands the numbers container and the cms_guide_s4_frame string resource to
        // CMSR.placeDrawable; the container itself is never animated in this class.
        CMSR.placeDrawable(findViewById(R.id.guide_result_numbers), R.string.cms_guide_s4_frame);
    }

    @Override
    protected int getGuideIndex() {
        return GuideActivity.Page.RESULTS.ordinal();
    }

    /**
     * Scroll progress is ignored here; in this class the sequence starts only from onIdle.
     */
    @Override
    protected void onScroll(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onIdle() {
        super.onIdle();
        // Shared step: it is both the dur of each animation and the gap between consecutive stOff
        // values.
        final int interval = 150;

        // For number i the first animation gets stOff i*150 and the second gets i*150+150, so
        // across the five numbers the first runs from 0 to 600 and the second from 150 to 750.
        for (int i = 0; i < mNumbers.length; i++) {
            final int start = i * interval;
            final View number = mNumbers[i];
            Animation a = new ABuilder()
                    .set(new Animation[] {
                            new ABuilder().sa(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(interval).stOff(start).get(),
                            new ABuilder().sa(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(interval).stOff(start + interval).get(),
                    }).get();
            number.startAnimation(a);
        }

        // Both animations of part i share stOff i*150, which gives 0, 150, 300 and 450 for the
        // four parts.
        for (int i = 0; i < mReceiptParts.length; i++) {
            final int start = i * interval;
            final View part = mReceiptParts[i];
            Animation a = new ABuilder()
                    .set(new Animation[] {
                            new ABuilder().aa(0.0f, 1.0f).dur(interval).stOff(start).get(),
                            new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0).dur(interval).stOff(start).get(),
                    }).get();
            part.startAnimation(a);
        }

        // The receipt's stOff is 7*150 = 1050, later than the stOff-plus-dur end of the last part
        // (450+150 = 600) and of the last number's second animation (750+150 = 900).
        final int start = interval * 7;
        Animation a = new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0).dur(interval).stOff(start).get();
        mReceipt.startAnimation(a);

        // The notification's stOff is the literal 1350, equal to 1050 + 2*150. This is the only
        // animation in the class given an interpolator, an OvershootInterpolator with tension 1.2.
        a = new ABuilder().sa(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(interval).stOff(1350).inter(new OvershootInterpolator(1.2f)).get();
        mNotif.startAnimation(a);
    }

    /**
     * Stops every animation and makes the parts, receipt and notification INVISIBLE. The numbers
     * keep whatever visibility they already had.
     */
    @Override
    protected void onIdleLeft() {
        super.onIdleLeft();
        for (int i = 0; i < mNumbers.length; i++) {
            mNumbers[i].clearAnimation();
        }
        for (int i = 0; i < mReceiptParts.length; i++) {
            mReceiptParts[i].clearAnimation();
            mReceiptParts[i].setVisibility(INVISIBLE);
        }
        mReceipt.clearAnimation();
        mReceipt.setVisibility(INVISIBLE);
        mNotif.clearAnimation();
        mNotif.setVisibility(INVISIBLE);
    }

    /**
     * Stops every animation and makes every view VISIBLE, so the page is shown complete with
     * nothing playing.
     */
    @Override
    protected void onIdleRight() {
        super.onIdleRight();
        for (int i = 0; i < mNumbers.length; i++) {
            mNumbers[i].clearAnimation();
            mNumbers[i].setVisibility(VISIBLE);
        }
        for (int i = 0; i < mReceiptParts.length; i++) {
            mReceiptParts[i].clearAnimation();
            mReceiptParts[i].setVisibility(VISIBLE);
        }
        mReceipt.clearAnimation();
        mReceipt.setVisibility(VISIBLE);
        mNotif.clearAnimation();
        mNotif.setVisibility(VISIBLE);
    }

    /**
     * Restoring reuses onIdleRight, so a restored page shows all views at rest.
     */
    @Override
    protected void restore() {
        onIdleRight();
    }
}
