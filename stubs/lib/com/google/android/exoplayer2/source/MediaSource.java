package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

/** Stand-in for ExoPlayer 2.17's source.MediaSource (ExoPlayer is not served here): only its caller callback. */
public interface MediaSource {

    /** Told when a prepared source has a new timeline. */
    interface MediaSourceCaller {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
    }
}
