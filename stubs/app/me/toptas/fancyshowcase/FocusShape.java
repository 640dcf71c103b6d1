package me.toptas.fancyshowcase;

/** Stand-in for FancyShowCaseView's focus shapes (no registry serves the library). */
public enum FocusShape {
    ROUNDED_RECTANGLE
}
