package com.google.android.exoplayer2.drm;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plain stand-in for ExoPlayer 2.17's drm.DefaultDrmSessionManager (ExoPlayer is not served here; DRM is
 * not rebuilt): the pre-acquired session references that DispatchTask case 4 releases. Their state is
 * public because that copied code reads it directly (under the names it uses).
 */
public class DefaultDrmSessionManager {
    public final Set<PreacquiredSessionReference> registrations = new CopyOnWriteArraySet<>();

    /** A session taken ahead of playback, released at most once. */
    public static final class PreacquiredSessionReference {
        public final DefaultDrmSessionManager outer;
        public final DrmSessionEventListener.EventDispatcher key;
        public DrmSession listener;
        public boolean removed;

        public PreacquiredSessionReference(DefaultDrmSessionManager outer,
                DrmSessionEventListener.EventDispatcher eventDispatcher) {
            this.outer = outer;
            this.key = eventDispatcher;
        }
    }
}
