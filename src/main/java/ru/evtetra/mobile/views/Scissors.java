/*
 * Animates an image by swapping between three CMS drawables every 100 ms. A java.util.Timer thread
 * advances the frame index and posts each drawable change to the UI thread. isCanceled records
 * whether the timer is stopped, and start and stop check it so each acts only when needed.
 * Detaching stops the timer and remembers whether it ran, so reattaching resumes it.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.views.CMSImageView;

public class Scissors extends CMSImageView {

    private Timer mTimer;

    /**
     * Frame index, 0 to 2; volatile because the timer thread writes it.
     */
    private volatile int id;

    /**
     * True while no timer runs, including right after init().
     */
    private boolean isCanceled = false;

    private boolean mResumeOnAttach;

    private int[] res = {R.string.cms_naperstki_scissors_0, R.string.cms_naperstki_scissors_1, R.string.cms_naperstki_scissors_2};

    private Context mContext;

    public Scissors(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Scissors(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Scissors(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            id = 0;
            isCanceled = true;
            setImageDrawable(CMSR.getDrawable(getContext(), res[id]));
        }
    }

    public void start() {
        if (!isCanceled) {
            return;
        }
        if (isCanceled) {
            // A cancelled Timer cannot schedule again, so each start builds a new one.
            mTimer = new Timer();
            isCanceled = false;
        }
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Cycles 0, 1, 2, 0; the first tick comes at once, so a start from frame 0 shows
                // frame 1 immediately. frame copies id so the posted runnable draws this tick's
                // value.
                id = id > 1 ? 0 : id + 1;
                final int frame = id;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageDrawable(CMSR.getDrawable(getContext(), res[frame]));
                    }
                });
            }
        }, 0L, 100L);
    }

    public void stop() {
        if (!isCanceled) {
            mTimer.cancel();
            isCanceled = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mResumeOnAttach = !isCanceled;
        stop();
        super.onDetachedFromWindow();
    }

    public void reset() {
        this.stop();
        // id is not reset, so a later start keeps counting from the last frame the timer reached.
        this.setImageDrawable(CMSR.getDrawable(getContext(), res[0]));
    }
}
