/*
 * Flips a card by turning the face edge-on and then bringing the back around. The face turns from
 * 0 to 90 degrees, then jumps to 270 and is hidden. The back is shown and turns from 270 to 360,
 * so a full flip takes about 200 ms.
 */
package ru.evtetra.mobile.redesign.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class FlipAnimation {
    /**
     * Duration in milliseconds of each half, so a whole flip lasts twice this.
     */
    public static final int HALF_OF_FLIP_DURATION = 100;
    public static void flipView(Context context, final View cardFace, final View cardBack) {
        final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(cardFace, "rotationY", 0f, 90f);
        visToInvis.setDuration(HALF_OF_FLIP_DURATION);
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(cardBack, "rotationY", 270f, 360f);
        invisToVis.setDuration(HALF_OF_FLIP_DURATION);
        // Zero duration makes the face snap past the hidden half turn instead of spinning visibly
        // through it.
        final ObjectAnimator rewindVisToInvis = ObjectAnimator.ofFloat(cardFace, "rotationY", 90f, 270f);
        rewindVisToInvis.setDuration(0);
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The face is rewound and hidden before the back becomes visible and starts
                // turning, so both sides are never shown at once.
                rewindVisToInvis.start();
                cardFace.setAlpha(0f);
                cardBack.setAlpha(1f);
                invisToVis.start();
            }
        });
        visToInvis.start();
    }
}
