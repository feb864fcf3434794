package com.google.android.exoplayer2.util;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2.17's ListenerSet (ExoPlayer is not served here): listeners told of events
 * at once on the calling thread; after each event the iteration-finished callback gets its flag.
 */
public final class ListenerSet<T> {

    /** An event sent to one listener. */
    public interface Event<T> {
        void invoke(T listener);
    }

    /** Called for each listener after an event went to all of them. */
    public interface IterationFinishedEvent<T> {
        void invoke(T listener, FlagSet eventFlags);
    }

    private final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();
    private final IterationFinishedEvent<T> iterationFinishedEvent;
    private boolean released;

    public ListenerSet(IterationFinishedEvent<T> iterationFinishedEvent) {
        this.iterationFinishedEvent = iterationFinishedEvent;
    }

    public void add(T listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void sendEvent(int eventFlag, Event<T> event) {
        if (released) {
            return;
        }
        FlagSet flags = new FlagSet.Builder().add(eventFlag).build();
        for (T listener : listeners) {
            event.invoke(listener);
        }
        for (T listener : listeners) {
            iterationFinishedEvent.invoke(listener, flags);
        }
    }

    /** Drops all listeners; later events are not sent. */
    public void release() {
        listeners.clear();
        released = true;
    }
}
