package com.google.android.exoplayer2.analytics;

/** Stand-in for ExoPlayer 2.17's analytics.AnalyticsListener (ExoPlayer is not served here): the release event. */
public interface AnalyticsListener {
    int EVENT_PLAYER_RELEASED = 1028;

    /** When an event happened. */
    final class EventTime {
        /** SystemClock.elapsedRealtime() at the event. */
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onPlayerReleased(EventTime eventTime) {
    }
}
