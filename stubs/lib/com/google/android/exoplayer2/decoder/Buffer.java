package com.google.android.exoplayer2.decoder;

import com.google.android.exoplayer2.C;

/** Stand-in for ExoPlayer 2.17's decoder.Buffer (ExoPlayer is not served here): a buffer's C.BUFFER_FLAG_* flags. */
public abstract class Buffer {
    private int flags;

    public void clear() {
        flags = 0;
    }

    public final boolean isDecodeOnly() {
        return getFlag(C.BUFFER_FLAG_DECODE_ONLY);
    }

    public final boolean isEndOfStream() {
        return getFlag(C.BUFFER_FLAG_END_OF_STREAM);
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    /** getFlag under the name the copied caption decoder uses. */
    public final boolean hasFlag(int flag) {
        return getFlag(flag);
    }

    /** isDecodeOnly under the name the copied caption decoder uses. */
    public final boolean shouldDiscard() {
        return isDecodeOnly();
    }

    protected final boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }
}
