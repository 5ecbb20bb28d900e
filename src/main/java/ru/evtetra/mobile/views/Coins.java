/*
 * Inflates ten Coin views and, on start, sends each one from the bottom centre along a random arc
 * while it spins and takes a random scale. Each coin also runs its own frame flip, which is
 * stopped when that coin's animation ends. reset stops and rewinds every coin and hides it. The
 * path comes from CoinsAnimation and depends on this layout's measured size at the moment start is
 * called.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.GeneralAnimation;

public class Coins extends RelativeLayout {
    private Coin[] coins;
    private float density;

    public Coins(Context context) {
        super(context);
        init();
    }

    public Coins(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Coins(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        LayoutInflater.from(getContext()).inflate(R.layout.coins, this, true);

        // Each id in R.layout.coins has to be a Coin view, or the cast fails.
        coins = new Coin[]{
                (Coin) findViewById(R.id.coin1),
                (Coin) findViewById(R.id.coin2),
                (Coin) findViewById(R.id.coin3),
                (Coin) findViewById(R.id.coin4),
                (Coin) findViewById(R.id.coin5),
                (Coin) findViewById(R.id.coin6),
                (Coin) findViewById(R.id.coin7),
                (Coin) findViewById(R.id.coin8),
                (Coin) findViewById(R.id.coin9),
                (Coin) findViewById(R.id.coin10),
        };
    }

    public void start() {
        Random r = new Random();
        for (final Coin coin : coins) {

            // A rotation in the range -360 to 359 degrees, since nextInt(720) gives 0 to 719.
            int degrees = r.nextInt(720) - 360;
            // nextInt(6) + 1 gives 1 to 6, so the scale is 0.5 to 1.0 in steps of 0.1.
            float scale = 0.4f + (r.nextInt(6) + 1) / 10f;

            coin.setVisibility(VISIBLE);
            coin.start();
            // Every coin gets its own random rotation, scale and path, and the listener stops that
            // coin's frame timer once its animation ends.
            Animation coinAnimation = new ABuilder()
                    .set(new Animation[]{
                                    new ABuilder()
                                            .sa(scale, scale, scale, scale, 1, 0.5f, 1, 0.5f)
                                            .dur(0)
                                            .get(),
                                    new ABuilder()
                                            .ra(0, degrees, 1, 0.5f, 1, 0.5f)
                                            .dur(1500)
                                            .get(),
                                    new ABuilder(new CoinsAnimation(Coins.this.getMeasuredWidth(), Coins.this.getMeasuredHeight()))
                                            .dur(1500)
                                            .get()
                            }
                    )
                    .inter(new LinearInterpolator())
                    .stOff(r.nextInt(300))
                    .lis(
                            new AListener() {
                                @Override
                                public void onEnd(Animation animation) {
                                    coin.stop();
                                }
                            }
                    )
                    .get();
            coin.startAnimation(coinAnimation);
        }
    }

    public void reset() {
        // Coins are hidden here, and start makes them visible again.
        for (final Coin coin : coins) {
            coin.reset();
            coin.setVisibility(INVISIBLE);
        }
    }

    private class CoinsAnimation extends Animation implements GeneralAnimation {
        private Random r;
        private int toX;
        private int toY;
        private int startX;
        private int height;
        private int width;

        public CoinsAnimation(int width, int height) {
            this.height = height;
            this.width = width;
            r = new Random();
            startX = width / 2;
            // The peak rise is chosen between 200 and height - 101, which needs a height above
            // 300: a height of 800 gives 200 to 699.
            toY = r.nextInt(height - 300) + 200;
            // The landing x can be anywhere across the width, which needs a width above 0 for
            // nextInt.
            toX = r.nextInt(width);

            // Keeps the final translation after the animation ends, so each coin stays where it
            // landed.
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // dy = (1 - (2t - 1)^2) * toY, which is 0 at t = 0 and t = 1 and toY at t = 0.5; t =
            // 0.25 gives 0.75 * toY. The coin rises and then falls back to its starting height.
            float dy = (-(interpolatedTime * 2 - 1) * (2 * interpolatedTime - 1) + 1) * toY;
            float dx = interpolatedTime * (toX - startX);
            Matrix matrix = t.getMatrix();
            // y is counted up from the bottom edge: at t = 0 the translation is (width / 2,
            // height), and at t = 1 it is (toX, height).
            matrix.setTranslate(startX + dx, height - dy);
        }

        /**
         * Meets GeneralAnimation by handing the listener to Animation unchanged.
         */
        @Override
        public void setAnimationListener(AListener listener) {
            super.setAnimationListener(listener);
        }
    }
}
