package com.google.android.exoplayer2.video;

/** Stand-in for ExoPlayer 2.17's video.VideoSize (ExoPlayer is not served here): a video's size in pixels. */
public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
