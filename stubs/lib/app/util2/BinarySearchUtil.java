package app.util2;

import com.google.android.exoplayer2.util.Util;

/**
 * Stand-in for the parts of ExoPlayer 2.17's Util that the copied timeline, subtitle and decoder code
 * calls under this name (the optimised build had dropped the constant arguments).
 */
public final class BinarySearchUtil {
    public static final int SDK_INT = Util.SDK_INT;

    private BinarySearchUtil() {
    }

    /** Index of the largest element below value, or -1 (Util.binarySearchFloor, not inclusive, unbounded). */
    public static int floorIndex(int[] array, int value) {
        return Util.binarySearchFloor(array, value, false, false);
    }

    /** Index of the largest element at or below value (the first of equal ones); with none, 0 if stayInBounds else -1. */
    public static int binarySearchFloor(long[] array, long value, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, true, stayInBounds);
    }

    /** Index of the smallest element above value; with none, length - 1 if stayInBounds else length. */
    public static int binarySearchCeil(long[] array, long value, boolean stayInBounds) {
        return Util.binarySearchCeil(array, value, false, stayInBounds);
    }
}
