package com.google.android.exoplayer2.source.dash;

/**
 * Plain stand-in for ExoPlayer 2.17's source.dash.DashMediaSource (ExoPlayer is not served here; its
 * DASH engine is not rebuilt): the manifest step DispatchTask case 7 calls.
 */
public final class DashMediaSource {
    /** The manifests processed so far. */
    public int processedManifestCount;

    /** Processes the current manifest again (scheduleRefresh: whether to plan the next load). */
    public void processManifest(boolean scheduleRefresh) {
        processedManifestCount++;
    }
}
