package com.google.android.exoplayer2.source.rtsp;

/**
 * Plain stand-in for ExoPlayer 2.17's source.rtsp.RtspMediaPeriod (ExoPlayer is not served here; its
 * RTSP engine is not rebuilt): the prepare step DispatchTask case 9 calls.
 */
public final class RtspMediaPeriod {
    public boolean prepared;

    /** Finishes preparing (the real one waits until every track knows its format). */
    public void maybeFinishPrepare() {
        prepared = true;
    }
}
