package app.player;

import com.google.android.exoplayer2.util.HandlerWrapper;

/**
 * Stand-in for ExoPlayer 2.17's ExoPlayerImplInternal (ExoPlayer is not served here), under the tree's
 * name: only the playback-thread handler that playlist updates (message 22) are sent to.
 */
public final class PlayerHolder {
    public final HandlerWrapper handler;

    public PlayerHolder(HandlerWrapper handler) {
        this.handler = handler;
    }
}
