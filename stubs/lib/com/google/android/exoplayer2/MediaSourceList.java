package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.17's MediaSourceList (ExoPlayer is not served here): only the listener its
 * sources' refreshes go to (public because the copied SourceRefreshListener reads it).
 */
public final class MediaSourceList {

    /** Asked to update the playlist when a source's timeline changed. */
    public interface MediaSourceListInfoRefreshListener {
        void onPlaylistUpdateRequested();
    }

    public final MediaSourceListInfoRefreshListener mediaSourceListInfoRefreshListener;

    public MediaSourceList(MediaSourceListInfoRefreshListener listener) {
        this.mediaSourceListInfoRefreshListener = listener;
    }
}
