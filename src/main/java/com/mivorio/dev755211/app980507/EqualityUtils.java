/*
 * Comparison helper for primitive ints, true exactly when the values match.
 */
package com.mivorio.dev755211.app980507;

public final class EqualityUtils {
    private EqualityUtils() {
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }
}
