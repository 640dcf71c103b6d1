package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics (not rebuilt): records nothing. */
public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // New object per call; the real one is a singleton.
        return new FirebaseAnalytics();
    }
}
