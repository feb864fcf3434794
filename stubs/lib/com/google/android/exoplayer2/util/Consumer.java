package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer 2.17's util.Consumer (ExoPlayer is not served here). */
public interface Consumer<T> {
    void accept(T t);
}
