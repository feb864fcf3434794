package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer 2.17's extractor.ExtractorOutput (ExoPlayer is not served here): where extracted tracks go. */
public interface ExtractorOutput {
    /** Returns the output of the track with the given id, creating it with the C.TRACK_TYPE_* type on first use. */
    TrackOutput track(int id, int type);
}
