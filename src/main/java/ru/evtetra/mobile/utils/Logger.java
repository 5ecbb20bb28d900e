package ru.evtetra.mobile.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.stuff.EvtetraApplication;

public enum Logger {
    FLURRY,
    GA;

    public static final String ACTION_OPENED = "open";

    public static final String CATEGORY_PAYMENT = "payment";
    public static final String CATEGORY_AUTH = "auth";
    public static final String CATEGORY_NOTIFICATION = "push";
    public static final String LABEL_CONFIRMED = "confirmed";
    public static final String LABEL_FAILED = "failed";


    /**
     * Common log method, which logs to both Flurry and GA.
     * {@code category} and {@code dimensions} are ignored for Flurry.
     */
    public static void logEvent(Context context, String category, String action, String label, List<String> dimensions) {
        logFlurry(action, label);
        logGA(context, category, action, label, dimensions);
    }

    /**
     * Common log method, which lets you decide where you want to log information
     *
     * @param loggers list of {@link Logger} enums which we use for logging
     */
    public static void logEvent(List<Logger> loggers, Context context, String category, String action, String label, List<String> dimensions) {
        // An empty list logs nothing. A repeated entry logs the same event twice.
        for (Logger logger : loggers) {
            switch (logger) {
                case FLURRY:
                    logFlurry(action, label);
                    break;

                case GA:
                    logGA(context, category, action, label, dimensions);
                    break;
            }
        }
    }

    public static void logFlurry(String actionName, String data) {
        // The event name is the action and label joined by a space. A null label gives "open
        // null".
        FlurryAgent.logEvent(actionName + " " + data);
    }

    public static void logGA(Context context, String category, String action, String label, List<String> dimensions) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);

        if (dimensions != null) {
            // This modifies the caller's list, so it must be mutable. An unmodifiable list throws
            // UnsupportedOperationException.
            dimensions.removeAll(Collections.singleton(null));
            int index = 1;
            for (String dim : dimensions) {
                // Indices are 1-based positions after nulls are removed. Example: [null, "a", "b"]
                // gives "a" → 1 and "b" → 2. Repeated values keep their own positions, so
                // ["x", "x"] sets indices 1 and 2.
                eventBuilder.setCustomDimension(index++, dim);
            }
        }

        Map<String, String> params = eventBuilder.build();
        // TRACKER is null until EvtetraApplication.onCreate has run.
        EvtetraApplication.TRACKER.send(params);
    }
}
