/*
 * Guide page with one main ticket and three smaller tickets, driven by the pager callbacks in
 * GuideBaseView. Scroll events change the main ticket's padding with the page offset. onIdle makes
 * the three small tickets animate in one after another. onIdleLeft clears and hides them, while
 * onIdleRight and restore show them at rest with no animation.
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

public class GuideDraw extends GuideBaseView {
    /**
     * Padding in dp; onScroll multiplies it by the screen density.
     */
    private static final int MAX_PADDING = 30;
    private View mMain;
    private View mRapido;
    private View m6x45;
    private View m5x36;

    public GuideDraw(Context context) {
        super(context);
    }

    public GuideDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.guide_draw;
    }
    @Override
    protected void findViews() {
        mMain = findViewById(R.id.guide_s2_ticket_main);
        mRapido = findViewById(R.id.guide_s2_ticket_rapido);
        m6x45 = findViewById(R.id.guide_s2_ticket_6x45);
        m5x36 = findViewById(R.id.guide_s2_ticket_5x36);
    }

    @Override
    protected int getGuideIndex() {
        return GuideActivity.Page.DRAW.ordinal();
    }

    @Override
    protected void onScroll(final int position, final float positionOffset, int positionOffsetPixels) {
        // The padding is full at offset 0 and zero at offset 1; with density 2 and offset 0.25 it
        // is 30 * 2 * 0.75 = 45 px on every side. The base class only forwards scroll events after
        // onIdleLeft and before onIdle.
        int padding = (int) (MAX_PADDING * density * (1 - positionOffset));
        mMain.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onIdle() {
        super.onIdle();
        // The three builder chains are identical except for the stOff value (none, 150, 300),
        // which is what staggers the tickets.
        mRapido.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300).inter(new OvershootInterpolator(1.2f)).get());
        m6x45.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300).inter(new OvershootInterpolator(1.2f)).stOff(150).get());
        m5x36.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).dur(300).inter(new OvershootInterpolator(1.2f)).stOff(300).get());
    }

    @Override
    public void onIdleLeft() {
        super.onIdleLeft();
        mRapido.clearAnimation();
        m5x36.clearAnimation();
        m6x45.clearAnimation();
        mRapido.setVisibility(INVISIBLE);
        m5x36.setVisibility(INVISIBLE);
        m6x45.setVisibility(INVISIBLE);
    }

    @Override
    protected void onIdleRight() {
        super.onIdleRight();
        mRapido.clearAnimation();
        m5x36.clearAnimation();
        m6x45.clearAnimation();
        mRapido.setVisibility(VISIBLE);
        m5x36.setVisibility(VISIBLE);
        m6x45.setVisibility(VISIBLE);
    }

    @Override
    protected void restore() {
        onIdleRight();
    }

}
