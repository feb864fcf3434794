package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

/** Stand-in for ExoPlayer 2.17's TrackGroup (ExoPlayer is not served here): formats of one piece of content. */
public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) other).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
