/*
 * Animates the wallet page of the guide as a chain of steps. onScroll starts the chain once
 * positionOffsetPixels reaches 80% of the root width, beginning with a wallet animation and a card
 * animation. The card's end callback starts the next step, and two more steps bring in cash,
 * terminal and line, with a wallet pulse at each step. Measured sizes cached by onGlobalLayout
 * feed every offset, and checkSizesReady reports whether all four are known. mIsAnimationStarted
 * limits the chain to one start until onIdleLeft. mAnimationDeque lets onIdleLeft and onIdleRight
 * stop a chain midway by flipping its entries to false.
 */
package ru.evtetra.mobile.views.guide;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import java.util.LinkedList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GuideActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;

public class GuideWallet extends GuideBaseView {
    private View mCard;
    private View mWallet;
    private View mContainer;
    private View mLine;
    private View mCash;
    private View mTerminal;
    private View mRoot;

    /**
     * Sizes cached by onGlobalLayout, where 0 means not measured yet; checkSizesReady tests all
     * four for 0, and onScroll tests mRootWidth.
     */
    private int mWalletHeight = 0;
    private int mContainerHeight = 0;
    private int mLineHeight = 0;
    private int mRootWidth = 0;

    /**
     * Set when onScroll starts the chain so later scroll events do not restart it; only onIdleLeft
     * clears it.
     */
    private boolean mIsAnimationStarted = false;
    /**
     * Holds one Boolean token per pending step. Each end callback takes the oldest entry with
     * pollLast and continues only if it is true, then pushes a fresh true to the front for the
     * following step. Resetting entries to false instead of removing them leaves the next callback
     * an entry to read, and that entry stops it.
     */
    private LinkedList<Boolean> mAnimationDeque = new LinkedList<>();

    public GuideWallet(Context context) {
        super(context);
    }

    @Override
    protected void onGlobalLayout() {
        // Re-reads the sizes on every global layout, so the offsets always follow the latest
        // layout.
        mWalletHeight = mWallet.getMeasuredHeight();
        mLineHeight = mLine.getMeasuredHeight();
        mContainerHeight = mContainer.getMeasuredHeight();
        mRootWidth = mRoot.getMeasuredWidth();
    }

