package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

/** Stand-in for ExoPlayer 2.17's text.SubtitleInputBuffer (ExoPlayer is not served here). */
public class SubtitleInputBuffer extends DecoderInputBuffer {
    /** Added to the cue times of the decoded subtitle. */
    public long subsampleOffsetUs;

    public SubtitleInputBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
