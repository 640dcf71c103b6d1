package com.google.firebase.perf.metrics;

/** Stand-in for a Firebase Performance trace (not rebuilt): records nothing. */
public class Trace {

    /**
     * Records nothing, unlike real traces.
     */
    public void start() {
    }

    public void stop() {
    }

    public void incrementMetric(String name, long by) {
    }
}
