package ru.evtetra.mobile.animations;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Frame drawable whose start waits for the offset. Start, end and repeat are reported from timers
 * of length duration, not from the frames actually shown.
 */
public class FrameAnimation extends AnimationDrawable implements GeneralAnimation {

    long offset, duration;

    AListener listener;

    public FrameAnimation(long duration) {
        this.duration = duration;
    }

    public void setStartOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public void start() {
        // new Handler() binds to the calling thread's Looper, so start must be called on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNative();
            }
        }, offset);
    }

    private void startNative() {
        if (listener != null) {
            listener.onAnimationStart(null);
        }
        callEnd();
        super.start();
    }

    /**
     * Fires once per duration. A one-shot drawable reports end once. Otherwise it reports a repeat
     * and reschedules itself until stop ends the frames (while the drawable is hidden with its
     * screen the frames pause but the reports go on, so they resume with it).
     */
    void callEnd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isOneShot()) {
                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }//if
                }
                else if (isRunning() || !isVisible()) {
                    if (listener != null) {
                        listener.onAnimationRepeat(null);
                    }
                    callEnd();
                }
            }//run
        }, duration);
    }

    @Override
    public void setAnimationListener(AListener listener) {
        this.listener = listener;
    }

}//FrameAnimation
