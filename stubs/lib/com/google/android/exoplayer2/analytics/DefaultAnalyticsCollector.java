package com.google.android.exoplayer2.analytics;

import android.os.SystemClock;

import com.google.android.exoplayer2.util.ListenerSet;

/**
 * Plain stand-in for ExoPlayer 2.17's analytics.DefaultAnalyticsCollector (ExoPlayer is not served
 * here): sends events to its AnalyticsListeners. Members that DispatchTask case 3 reaches are public.
 */
public class DefaultAnalyticsCollector {
    public final ListenerSet<AnalyticsListener> listeners = new ListenerSet<>((listener, flags) -> { });

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public AnalyticsListener.EventTime generateCurrentPlayerMediaPeriodEventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
    }

    public final void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag,
            ListenerSet.Event<AnalyticsListener> eventInvocation) {
        listeners.sendEvent(eventFlag, eventInvocation);
    }
}
