/*
 * Shifts the wrapped subtitle's event times by subsampleOffsetUs; with no subtitle set its calls
 * throw IllegalStateException, where ExoPlayer's buffer throws NullPointerException.
 */
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;

/**
 * Stand-in for ExoPlayer 2.17's text.SubtitleOutputBuffer (ExoPlayer is not served here): a decoded
 * Subtitle whose event times are shifted by subsampleOffsetUs.
 */
public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer implements Subtitle {
    private Subtitle subtitle;
    private long subsampleOffsetUs;

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        // Long.MAX_VALUE means "use the buffer's own time".
        this.subsampleOffsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
    }

    @Override
    public int getEventTimeCount() {
        return content().getEventTimeCount();
    }

    @Override
    public long getEventTime(int index) {
        return content().getEventTime(index) + subsampleOffsetUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return content().getNextEventTimeIndex(timeUs - subsampleOffsetUs);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return content().getCues(timeUs - subsampleOffsetUs);
    }

    @Override
    public void clear() {
        super.clear();
        subtitle = null;
    }

    private Subtitle content() {
        Assertions.checkState(subtitle != null);
        return subtitle;
    }
}
