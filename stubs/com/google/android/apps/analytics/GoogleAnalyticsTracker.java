/*
 * One shared tracker logs page views with its account.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library, which no registry serves: it sends nothing and logs each
 * page view under its account.
 */
public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        Log.i("GoogleAnalyticsTracker", accountId + " " + page);
    }
}
