package ru.evtetra.mobile.animations;

import android.view.View;

/**
 * The flip of two views, as stuff.FlipAnimation does it: this package's name for it.
 */
public class FlipAnimation extends ru.evtetra.mobile.stuff.FlipAnimation {

    public FlipAnimation(View fromView, View toView) {
        super(fromView, toView);
    }
}
