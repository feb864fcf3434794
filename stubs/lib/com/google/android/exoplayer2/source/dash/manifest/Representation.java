package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

/** Stand-in for ExoPlayer 2.17's dash.manifest.Representation (ExoPlayer is not served here): only its format. */
public class Representation {
    public final Format format;

    public Representation(Format format) {
        this.format = format;
    }
}
