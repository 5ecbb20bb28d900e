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

    public DropDownAnimation(View view, int fromHeight, int toHeight, boolean down) {
        this.view = view;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
