package util;

/** Stand-in for ExoPlayer 2.17's Util.scaleTimestamp under the name the copied SegmentBase uses. */
public final class Util {
    private Util() {
    }

    public static long scaleTimestamp(long timestamp, long multiplier, long divisor) {
        return com.google.android.exoplayer2.util.Util.scaleTimestamp(timestamp, multiplier, divisor);
    }
}
