package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's DefaultLoadControl (ExoPlayer is not served here): the buffer durations the app sets. */
public final class DefaultLoadControl implements LoadControl {
    final int minBufferMs;
    final int maxBufferMs;
    final int bufferForPlaybackMs;
    final int bufferForPlaybackAfterRebufferMs;

    private DefaultLoadControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    @Override
    public long getMaxBufferMs() {
        return maxBufferMs;
    }

    public static final class Builder {
        private int minBufferMs = 50000;
        private int maxBufferMs = 50000;
        private int bufferForPlaybackMs = 2500;
        private int bufferForPlaybackAfterRebufferMs = 5000;

        /** The durations must not contradict each other (e.g. the minimum above the maximum). */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            if (bufferForPlaybackMs < 0 || bufferForPlaybackAfterRebufferMs < 0 || minBufferMs < bufferForPlaybackMs
                    || minBufferMs < bufferForPlaybackAfterRebufferMs || maxBufferMs < minBufferMs) {
                throw new IllegalArgumentException("inconsistent buffer durations");
            }
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        }
    }
}
