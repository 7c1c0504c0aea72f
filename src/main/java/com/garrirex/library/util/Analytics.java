/*
 * Writes usage events to AppLog under the tag "Analytics". Resume and pause log the simple class
 * name of the context.
 */
package com.garrirex.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.garrirex.library.core.AppLog;

/**
 * Usage events, recorded in the log.
 */
public final class Analytics {

    public static void onResume(Context context) {
        AppLog.info("Analytics", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        AppLog.info("Analytics", "pause " + context.getClass().getSimpleName());
    }

    /**
     * The values are joined with ", " after the event name. With no values, trackEvent(c, "X")
     * logs "X: ".
     */
    public static void trackEvent(Context context, String event, String... values) {
        AppLog.info("Analytics", event + ": " + TextUtils.join(", ", values));
    }
}
