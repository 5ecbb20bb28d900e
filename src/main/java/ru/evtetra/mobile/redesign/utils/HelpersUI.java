/*
 * Static UI helpers. They toggle a progress overlay found by id, tint and enable the toolbar back
 * arrow, hit-test a point against a view, and trigger a short device vibration through the
 * application context.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;

public class HelpersUI {

    public static final int SPINNER_WIDTH = 45;
    public static final int SPINNER_D_WIDTH = 80;
    public static final int SPINNER_S_D_WIDTH = 147;
    public static final int SPINNER_HEIGHT = 200;

    /**
     * Default vibration length in milliseconds, used when vibrate receives null.
     */
    public static final int DURATION_DEFAULT = 200;

    public HelpersUI() {

    }

    /***
     * Show progress bar
     */
    public static void enableProgressBar(View view) {
        // The view's hierarchy must contain progress_bar_container as a RelativeLayout, and the
        // overlay is shown immediately.
        RelativeLayout progressBarContainer = (RelativeLayout) view.findViewById(R.id.progress_bar_container);
        progressBarContainer.setVisibility(View.VISIBLE);
    }

    /***
     * Hide progress bar
     */
    public static void disableProgressBar(View view) {
        final RelativeLayout progressBarContainer = (RelativeLayout) view.findViewById(R.id.progress_bar_container);
        // Hiding is posted to the container's message queue, so it runs on the UI thread after any
        // work already queued there.
        progressBarContainer.post(new Runnable() {
            @Override
            public void run() {
                progressBarContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Show home button in ActionBar
     */
    public static void enableActionBarHomeButton(AppCompatActivity mActivity, Toolbar toolbar, int homeButtonColor) {
        int homeAsUpIndicatorResId = R.drawable.abc_ic_ab_back_material;
        final Drawable upArrow = AppCompatResources.getDrawable(mActivity, homeAsUpIndicatorResId);
        // SRC_ATOP tints the arrow's opaque pixels with the given color while keeping its shape.
        upArrow.setColorFilter(homeButtonColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

        ActionBar mActionBar = mActivity.getSupportActionBar();
        // The toolbar icon is set in every case, but the home-as-up flags are applied only when a
        // support action bar is attached.
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Check if x, y point is inside View
     */
    public static boolean isPointInsideView(float x, float y, View cell) {
        // Compares against the view's edges in its parent's coordinates, with the edges counted as
        // inside. For example, with left 10 and right 50, x = 50 is inside and x = 50.1 is not.
        return x >= cell.getLeft() && x <= cell.getRight() && y >= cell.getTop() && y <= cell.getBottom();
    }

    /**
     * Call device vibration
     */
    public static void vibrate() {
        vibrate(null);
    }

    /**
     * Call device vibration
     */
    public static void vibrate(Integer vibrateDuration) {
        // A null duration means DURATION_DEFAULT, which is 200 ms.
        vibrateDuration = vibrateDuration == null ? DURATION_DEFAULT : vibrateDuration;
        final Vibrator v = (Vibrator) EvtetraApp.Companion.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // Any exception from the vibrator is logged and swallowed, so callers never see it.
            try {
                if (v.hasVibrator()) {
                    v.vibrate(vibrateDuration);
                }
            } catch (Exception e) {
                Log.e("HelpersUI", "Error occurred while trying to init vibration!");
            }
        }
    }
}
