package com.google.android.exoplayer2;

import com.google.android.exoplayer2.util.HandlerWrapper;

/**
 * Stand-in for ExoPlayer 2.17's ExoPlayerImplInternal (ExoPlayer is not served here): only the
 * playback-thread handler that playlist updates are posted to (public because copied code reads it).
 */
public final class ExoPlayerImplInternal implements MediaSourceList.MediaSourceListInfoRefreshListener {
    public static final int MSG_PLAYLIST_UPDATE_REQUESTED = 22;

    public final HandlerWrapper handler;

    public ExoPlayerImplInternal(HandlerWrapper handler) {
        this.handler = handler;
    }

    @Override
    public void onPlaylistUpdateRequested() {
        handler.sendEmptyMessage(MSG_PLAYLIST_UPDATE_REQUESTED);
    }
}
