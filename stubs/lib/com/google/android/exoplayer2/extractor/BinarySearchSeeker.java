package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2.17's extractor.BinarySearchSeeker (ExoPlayer is not served here): only its converter type. */
public abstract class BinarySearchSeeker {

    /** Turns a seek time into the value the stream is searched for (a sample number, say). */
    public interface SeekTimestampConverter {
        long timeUsToTargetTime(long timeUs);
    }
}
