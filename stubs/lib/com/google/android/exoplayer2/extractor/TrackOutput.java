package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Stand-in for ExoPlayer 2.17's extractor.TrackOutput (ExoPlayer is not served here): receives one track's samples. */
public interface TrackOutput {

    /** Encryption data of a sample (not used by the copied code, which passes null). */
    final class CryptoData {
    }

    void format(Format format);

    /** Takes the next length bytes of data (advancing its position) as sample data. */
    void sampleData(ParsableByteArray data, int length);

    /** Ends a sample of size bytes that ended offset bytes before the last byte written. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);
}
