package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's DefaultLoadControl (ExoPlayer is not served here): the buffer durations the app sets (the player buffers up to the maximum). */
public final class DefaultLoadControl implements LoadControl {
    private final int maxBufferMs;

    private DefaultLoadControl(int maxBufferMs) {
        this.maxBufferMs = maxBufferMs;
    }

    @Override
    public long getMaxBufferMs() {
        return maxBufferMs;
    }

    public static final class Builder {
        private int maxBufferMs = 50000;

        /** The durations must not contradict each other (e.g. the minimum above the maximum). */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            if (bufferForPlaybackMs < 0 || bufferForPlaybackAfterRebufferMs < 0 || minBufferMs < bufferForPlaybackMs
                    || minBufferMs < bufferForPlaybackAfterRebufferMs || maxBufferMs < minBufferMs) {
                throw new IllegalArgumentException("inconsistent buffer durations");
            }
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl(maxBufferMs);
        }
    }
}
