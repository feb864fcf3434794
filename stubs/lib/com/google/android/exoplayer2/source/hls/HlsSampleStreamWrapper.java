package com.google.android.exoplayer2.source.hls;

/**
 * Plain stand-in for ExoPlayer 2.17's source.hls.HlsSampleStreamWrapper (ExoPlayer is not served here;
 * its HLS engine is not rebuilt): the prepare step DispatchTask case 8 calls.
 */
public final class HlsSampleStreamWrapper {
    public boolean prepared;

    /** Finishes preparing (the real one waits until every sample queue knows its format). */
    public void maybeFinishPrepare() {
        prepared = true;
    }
}
