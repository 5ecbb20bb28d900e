package ru.evtetra.mobile.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's height from one value to another (a header that opens down or closes up).
 */
public class DropDownAnimation extends Animation {
    private final View view;
    private final int fromHeight;
    private final int toHeight;
    private final boolean down;

    public DropDownAnimation(View view, int fromHeight, int toHeight, boolean down) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.down = down;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    public boolean isDown() {
        return down;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
