package com.google.android.exoplayer2.text;

/**
 * Stand-in for ExoPlayer 2.17's text.SimpleSubtitleDecoder (ExoPlayer is not served here): a decoder
 * that turns one whole sample into a Subtitle. Only the decode step is kept; the buffer queue around it
 * (SimpleDecoder's worker thread) is not rebuilt.
 */
public abstract class SimpleSubtitleDecoder {
    protected SimpleSubtitleDecoder() {
    }

    /**
     * Decodes data[0, length) into a Subtitle; reset is true when the data does not continue the
     * previous sample.
     */
    protected abstract Subtitle decode(byte[] data, int length, boolean reset);
}
