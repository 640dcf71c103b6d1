package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Stand-in for Firebase Performance Monitoring (not rebuilt): hands out traces that record nothing. */
public class FirebasePerformance {

    public static FirebasePerformance getInstance() {
        // New object per call; the real one is a singleton.
        return new FirebasePerformance();
    }

    public Trace newTrace(String name) {
        return new Trace();
    }
}
