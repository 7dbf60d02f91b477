/*
 * Holds banner placement options; CONTENT is the only placement defined.
 */
package com.mivorio.dev755211.app980507;

public final class Banners {
    private Banners() {
    }

    /** Where on the screen a banner is placed and animated. */
    public enum AnimationPlacement {
        CONTENT
    }
}
