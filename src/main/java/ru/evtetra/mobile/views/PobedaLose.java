/*
 * Hosts a FrameLayout that plays a losing-result animation over three cloud views and, in mode 1,
 * a gate view too. Nothing is inflated by the constructors: setMode stores the mode and inflates
 * the matching layout into this view, so it must come before start. Only modes 10 and 1 inflate a
 * layout and have animations; any other mode leaves the clouds null and start does nothing. The
 * animations are built with ABuilder and, in mode 1, run through an AnimationChain of AnimPack
 * entries.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;

public class PobedaLose extends FrameLayout {

    /**
     * Null until setMode is called with mode 10 or 1; both layouts give the same three ids.
     */
    private View cloud1, cloud2, cloud3;

    private float density;

    /**
     * Not assigned in this class; callers set it before start in mode 1, where it is read and
     * animated.
     */
    public View gate;

    /**
     * Compared against 10 and 1 both here and in start, so init and start must agree on these two
     * values.
     */
    private int mMode;

    public PobedaLose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PobedaLose(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PobedaLose(Context context) {
        super(context);
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        // Each call inflates the layout and attaches it to this view, so calling setMode twice
        // adds a second copy of the children.
        if (mMode == 10) {
            final View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.pobeda_lose, this, true);
            cloud1 = v.findViewById(R.id.lose_animation_cloud1);
            cloud2 = v.findViewById(R.id.lose_animation_cloud2);
            cloud3 = v.findViewById(R.id.lose_animation_cloud3);
        } else if (mMode == 1) {
            final View v = LayoutInflater.from(getContext()).inflate(
                    R.layout.samovolochka_lose, this, true);
            cloud1 = v.findViewById(R.id.lose_animation_cloud1);
            cloud2 = v.findViewById(R.id.lose_animation_cloud2);
            cloud3 = v.findViewById(R.id.lose_animation_cloud3);
        }

    }

    /**
     * Required before start, since it is the only path to init and the cloud lookups.
     */
    public void setMode(int mode) {
        mMode = mode;
        init();
    }

    public void start() {
        // Reads the cloud fields set by init; a mode other than 10 or 1 falls through every case
        // and nothing animates.
        switch (mMode) {
            case 10:
                // Each cloud gets the same two-animation set, with values 300 and then 300 plus
                // stOff 400; only the outer set's stOff differs.
                cloud1.startAnimation(new ABuilder()
                        .set(new Animation[]{new ABuilder().aa(0, 1).dur(300)
                                        .fA(false).get(),
                                new ABuilder().aa(1, 0).dur(300)
                                        .stOff(400).fA(false).get()})
                        .fA(false).get());
                // Same set as cloud1 with outer stOff 200.
                cloud2.startAnimation(new ABuilder()
                        .set(new Animation[]{new ABuilder().aa(0, 1).dur(300)
                                        .fA(false).get(),
                                new ABuilder().aa(1, 0).dur(300)
                                        .stOff(400).fA(false).get()})
                        .stOff(200).fA(false).get());
                // Same set as cloud1 with outer stOff 400, so the three values go 0, 200, 400
                // across the clouds.
                cloud3.startAnimation(new ABuilder()
                        .set(new Animation[]{new ABuilder().aa(0, 1).dur(300)
                                        .fA(false).get(),
                                new ABuilder().aa(1, 0).dur(300)
                                        .stOff(400).fA(false).get()})
                        .stOff(400).fA(false).get());
                break;
            case 1:
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The options are only created and flagged here; xOffset reads outWidth from them.
                o.inJustDecodeBounds = true;
                // Half the width difference between the options' outWidth and the gate's measured
                // width, negated; the gate must already be measured.
                final int xOffset = -(o.outWidth - gate.getMeasuredWidth()) / 2;
                // The gate's vertical centre in this layout's coordinates: a gate with top 100 and
                // height 60 gives 130.
                final int yOffset = gate.getTop() + gate.getMeasuredHeight() / 2;
                // The gate pack is added first, then the three cloud packs together as one array
                // with the argument 0, and only then is start called.
                AnimationChain chain = new AnimationChain();
                chain.add(new AnimPack(
                                gate,
                                new ABuilder()
                                        .ra(-90, 0, 0, xOffset, 0, yOffset)
                                        .dur(1000)
                                        .inter(new OvershootInterpolator(0.5f))
                                        .fA(false),
                                new AListener() {

                                    @Override
                                    public void onEnd(Animation anim) {
                                        // Sets the gate VISIBLE from the listener's onEnd
                                        // callback.
                                        gate.setVisibility(VISIBLE);
                                    }
                                })
                )
                        .add(new AnimPack[]{
                                new AnimPack(
                                        cloud1,
                                        new ABuilder()
                                                .set(new Animation[]{new ABuilder().aa(1,
                                                                0).fA(false)
                                                                .get(),
                                                        new ABuilder().sa(1, 2, 1, 2,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f)
                                                                .fA(false)
                                                                .get()})
                                                .dur(800), null),
                                new AnimPack(
                                        cloud2,
                                        new ABuilder()
                                                .set(new Animation[]{new ABuilder().aa(1,
                                                                0).fA(false)
                                                                .get(),
                                                        new ABuilder().sa(1, 2, 1, 2,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f)
                                                                .fA(false)
                                                                .get()})
                                                .dur(800).stOff(400), null),
                                new AnimPack(
                                        cloud3,
                                        new ABuilder()
                                                .set(new Animation[]{new ABuilder().aa(1,
                                                                0).fA(false)
                                                                .get(),
                                                        new ABuilder().sa(1, 2, 1, 2,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f,
                                                                        Animation.RELATIVE_TO_SELF,
                                                                        0.5f)
                                                                .fA(false)
                                                                .get()})
                                                .dur(800).stOff(800), null)
                        }, 0)
                        .start();
                break;
        }
    }
}
