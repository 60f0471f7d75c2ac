/*
 * Sends tap events to Firebase Analytics. getAnalyticsHelper returns a new helper on every call,
 * and each helper holds the FirebaseAnalytics instance fetched for the given context. logTapEvent
 * passes a null parameter bundle, so only the event name is recorded.
 */
package com.example.accenttrainer.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands each named tap event to Firebase Analytics.
 */
public class AnalyticsHelper {

    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsHelper(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsHelper getAnalyticsHelper(Context context) {
        return new AnalyticsHelper(context);
    }

    public void logTapEvent(String eventName) {
        firebaseAnalytics.logEvent(eventName, null);
    }
}
