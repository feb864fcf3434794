package com.google.android.exoplayer2.text;

/**
 * Stand-in for ExoPlayer 2.17's text.SubtitleDecoder (ExoPlayer is not served here): the decoder calls
 * of Decoder&lt;SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException&gt; declared directly.
 */
public interface SubtitleDecoder {
    String getName();

    /** The playback position the next output buffers are decoded for. */
    void setPositionUs(long positionUs);

    /** An empty input buffer to fill, or null if none is free. */
    SubtitleInputBuffer dequeueInputBuffer();

    void queueInputBuffer(SubtitleInputBuffer inputBuffer);

    /** A decoded output buffer, or null if none is ready. */
    SubtitleOutputBuffer dequeueOutputBuffer();

    void flush();

    void release();
}
