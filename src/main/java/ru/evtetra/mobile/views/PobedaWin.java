/*
 * Builds and plays one of two celebration animations, picked by an integer mode. setMode stores
 * the mode and inflates the matching layout into this frame, keeping the views that start will
 * animate: mode 10 keeps five star views, and mode 1 keeps a belt, a twister and three sparkle
 * views. Any other mode inflates nothing, and start then does nothing. start relies on setMode
 * having run with the same mode, since the view fields and arrays are filled only there. Mode 1
 * also reads view positions, so it belongs after layout.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;

public class PobedaWin extends FrameLayout {

    private int mMode;

    private float density;

    private View belt;
    private View twister;

    private View[] stars;
    private View[] sparkls;

    public PobedaWin(Context context) {
        super(context);
    }

    public PobedaWin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PobedaWin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        // Turns off clipping of children to their bounds on this frame, so the inflated layout can
        // draw past its own bounds while it animates.
        setClipChildren(false);
        if (mMode == 10) {
            // Passing this frame as root with attachToRoot false gives the inflated root layout
            // params suited to a FrameLayout; addView then attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pobeda_win, this, false);
            addView(view);
            stars = new View[]{view.findViewById(R.id.star1), view.findViewById(R.id.star2), view.findViewById(R.id.star3), view.findViewById(R.id.star4), view.findViewById(R.id.star5)};
        } else if (mMode == 1) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.samovolochka_win, this, false);
            addView(view);
            belt = view.findViewById(R.id.belt);
            twister = view.findViewById(R.id.twister);
            sparkls = new View[]{view.findViewById(R.id.sparkl1), view.findViewById(R.id.sparkl2), view.findViewById(R.id.sparkl3)};
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        // mMode is assigned before init because init branches on it.
        init();
    }

    public void start() {
        // A new Random on each call gives fresh offsets, angles and scales every time start runs.
        Random random = new Random();

        switch (mMode) {
            case 10:
                for (int i = 0; i < stars.length; i++) {
                    // The offset is 20 to 119 dp with a random sign, then converted to pixels:
                    // with density 2 and nextInt 30 the result is 100 or -100.
                    final long translateX = Math.round(density * (random.nextInt(100) + 20) * Math.pow(-1, random.nextInt(2)));
                    final long translateY = Math.round(density * (random.nextInt(100) + 20) * Math.pow(-1, random.nextInt(2)));
                    // The scale runs from 1.0 to 2.0; nextInt 500 gives (500 + 1000) / 1000 = 1.5.
                    final float scale = ((float) random.nextInt(1001) + 1000) / 1000;
                    // The angle is 30 to 119 degrees, and the random sign picks its direction.
                    final int rotateAngle = (random.nextInt(90) + 30) * (int) Math.pow(-1, random.nextInt(2));
                    // Each star combines four parts built from the values above; i * 20 is passed
                    // to stOff, so the five stars get 0, 20, 40, 60 and 80.
                    stars[i].startAnimation(new ABuilder().set(new Animation[]{
                            new ABuilder().aa(1f, 0f).fA(false).get(),
                            new ABuilder().ra(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).fA(false).get(),
                            new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, translateX, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, translateY).fA(false).get(),
                            new ABuilder().sa(0.1f, scale, 0.1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).fA(false).get()
                    }).dur(1000).inter(new DecelerateInterpolator()).fA(false).stOff(i * 20).get());
                }
                break;
            case 1:
                // This is the vertical distance between centres. A belt with top 300 and height
                // 100 gives 350, a twister with top 100 and height 60 gives 130, so deltaY is 220.
                // getTop and getMeasuredHeight stay zero until the view is measured and laid out.
                int deltaY = (belt.getTop() + belt.getMeasuredHeight() / 2) - (twister.getTop() + twister.getMeasuredHeight() / 2);
                // deltaY goes to the first part. The second part's pivot y is the belt centre plus
                // half of deltaY, 350 + 110 = 460 in the example above.
                twister.startAnimation(new ABuilder().set(new Animation[]{
                        new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, deltaY).dur(0).get(),
                        new ABuilder().ra(0, -270, Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, (belt.getTop() + belt.getMeasuredHeight() / 2) + deltaY / 2).dur(2000).get(),
                        new ABuilder().aa(0.f, 1.f).dur(800).get(),
                        new ABuilder().aa(1.f, 0.f).dur(800).stOff(1200).get()
                }).get());

                for (View sparkl : sparkls) {
                    // paddingX falls in -100 to 100 and paddingY in -80 to 80, both in dp before
                    // density is applied.
                    final int paddingX = random.nextInt(201) - 100;
                    final int paddingY = random.nextInt(161) - 80;
                    // Each offset becomes padding on one side only: positive values go to left or
                    // top, negative ones to right or bottom, and zero leaves both sides at 0. With
                    // density 2, paddingX -40 sets right to 80, while paddingX 30 sets left to 60
                    // and right to 0.
                    int right = (int) Math.abs(paddingX * density), bottom = (int) Math.abs(paddingY * density), left = 0, top = 0;
                    if (paddingX > 0) {
                        left = right;
                        right = 0;
                    }
                    if (paddingY > 0) {
                        top = bottom;
                        bottom = 0;
                    }
                    sparkl.setPadding(left, top, right, bottom);
                }
                // i * 400 is passed to stOff, giving 0, 400 and 800 for the three sparkles.
                for (int i = 0; i < sparkls.length; i++) {
                    sparkls[i].startAnimation(new ABuilder().set(new Animation[]{
                            new ABuilder().aa(0f, 1f).dur(400).get(),
                            new ABuilder().aa(1f, 0f).dur(400).stOff(400).get()}).stOff(i * 400).get());
                }
                break;
        }
    }
}
