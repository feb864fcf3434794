package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

import java.util.Formatter;

/** Stand-in for ExoPlayer 2.17's Util (ExoPlayer is not served here): the helpers this app calls. */
public final class Util {
    private Util() {
    }

    /** Formats a time as [-][h:]mm:ss, rounding to the nearest second; an unset time reads as 0. */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        long ms = timeMs == C.TIME_UNSET ? 0 : timeMs;
        String sign = ms < 0 ? "-" : "";
        long seconds = (Math.abs(ms) + 500) / 1000;
        builder.setLength(0);
        if (seconds >= 3600) {
            return formatter.format("%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60).toString();
        }
        return formatter.format("%s%02d:%02d", sign, seconds / 60, seconds % 60).toString();
    }

    // Added by the lib area (copied decoder, timeline and segment code):

    /** Like Build.VERSION.SDK_INT. */
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    /** Returns timestamp * multiplier / divisor without overflowing where either divides the other. */
    public static long scaleTimestamp(long timestamp, long multiplier, long divisor) {
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return timestamp / (divisor / multiplier);
        } else if (divisor < multiplier && multiplier % divisor == 0) {
            return timestamp * (multiplier / divisor);
        }
        return (long) (timestamp * ((double) multiplier / divisor));
    }

    /** Inflates the bytes left in input into output (from position 0); false if they are not valid zlib data. */
    public static boolean inflate(com.google.android.exoplayer2.util.ParsableByteArray input,
            com.google.android.exoplayer2.util.ParsableByteArray output, java.util.zip.Inflater inflater) {
        if (input.bytesLeft() <= 0) {
            return false;
        }
        if (output.capacity() < input.bytesLeft()) {
            output.ensureCapacity(2 * input.bytesLeft());
        }
        if (inflater == null) {
            inflater = new java.util.zip.Inflater();
        }
        inflater.setInput(input.getData(), input.getPosition(), input.bytesLeft());
        try {
            int written = 0;
            while (true) {
                written += inflater.inflate(output.getData(), written, output.capacity() - written);
                if (inflater.finished()) {
                    output.reset(output.getData(), written);
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (written == output.capacity()) {
                    output.ensureCapacity(output.capacity() * 2);
                }
            }
        } catch (java.util.zip.DataFormatException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }

    public static int constrainValue(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Index of the largest element below value (or equal to it, the first such, when inclusive); with
     * none, 0 if stayInBounds else -1. The array must be sorted.
     */
    public static int binarySearchFloor(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        return binarySearchFloor(java.util.Arrays.stream(array).asLongStream().toArray(), value, inclusive, stayInBounds);
    }

    /** As binarySearchFloor(int[], ...), for longs. */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = java.util.Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Index of the smallest element above value (or equal to it, the last such, when inclusive); with
     * none, length - 1 if stayInBounds else length. The array must be sorted.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = java.util.Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 1);
        } else {
            while (index < array.length - 1 && array[index + 1] == value) {
                index++;
            }
            if (!inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
