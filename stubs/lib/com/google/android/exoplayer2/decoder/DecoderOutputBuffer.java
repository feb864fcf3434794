package com.google.android.exoplayer2.decoder;

/** Stand-in for ExoPlayer 2.17's decoder.DecoderOutputBuffer (ExoPlayer is not served here). */
public abstract class DecoderOutputBuffer extends Buffer {

    /** Takes output buffers back when they are released. */
    public interface Owner<S extends DecoderOutputBuffer> {
        void releaseOutputBuffer(S outputBuffer);
    }

    /** The presentation time of the output, in microseconds. */
    public long timeUs;

    /** Gives the buffer back to its owner. */
    public abstract void release();
}
