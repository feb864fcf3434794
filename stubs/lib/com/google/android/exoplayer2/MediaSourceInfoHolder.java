package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's MediaSourceInfoHolder (ExoPlayer is not served here): one playlist entry's uid and timeline. */
public interface MediaSourceInfoHolder {
    Object getUid();

    Timeline getTimeline();
}
