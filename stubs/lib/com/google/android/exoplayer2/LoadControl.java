package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's LoadControl (ExoPlayer is not served here): how far ahead the player buffers. */
public interface LoadControl {
    /** The most media, in ms, kept buffered ahead of the playback position. */
    long getMaxBufferMs();
}
