package ru.evtetra.mobile.views;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Класс для управления анимацией прокрутки object'а
 */
public class ScrollerForRoll extends TimerTask {
    private Timer timer; //таймер обработки анимации
    private OnScrollListener mListener;
    /**
     * The Handler binds to the Looper of the thread that creates this object, which must have one.
     * onScroll and the stop callback run there.
     */
    private Handler handler = new Handler();
    private int mFrom, mTo; //конечные точки анимации
    private int currVal; //текущее значение анимации свойства
    private int tick; //единица анимации свойства
    private boolean isFinished = true; //показывает, завершена ли анимация
    private Runnable mOnStopListener;

    @Override
    public void run() {
        int newVal = currVal + tick;
        boolean end = false;

        // The last step is clipped to land exactly on mTo: val 10 gives offsets 3, 3, 3, 1. With
        // val 0 the single step is 0 and the animation ends at once.
        if ((tick > 0 && newVal > mTo) || (tick < 0 && newVal < mTo)) {
            tick = mTo - currVal; //если следующее значение выходит за рамки конечных точек, то скорректируем его
            //и констатируем, что анимация завершена
            end = true;
        }

        if (mListener != null) { //поместим в очередь обработчика событие.
            final int step = tick;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onScroll(step);
                }
            });
        }

        // Posted after the last onScroll, so listeners see the final offset before isFinished
        // turns true.
        if (end) { // завершаем анимацию
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isFinished = true;
                    if (mOnStopListener != null) {
                        mOnStopListener.run();
                    }
                }
            });
            this.cancel();
            timer.cancel();
        }

        currVal += tick;   //ну и само перемещение бегунка
    }

    /**
     * A TimerTask can be scheduled only once, so a second call on the same instance throws
     * IllegalStateException. speed is the period in ms, and the first step runs immediately.
     */
    public void startScroll(int val, int speed) {
        mFrom = 0;
        mTo = val;
        tick = mTo > mFrom ? 3 : -3;
        currVal = mFrom;

        isFinished = false;

        timer = new Timer();
        timer.schedule(this, 0, speed);
    }

    public boolean isFinished() {
        return isFinished;
    }

    public interface OnScrollListener {
        void onScroll(int offset);
    }

    public void setOnScrollListener(OnScrollListener onScroll) {
        mListener = onScroll;
    }

    public void setOnStopListener(Runnable runnable) {
        mOnStopListener = runnable;
    }
}
