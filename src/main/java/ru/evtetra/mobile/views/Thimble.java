/*
 * Image view that cycles through three frames of its res array every 100 ms while running. A Timer
 * thread advances the frame index and posts each image change to the UI thread. stop() only sets a
 * flag, and the UI thread cancels the timer the next time frame 0 is shown, so the animation
 * always ends on the first frame.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.views.CMSImageView;

public class Thimble extends CMSImageView {

    private Context mContext;

    private int id;
    private int[] res;

    private Timer mTimer;

    private boolean isStopped;

    public Thimble(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }

    public Thimble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        init();
    }

    public Thimble(Context context) {
        super(context);
        mContext = context;

        init();
    }

    private void init() {
        if (!isInEditMode()) {
            isStopped = true;

            id = 0;
            // Frames come from ThimblesItem.DEMO until setState runs, and the first one is shown
            // at once.
            res = ThimblesItem.DEMO;

            setImageDrawable(CMSR.getDrawable(getContext(), res[id]));
        }
    }

    public void setState(ThimblesItem item) {
        // Only swaps the frame array; the image changes on the next tick. Frames 0–2 are read, so
        // the array needs at least three entries.
        res = item.getIconThimble();
    }

    public void start() {
        // Cancelling an earlier timer keeps only one running at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        isStopped = false;

        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The index runs 0, 1, 2, 0 and so on, so from 0 the first tick shows frame 1. It
                // is copied into frame because id keeps changing on the timer thread before the
                // posted runnable runs.
                id = (id > 1) ? 0 : id + 1;
                final int frame = id;

                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageDrawable(CMSR.getDrawable(getContext(), res[frame]));

                        // After stop(), frames keep changing until frame 0 is posted, at most
                        // three more ticks, about 300 ms.
                        if (isStopped && frame == 0) {
                            mTimer.cancel();
                        }
                    }
                });
            }
        }, 0, 100);
    }

    public void stop() {
        if (!isStopped) {
            isStopped = true;
        }
    }
}
