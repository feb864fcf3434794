package com.google.android.exoplayer2.text;

import java.util.List;

/** Stand-in for ExoPlayer 2.17's text.Subtitle (ExoPlayer is not served here): cues over time. */
public interface Subtitle {
    /** Index of the first event after timeUs, or -1 if there is none. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List<Cue> getCues(long timeUs);
}
