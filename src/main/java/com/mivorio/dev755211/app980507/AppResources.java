/*
 * Gives the app's custom views one place to read their styleable attribute arrays; each field
 * holds the same array object as the matching R.styleable entry, not a copy.
 */
package com.mivorio.dev755211.app980507;

/** The attribute sets that the app's custom views read, by the indices they read. */
public final class AppResources {
    private AppResources() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
        public static final int[] SlidingPanel = R.styleable.SlidingPanel;
        public static final int[] TintableImageView = R.styleable.TintableImageView;

        private Styleable() {
        }
    }
}
