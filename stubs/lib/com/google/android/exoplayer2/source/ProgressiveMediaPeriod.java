package com.google.android.exoplayer2.source;

/**
 * Plain stand-in for ExoPlayer 2.17's source.ProgressiveMediaPeriod (ExoPlayer is not served here; its
 * loading engine is not rebuilt): the state DispatchTask case 6 reads (public for that reason).
 */
public final class ProgressiveMediaPeriod implements MediaPeriod {
    public MediaPeriod.Callback callback;
    public boolean released;
}
