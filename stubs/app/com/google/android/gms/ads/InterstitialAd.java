package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for Google Mobile Ads' interstitial (not rebuilt): logs what it is asked to do. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Only logs; the real ad requests one.
        Log.i("InterstitialAd", "load");
    }

    public void show() {
        Log.i("InterstitialAd", "show");
    }
}
