package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.17's source.MediaPeriod (ExoPlayer is not served here): only its callback type. */
public interface MediaPeriod {

    /** Told by a period that it wants to load more. */
    interface Callback {
        void onContinueLoadingRequested(MediaPeriod source);
    }
}
