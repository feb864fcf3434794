package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's C (ExoPlayer is not served here): the constants this app uses. */
public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int FORMAT_HANDLED = 4;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    private C() {
    }

    // Added by the lib area:
    public static final int INDEX_UNSET = -1;
    public static final int LENGTH_UNSET = -1;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final long MICROS_PER_SECOND = 1000000L;
    public static final long NANOS_PER_SECOND = 1000000000L;
    public static final int BUFFER_FLAG_KEY_FRAME = 1;
    public static final int BUFFER_FLAG_END_OF_STREAM = 4;
    public static final int BUFFER_FLAG_DECODE_ONLY = 0x80000000;
}
