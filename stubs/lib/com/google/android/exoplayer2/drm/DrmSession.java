package com.google.android.exoplayer2.drm;

/** Stand-in for ExoPlayer 2.17's drm.DrmSession (ExoPlayer is not served here): only its release call. */
public interface DrmSession {
    /** Drops one reference; eventDispatcher (may be null) hears about the release. */
    void release(DrmSessionEventListener.EventDispatcher eventDispatcher);
}
