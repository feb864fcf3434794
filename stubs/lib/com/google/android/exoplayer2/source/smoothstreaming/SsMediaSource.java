package com.google.android.exoplayer2.source.smoothstreaming;

/**
 * Plain stand-in for ExoPlayer 2.17's source.smoothstreaming.SsMediaSource (ExoPlayer is not served
 * here; its SmoothStreaming engine is not rebuilt): the manifest load DispatchTask case 10 starts.
 */
public final class SsMediaSource {
    /** The manifest loads started so far. */
    public int manifestLoadCount;

    public void startLoadingManifest() {
        manifestLoadCount++;
    }
}