    @Override
    protected boolean checkSizesReady() {
        // True only when all four cached sizes are nonzero.
        return !(mWalletHeight == 0 || mLineHeight == 0 || mContainerHeight == 0 || mRootWidth == 0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.guide_wallet;
    }

    @Override
    protected void findViews() {
        mRoot = findViewById(R.id.root);
        mWallet = findViewById(R.id.guide_s5_wallet);
        mContainer = findViewById(R.id.container);
        mLine = findViewById(R.id.guide_s5_line);
        mCard = findViewById(R.id.guide_s5_icon_card);
        mCash = findViewById(R.id.guide_s5_icon_cash);
        mTerminal = findViewById(R.id.guide_s5_icon_terminal);
    }

    @Override
    protected int getGuideIndex() {
        return GuideActivity.Page.WALLET.ordinal();
    }

    /**
     * The whole chain is built here as nested end callbacks; each later step starts only from the
     * onEnd of the previous card animation.
     */
    @Override
    protected void onScroll(int position, float positionOffset, int positionOffsetPixels) {
        // Fires once the drag reaches 80% of the root width, for example 864 of 1080 pixels. The
        // mRootWidth != 0 check matters because with width 0 the threshold is 0 and every event
        // would pass.
        if (!mIsAnimationStarted && positionOffsetPixels >= mRootWidth * 0.8f && mRootWidth != 0) {
            mIsAnimationStarted = true;

            // Token for the first callback in the chain, the card's onEnd below.
            mAnimationDeque.offerFirst(true);

            int fullHeight = mWalletHeight + mContainerHeight + mLineHeight;
            mWallet.startAnimation(new ABuilder()
                    .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, fullHeight / 2 - mWallet.getMeasuredHeight() / 2, Animation.ABSOLUTE, 0)
                    .dur(300)
                    .inter(new AccelerateDecelerateInterpolator()).get());

            // The card's values run from mRootWidth - getLeft to mRootWidth/2 - width/2 - getLeft.
            // With root 1080, left 40 and width 200 that is 1040 to 400, and 40 + 400 = 440 puts
            // the card's middle at 540, half the root width. stOff 400 comes after the wallet's
            // dur of 300.
            mCard.startAnimation(new ABuilder()
                            .ta(
                                    Animation.ABSOLUTE, mRootWidth - mCard.getLeft(),
                                    Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() / 2 - mCard.getLeft(),
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0)
                            .stOff(400)
                            .dur(200)
                            .inter(new AccelerateDecelerateInterpolator())
                            .lis(new AListener() {
                                // Second step, run when the card's first animation ends.
                                @Override
                                public void onEnd(Animation animation) {
                                    // False here means onIdleLeft or onIdleRight reset the tokens
                                    // before the card finished, so nothing more runs.
                                    if (mAnimationDeque.pollLast()) {
                                        // Re-arms the deque for the card animation started below,
                                        // whose onEnd is the third step. The pulse values 1.1 and
                                        // 0.9091 multiply to about 1.0. Cash gets stOff 200 and
                                        // runs from mRootWidth - getLeft to mRootWidth/2 -
                                        // getLeft. The card, at stOff 220, starts where its first
                                        // animation ended and moves a further half width, to
                                        // mRootWidth/2 - width - getLeft, which is 400 to 300 in
                                        // the example above.
                                        mAnimationDeque.offerFirst(true);

                                        // pulse wallet
                                        mWallet.startAnimation(new ABuilder()
                                                .set(new Animation[] {
                                                        new ABuilder().sa(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                .dur(100)
                                                                .get(),
                                                        new ABuilder().sa(1.0f, 0.9091f, 1.0f, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                .dur(100)
                                                                .stOff(100)
                                                                .get()
                                                }).get());

                                        // animate cash
                                        mCash.startAnimation(new ABuilder()
                                                .ta(
                                                        Animation.ABSOLUTE, mRootWidth - mCash.getLeft(),
                                                        Animation.ABSOLUTE, mRootWidth / 2 - mCash.getLeft(),
                                                        Animation.RELATIVE_TO_SELF, 0,
                                                        Animation.RELATIVE_TO_SELF, 0)
                                                .dur(200)
                                                .inter(new AccelerateDecelerateInterpolator())
                                                .stOff(200)
                                                .get());

                                        // animate card
                                        mCard.startAnimation(new ABuilder()
                                                .ta(
                                                        Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() / 2 - mCard.getLeft(),
                                                        Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() - mCard.getLeft(),
                                                        Animation.RELATIVE_TO_SELF, 0,
                                                        Animation.RELATIVE_TO_SELF, 0)
                                                .inter(new AccelerateDecelerateInterpolator())
                                                .dur(200)
                                                .stOff(220)
                                                .lis(new AListener() {
                                                    // Third step, run when the card's second animation
                                                    // ends.
                                                    @Override
                                                    public void onEnd(Animation animation) {
                                                        // Same token check as in the second step; a reset
                                                        // chain stops here.
                                                        if (mAnimationDeque.pollLast()) {
                                                            // Token for the final callback. Cash resumes at
                                                            // mRootWidth/2 - getLeft, where its earlier
                                                            // animation stopped, and shifts by half its width.
                                                            // The card goes from mRootWidth/2 - width - getLeft
                                                            // to mRootWidth/2 - 1.5*width - getLeft, 300 to 200
                                                            // in the example. The terminal ends at mRootWidth/2
                                                            // - getLeft plus half its width. The line's stOff of
                                                            // 419 is one less than the card's stOff-plus-dur of
                                                            // 420.
                                                            mAnimationDeque.offerFirst(true);

                                                            // pulse wallet
                                                            mWallet.startAnimation(new ABuilder()
                                                                    .set(new Animation[] {
                                                                            new ABuilder().sa(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                    .dur(100)
                                                                                    .get(),
                                                                            new ABuilder().sa(1.0f, 0.9091f, 1.0f, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                    .dur(100)
                                                                                    .stOff(100)
                                                                                    .get()
                                                                    }).get());

                                                            // animate terminal
                                                            mTerminal.startAnimation(new ABuilder()
                                                                    .ta(
                                                                            Animation.ABSOLUTE, mRootWidth - mTerminal.getLeft(),
                                                                            Animation.ABSOLUTE, mRootWidth / 2 - mTerminal.getLeft() + mTerminal.getMeasuredWidth() * 0.5f,
                                                                            Animation.RELATIVE_TO_SELF, 0,
                                                                            Animation.RELATIVE_TO_SELF, 0)
                                                                    .inter(new AccelerateDecelerateInterpolator())
                                                                    .dur(200)
                                                                    .stOff(200)
                                                                    .get());

                                                            // animate cash
                                                            mCash.startAnimation(new ABuilder()
                                                                    .ta(
                                                                            Animation.ABSOLUTE, mRootWidth / 2 - mCash.getLeft(),
                                                                            Animation.ABSOLUTE, mRootWidth / 2 - mCash.getMeasuredWidth() / 2 - mCash.getLeft(),
                                                                            Animation.RELATIVE_TO_SELF, 0,
                                                                            Animation.RELATIVE_TO_SELF, 0)
                                                                    .inter(new AccelerateDecelerateInterpolator())
                                                                    .dur(200)
                                                                    .stOff(220)
                                                                    .get());

                                                            // animate line
                                                            mLine.startAnimation(new ABuilder().aa(0.0f, 1.0f).dur(200).stOff(200 + 200 + 19).get());

                                                            // animate card
                                                            mCard.startAnimation(new ABuilder()
                                                                    .ta(
                                                                            Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() - mCard.getLeft(),
                                                                            Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() * 1.5f - mCard.getLeft(),
                                                                            Animation.RELATIVE_TO_SELF, 0,
                                                                            Animation.RELATIVE_TO_SELF, 0)
                                                                    .inter(new AccelerateDecelerateInterpolator())
                                                                    .dur(200)
                                                                    .stOff(220)
                                                                    .lis(new AListener() {
                                                                        // Final step: it pushes no new token, so the chain
                                                                        // ends with this pulse.
                                                                        @Override
                                                                        public void onEnd(Animation animation) {
                                                                            // Consumes the last token; a false value left by a
                                                                            // reset skips the pulse.
                                                                            if (mAnimationDeque.pollLast()) {
                                                                                // pulse wallet
                                                                                mWallet.startAnimation(new ABuilder()
                                                                                        .set(new Animation[] {
                                                                                                new ABuilder().sa(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                                        .dur(100)
                                                                                                        .get(),
                                                                                                new ABuilder().sa(1.0f, 0.9091f, 1.0f, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                                        .dur(100)
                                                                                                        .stOff(100)
                                                                                                        .get()
                                                                                        }).get());
                                                                            }
                                                                        }
                                                                    })
                                                                    .get());

                                                        }
                                                    }
                                                })
                                                .get());
                                    }
                                }
                            })
                            .get());
        }
    }

    /**
     * Adds nothing on idle; onScroll drives the chain instead.
     */
    @Override
    protected void onIdle() {
        super.onIdle();
    }

    /**
     * Resets the page so the chain can play again. It marks pending tokens false so a running
     * chain stops at its next callback, clears mIsAnimationStarted for onScroll, and hides the
     * line and the three icons.
     */
    @Override
    protected void onIdleLeft() {
        super.onIdleLeft();

        // Only the values change and the size stays the same, so a pending callback polls false
        // rather than finding nothing.
        for (int i = 0; i < mAnimationDeque.size(); i++) {
            mAnimationDeque.set(i, false);
        }

        mIsAnimationStarted = false;
        mWallet.clearAnimation();
        // The wallet's reset animation goes through addWaitingRunnable and reads the sizes when it
        // runs. It has dur 0 and values from 0 to fullHeight/2 - height/2, the value the chain's
        // first wallet animation starts from (160 in the example above).
        addWaitingRunnable(new Runnable() {
            @Override
            public void run() {
                int fullHeight = mWalletHeight + mContainerHeight + mLineHeight;
                mWallet.startAnimation(new ABuilder()
                        .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, fullHeight / 2 - mWallet.getMeasuredHeight() / 2)
                        .dur(0)
                        .get());
            }
        });

        mLine.clearAnimation();
        mLine.setVisibility(INVISIBLE);

        mCard.clearAnimation();
        mCard.setVisibility(INVISIBLE);

        mCash.clearAnimation();
        mCash.setVisibility(INVISIBLE);

        mTerminal.clearAnimation();
        mTerminal.setVisibility(INVISIBLE);
    }

    /**
     * Everything, including the token reset, runs inside the waiting runnable. Unlike onIdleLeft
     * it leaves mIsAnimationStarted set, so onScroll will not start the chain again until
     * onIdleLeft runs.
     */
    @Override
    protected void onIdleRight() {
        super.onIdleRight();
        addWaitingRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAnimationDeque.size(); i++) {
                    mAnimationDeque.set(i, false);
                }

                mWallet.clearAnimation();
                mWallet.setVisibility(VISIBLE);

                mLine.clearAnimation();
                mLine.setVisibility(VISIBLE);

                mCard.clearAnimation();
                mCard.setVisibility(VISIBLE);

                mCash.clearAnimation();
                mCash.setVisibility(VISIBLE);

                mTerminal.clearAnimation();
                mTerminal.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Restoring shows every view through onIdleRight.
     */
    @Override
    protected void restore() {
        onIdleRight();
    }
}
