/*
 * Runs a chained sequence on an inflated wallet layout: the wallet image moves first, then card,
 * cash and terminal icons are brought in one after another, each arrival followed by a short
 * wallet pulse. Views are bound by ButterKnife in init, and onGlobalLayout caches the sizes that
 * startCustomAnimation reads to place the icons. Each stage is started from the end callback of
 * the card's previous move, and a deque of Boolean tokens shared with clearCustomAnimation lets
 * callbacks of a cleared run stop instead of starting the next stage.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.animations.ABuilder;
import ru.evtetra.mobile.redesign.animations.AListener;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class WalletAnimatedView extends LinearLayout {


    @BindView(R.id.guide_s5_wallet)
    ImageView mWallet;

    @BindView(R.id.content_main)
    LinearLayout mRoot;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.guide_s5_line)
    ImageView mLine;

    @BindView(R.id.guide_s5_icon_card)
    ImageView mCard;

    @BindView(R.id.guide_s5_icon_cash)
    ImageView mCash;

    @BindView(R.id.guide_s5_icon_terminal)
    ImageView mTerminal;

    /**
     * Sizes cached by onGlobalLayout; they stay 0 until it runs, which is what checkSizesReady
     * tests for.
     */
    private int mWalletHeight = 0;
    private int mContainerHeight = 0;
    private int mLineHeight = 0;
    private int mRootWidth = 0;

    private boolean mIsAnimationStarted = false;

    /**
     * Run tokens: startCustomAnimation pushes true at the head, and each chained stage polls from
     * the tail and, if the token is true, pushes it back at the head before scheduling more.
     * clearCustomAnimation overwrites every entry with false, so a stage reached after a clear
     * consumes a false token and schedules nothing further.
     */
    private LinkedList<Boolean> mAnimationDeque = new LinkedList<>();

    public WalletAnimatedView(Context context) {
        super(context);
        init(context);
    }

    public WalletAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletAnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads measured sizes, so values taken before a measure pass are 0. startCustomAnimation
     * reads mWallet's measured height directly rather than mWalletHeight.
     */
    protected void onGlobalLayout() {
        mWalletHeight = mWallet.getMeasuredHeight();
        mLineHeight = mLine.getMeasuredHeight();
        mContainerHeight = mContainer.getMeasuredHeight();
        mRootWidth = mRoot.getMeasuredWidth();
    }

    /**
     * True only once all four cached sizes are non-zero, that is, after onGlobalLayout has read
     * them from measured views.
     */
    protected boolean checkSizesReady() {
        if(mWalletHeight == 0
                || mLineHeight == 0
                || mContainerHeight == 0
                || mRootWidth == 0) {
            return false;
        }
        return true;
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.guide_wallet, this, true);
        ButterKnife.bind(this);
    }

    public void startCustomAnimation() {
        Helpers.l("mRootWidth = "+mRootWidth);

        // A width under 10 is taken as not yet measured and replaced by the screen width, so the
        // icon positions below still have a base when onGlobalLayout has not run.
        if (mRootWidth < 10) {
            mRootWidth = Helpers.screenWidth(getContext());
        }

        mIsAnimationStarted = true;
        // Icons are shown before any step runs because clearCustomAnimation leaves them INVISIBLE.
        mLine.setVisibility(VISIBLE);
        mCard.setVisibility(VISIBLE);
        mCash.setVisibility(VISIBLE);
        mTerminal.setVisibility(VISIBLE);
        // Tokens left false by an earlier clear would be polled before this run's token.
        while (!mAnimationDeque.isEmpty() && !mAnimationDeque.peekLast()) {
            mAnimationDeque.pollLast();
        }
        // Example: a cleared earlier run leaves [false]; the loop empties it and this run starts
        // from [true]. A true tail entry belongs to a run still in flight and is kept, so both
        // runs then share the deque.
        mAnimationDeque.offerFirst(true);


        // Half the summed cached heights, minus half the wallet's current measured height, gives
        // the wallet's first offset. Example: heights 200, 600 and 10 give total 810 and an offset
        // of -(405 - 100) = -305; integer division drops any odd pixel.
        int total = mWalletHeight + mContainerHeight + mLineHeight;

        // wallet up
        mWallet.startAnimation(new ABuilder()
                .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -(total / 2 - mWallet.getMeasuredHeight() / 2))
                .dur(0)
                .inter(new AccelerateDecelerateInterpolator())
                .lis(new AListener() {
                    // Runs when the dur(0) first step ends and takes the wallet from that offset
                    // back to 0 over 300. The card's values, measured against its getLeft(), go
                    // from mRootWidth - left to mRootWidth/2 - w/2 - left: with root 1080, width
                    // 100 and left 40 that is 1040 to 450, and 40 + 450 = 490 centres the card on
                    // 540. Its stOff of 400 lets the wallet's 300 finish first.
                    @Override
                    public void onEnd(Animation animation) {
                        // wallet down
                        mWallet.startAnimation(new ABuilder()
                                        .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -(total / 2 - mWallet.getMeasuredHeight() / 2), Animation.ABSOLUTE, 0)
                                        .dur(300)
                                        .inter(new AccelerateDecelerateInterpolator())
                                        .get()
                        );

                        // card left
                        mCard.startAnimation(new ABuilder()
                                .ta(Animation.ABSOLUTE, (mRootWidth - mCard.getLeft()), Animation.ABSOLUTE, (mRootWidth / 2 - mCard.getMeasuredWidth() / 2 - mCard.getLeft()), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                .stOff(400)
                                .dur(200)
                                .inter(new AccelerateDecelerateInterpolator())
                                .lis(new AListener() {
                                    @Override
                                    public void onEnd(Animation animation) {
                                        // Second stage, reached when the card's first move ends;
                                        // the tail token decides whether to go on, and pushing it
                                        // back at the head keeps it for the next stage.
                                        if (mAnimationDeque.pollLast() == true) {
                                            // The pulse's factor pairs, 1.1 and 0.9091, multiply
                                            // to about 1. Cash goes from mRootWidth - left to
                                            // mRootWidth/2 - left, so its left edge ends on the
                                            // centre line, while the card goes from centred to
                                            // ending at the centre: with the earlier numbers, 450
                                            // to 540 - 100 - 40 = 400, spanning 440 to 540.
                                            mAnimationDeque.offerFirst(true);

                                            // wallet scale
                                            mWallet.startAnimation(new ABuilder()
                                                    .set(new Animation[]{
                                                            new ABuilder()
                                                                    .sa(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                    .dur(100)
                                                                    .get(),
                                                            new ABuilder()
                                                                    .sa(1, 0.9091f, 1, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                    .dur(100)
                                                                    .stOff(100)
                                                                    .get()
                                                    })
                                                    .get()
                                            );

                                            // cash left
                                            mCash.startAnimation(new ABuilder()
                                                    .ta(Animation.ABSOLUTE, (mRootWidth - mCash.getLeft()), Animation.ABSOLUTE, mRootWidth / 2 - mCash.getLeft(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                                    .dur(200)
                                                    .inter(new AccelerateDecelerateInterpolator())
                                                    .stOff(200)
                                                    .get());

                                            // card shift left
                                            mCard.startAnimation(new ABuilder()
                                                    .ta(Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() / 2 - mCard.getLeft(),
                                                            Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() - mCard.getLeft(),
                                                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                                    .inter(new AccelerateDecelerateInterpolator())
                                                    .dur(200)
                                                    .stOff(220)
                                                    .lis(new AListener() {
                                                        @Override
                                                        public void onEnd(Animation animation) {
                                                            // Third stage, gated the same way and reached when
                                                            // the card's shift ends.
                                                            if (mAnimationDeque.pollLast() == true) {
                                                                // Terminal ends at mRootWidth/2 + w/2 against its
                                                                // left, cash moves from the centre line to centred,
                                                                // and the card moves a further half width: with root
                                                                // 1080 and widths of 100 the card ends at 390–490,
                                                                // cash at 490–590 and terminal at 590–690. Terminal
                                                                // starts at 200, cash and card at 220, mLine at 419.
                                                                mAnimationDeque.offerFirst(true);

                                                                // wallet scale
                                                                mWallet.startAnimation(new ABuilder()
                                                                        .set(new Animation[]{
                                                                                new ABuilder()
                                                                                        .sa(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                        .dur(100)
                                                                                        .get(),
                                                                                new ABuilder()
                                                                                        .sa(1, 0.9091f, 1, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                        .dur(100)
                                                                                        .stOff(100)
                                                                                        .get()
                                                                        }
                                                                        )
                                                                        .get()
                                                                );

                                                                // terminal left
                                                                mTerminal.startAnimation(new ABuilder()
                                                                        .ta(Animation.ABSOLUTE, (mRootWidth - mTerminal.getLeft()), Animation.ABSOLUTE, mRootWidth / 2 + mTerminal.getMeasuredWidth() * 0.5f - mTerminal.getLeft(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                                                        .inter(new AccelerateDecelerateInterpolator())
                                                                        .dur(200)
                                                                        .stOff(400 - 200)
                                                                        .get()
                                                                );

                                                                // cash to center
                                                                mCash.startAnimation(new ABuilder()
                                                                        .ta(Animation.ABSOLUTE, mRootWidth / 2 - mCash.getLeft(), Animation.ABSOLUTE, mRootWidth / 2 - mCash.getMeasuredWidth() / 2 - mCash.getLeft(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                                                        .inter(new AccelerateDecelerateInterpolator())
                                                                        .dur(200)
                                                                        .stOff(400 + 20 - 200)
                                                                        .get()
                                                                );

                                                                // line
                                                                mLine.startAnimation(new ABuilder()
                                                                        .aa(0, 1)
                                                                        .dur(200)
                                                                        .stOff(400 + 19)
                                                                        .get()
                                                                );

                                                                // card to its final left position
                                                                mCard.startAnimation(new ABuilder()
                                                                        .ta(Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() - mCard.getLeft(),
                                                                                Animation.ABSOLUTE, mRootWidth / 2 - mCard.getMeasuredWidth() * 1.5f - mCard.getLeft(),
                                                                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0)
                                                                        .inter(new AccelerateDecelerateInterpolator())
                                                                        .dur(200)
                                                                        .stOff(220)
                                                                        .lis(new AListener() {
                                                                            @Override
                                                                            public void onEnd(Animation animation) {
                                                                                // Last stage: the token is polled but not pushed
                                                                                // back, so a completed run removes its own token and
                                                                                // only this final pulse plays.
                                                                                if (mAnimationDeque.pollLast() == true) {

                                                                                    // wallet scale
                                                                                    mWallet.startAnimation(new ABuilder()
                                                                                            .set(new Animation[]{
                                                                                                    new ABuilder()
                                                                                                            .sa(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                                            .dur(100)
                                                                                                            .get(),
                                                                                                    new ABuilder()
                                                                                                            .sa(1, 0.9091f, 1, 0.9091f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                                                                                                            .dur(100)
                                                                                                            .stOff(100)
                                                                                                            .get()
                                                                                            }
                                                                                            )
                                                                                            .get()
                                                                                    );

                                                                                }
                                                                            }
                                                                        })
                                                                        .get()
                                                                );

                                                            }
                                                        }
                                                    })
                                                    .get()
                                            );
                                        }
                                    }
                                })
                                .get()
                        );
                    }
                })
                .get()
        );
    }

    /**
     * Marks tokens false rather than removing them, so callbacks of the stopped run still find an
     * entry and read false; startCustomAnimation later trims the false tail. The wallet only loses
     * its animation, while the four other views are hidden again.
     */
    public void clearCustomAnimation() {

        for (int i=0; i<mAnimationDeque.size(); i++) {
            mAnimationDeque.set(i, false);
        }

        mIsAnimationStarted = false;

        mWallet.clearAnimation();
        mLine.clearAnimation();
        mLine.setVisibility(INVISIBLE);
        mCard.clearAnimation();
        mCard.setVisibility(INVISIBLE);
        mCash.clearAnimation();
        mCash.setVisibility(INVISIBLE);
        mTerminal.clearAnimation();
        mTerminal.setVisibility(INVISIBLE);
    }
}
