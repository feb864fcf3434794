package com.google.android.exoplayer2.drm;

import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for ExoPlayer 2.17's drm.DrmSessionEventListener (ExoPlayer is not served here): the session manager error event. */
public interface DrmSessionEventListener {

    default void onDrmSessionManagerError(int windowIndex, Exception error) {
    }

    /** Sends events of one window to the listeners added. */
    class EventDispatcher {
        public final int windowIndex;
        private final CopyOnWriteArrayList<DrmSessionEventListener> listeners = new CopyOnWriteArrayList<>();

        public EventDispatcher(int windowIndex) {
            this.windowIndex = windowIndex;
        }

        public void addEventListener(DrmSessionEventListener listener) {
            listeners.add(listener);
        }

        public void drmSessionManagerError(Exception error) {
            for (DrmSessionEventListener listener : listeners) {
                listener.onDrmSessionManagerError(windowIndex, error);
            }
        }
    }
}
