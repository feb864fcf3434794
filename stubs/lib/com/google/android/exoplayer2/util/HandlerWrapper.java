package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer 2.17's HandlerWrapper (ExoPlayer is not served here): the Handler calls used. */
public interface HandlerWrapper {
    boolean sendEmptyMessage(int what);
}
