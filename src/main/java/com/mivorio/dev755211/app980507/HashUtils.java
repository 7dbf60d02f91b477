/*
 * Helpers for building hashCode values step by step from fields.
 */
package com.mivorio.dev755211.app980507;

import java.util.Arrays;

/** Folds values into a running hash code: hash(hash(seed, a), b). */
public final class HashUtils {
    private static final int PRIME = 37;

    private HashUtils() {
    }

    /**
     * Plain int arithmetic that wraps on overflow; for example hash(17, 5) is 37 * 17 + 5 = 634.
     */
    public static int hash(int seed, int value) {
        return PRIME * seed + value;
    }

    /** Equal arrays, by Arrays.equals, give equal hashes; null counts as 0. */
    public static int hash(int seed, Object[] values) {
        return hash(seed, Arrays.hashCode(values));
    }
}
