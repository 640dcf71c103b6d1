package me.toptas.fancyshowcase.listener;

import android.view.View;

/** Stand-in for FancyShowCaseView's listener (no registry serves the library): told once the custom view is on the screen. */
public interface OnViewInflateListener {
    void onViewInflated(View view);
}
