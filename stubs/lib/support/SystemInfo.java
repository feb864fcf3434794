package support;

/** Stand-in for ExoPlayer 2.17's Util.SDK_INT under the name the copied SegmentBase uses. */
public final class SystemInfo {
    public static final int sdkLevel = com.google.android.exoplayer2.util.Util.SDK_INT;

    private SystemInfo() {
    }
}
