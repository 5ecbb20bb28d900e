/*
 * Shows a countdown as text, one second per tick, starting from the value given to setTimer. The
 * ticker and its Handler are created in onAttachedToWindow. Each tick shows the current value,
 * subtracts 1000 ms, notifies the listener and reposts itself for the next whole second of uptime.
 * setTimer before attach delays the start until attach; after attach it restarts at once. stop and
 * detach set a flag that makes the next tick return without reposting.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class DigitalClock extends TextView {

    private Runnable mTicker;
    private boolean mTickerStopped = false;
    /**
     * Set by setTimer so that a timer given before attach starts when the view is attached.
     */
    private boolean startOnAttach = false;
    private Handler mHandler;
    /**
     * Remaining time in milliseconds, lowered by 1000 on each tick.
     */
    private long mCurrentTimer;

    private OnTimeChangeListener mListener;

    public DigitalClock(final Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClock(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    public DigitalClock(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initClock(context);
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mListener = listener;
    }

    private void initClock(final Context context) {

    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        mHandler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = new Runnable() {
            public void run() {

                if (mTickerStopped) {
                    return;
                }

                setText(convertMillisToString(mCurrentTimer));
                invalidate();

                mCurrentTimer -= 1000;

                // The listener receives the value after the decrement. Example: after
                // setTimer(5000), the text shows "00:05" and the listener gets 4000.
                if (mListener != null)
                    mListener.onTimeChanged(mCurrentTimer);

                long now = SystemClock.uptimeMillis();
                // Example: now = 12345 gives next = 13000. Ticks line up with whole seconds of
                // uptime rather than coming exactly 1000 ms after each run.
                long next = now + (1000 - now % 1000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        // A timer that was set starts here, again after each reattach, since the handler and
        // ticker only exist from this point.
        if (startOnAttach)
            mTicker.run();
    }

    /**
     * Example: 3725000 ms is 1 hour, which leaves 125000 ms, which is 2 minutes and 5 seconds,
     * giving "01:02:05". 125000 alone gives "02:05". Values under 10 get a leading zero, and the
     * hours part is left out when it is zero.
     */
    private String convertMillisToString(long millis) {
        long hours = TimeUnit.HOURS.convert(millis, TimeUnit.MILLISECONDS);
        millis -= hours * 1000 * 60 * 60;
        long minutes = TimeUnit.MINUTES.convert(millis, TimeUnit.MILLISECONDS);
        millis -= minutes * 1000 * 60;
        long seconds = TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);

        String stringHours = hours > 9 ? String.valueOf(hours) : "0" + hours;
        String stringMinutes = minutes > 9 ? String.valueOf(minutes) : "0" + minutes;
        String stringSeconds = seconds > 9 ? String.valueOf(seconds) : "0" + seconds;
        return hours == 0 ? stringMinutes + ":" + stringSeconds : stringHours + ":"
                + stringMinutes + ":" + stringSeconds;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the flag and removing the pending tick together means no queued tick runs while
        // the view is detached.
        mTickerStopped = true;
        if (mHandler != null)
            mHandler.removeCallbacks(mTicker);
    }
    
    /**
     * The pending tick is not removed. It runs once more, sees the flag and returns without
     * changing the text or reposting.
     */
    public void stop() {
        mTickerStopped = true;
    }

    /**
     * Before attach mTicker is null, so only the value and the start flag are stored. After attach
     * the queued tick is removed before running, so only one chain of ticks continues.
     */
    public void setTimer(long time) {
        mTickerStopped = false;
        mCurrentTimer = time;
        startOnAttach = true;
        if (mTicker != null) {
            if (mHandler != null)
                mHandler.removeCallbacks(mTicker);
            mTicker.run();
        }
    }

    public interface OnTimeChangeListener {
        public void onTimeChanged(long millis);
    }
}
