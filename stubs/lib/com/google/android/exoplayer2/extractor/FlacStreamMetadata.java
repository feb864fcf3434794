package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/** Stand-in for ExoPlayer 2.17's extractor.FlacStreamMetadata (ExoPlayer is not served here): the STREAMINFO numbers used. */
public final class FlacStreamMetadata {
    public int sampleRate;
    /** Samples per channel in the stream, or 0 if unknown. */
    public long totalSamples;

    /** The number of the sample played at timeUs, kept inside the stream. */
    public long getSampleNumber(long timeUs) {
        long sampleNumber = timeUs * sampleRate / C.MICROS_PER_SECOND;
        return Util.constrainValue(sampleNumber, 0, totalSamples - 1);
    }
}
