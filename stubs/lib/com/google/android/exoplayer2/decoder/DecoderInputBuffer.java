package com.google.android.exoplayer2.decoder;

/** Stand-in for ExoPlayer 2.17's decoder.DecoderInputBuffer (ExoPlayer is not served here): a sample's time and flags. */
public class DecoderInputBuffer extends Buffer {
    public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;

    /** The presentation time of the sample, in microseconds. */
    public long timeUs;

    public DecoderInputBuffer(int bufferReplacementMode) {
    }

    /** clear under the name the copied caption decoder uses. */
    public final void reset() {
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        timeUs = 0;
    }
}
