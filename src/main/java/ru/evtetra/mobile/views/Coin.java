/*
 * Plays a ten-frame flip by swapping the image among CMS string resources every 100 ms. init shows
 * frame 0 and leaves isCanceled true, so start creates a new Timer. start cancels any earlier
 * timer, and its task advances id on the timer thread and posts the image change to the view's
 * thread. stop cancels and drops the timer, and reset also returns to frame 0.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.views.CMSImageView;

public class Coin extends CMSImageView {
    private int[] res;
    private int id;
    private Timer mTimer;
    /**
     * True while there is no running timer; start and stop both check it to decide whether to
     * create or cancel one.
     */
    private boolean isCanceled = false;

    private Context mContext;

    public Coin(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Coin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Coin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            id = 0;
            res = new int[]{
                    R.string.cms_fx_coin_sequence_1,
                    R.string.cms_fx_coin_sequence_2,
                    R.string.cms_fx_coin_sequence_3,
                    R.string.cms_fx_coin_sequence_4,
                    R.string.cms_fx_coin_sequence_5,
                    R.string.cms_fx_coin_sequence_6,
                    R.string.cms_fx_coin_sequence_7,
                    R.string.cms_fx_coin_sequence_8,
                    R.string.cms_fx_coin_sequence_9,
                    R.string.cms_fx_coin_sequence_10
            };

            // Marks that no timer is running, so the first start creates one.
            isCanceled = true;

            CMSR.placeDrawable(Coin.this, res[id]);
        }
    }

    public void start() {
        if (mTimer != null) {
            mTimer.cancel();
            isCanceled = true;
        }

        if (isCanceled) {
            mTimer = new Timer();
            isCanceled = false;
        }

        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Wraps after the last frame: with 10 frames id goes 8, 9, then 9 > 8 gives 0.
                id = id > res.length - 2 ? 0 : id + 1;
                // Copied so the posted runnable shows this tick's frame even if id moves on before
                // it runs.
                final int frame = id;

                post(new Runnable() {
                    @Override
                    public void run() {
                        CMSR.placeDrawable(Coin.this, res[frame]);
                    }
                });
            }
        }, 0, 100);
    }

    public void stop() {
        if (!isCanceled) {
            mTimer.cancel();
            mTimer = null;
            isCanceled = true;
        }
    }

    public void reset() {
        stop();
        CMSR.placeDrawable(Coin.this, res[0]);
    }
}
