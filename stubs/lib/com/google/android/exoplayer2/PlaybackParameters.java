package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.17's PlaybackParameters (ExoPlayer is not served here): speed and pitch. */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
