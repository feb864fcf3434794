/*
 * Stores every constructor argument as given, unlike ExoPlayer's Cue, which requires exactly one
 * of text and bitmap and overrides equals and hashCode; here cues compare by identity.
 */
package com.google.android.exoplayer2.text;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * Stand-in for ExoPlayer 2.17's text.Cue (ExoPlayer is not served here): one text or bitmap cue with
 * its placement. The full constructor is public here because the copied decoder calls it directly.
 */
public final class Cue {
    public static final float DIMEN_UNSET = -Float.MAX_VALUE;
    public static final int TYPE_UNSET = Integer.MIN_VALUE;

    /** An empty cue, marking a gap between cues. */
    public static final Cue EMPTY = new Cue("", null, null, null, DIMEN_UNSET, TYPE_UNSET, TYPE_UNSET,
            DIMEN_UNSET, TYPE_UNSET, TYPE_UNSET, DIMEN_UNSET, DIMEN_UNSET, DIMEN_UNSET, false, 0xFF000000,
            TYPE_UNSET, 0f);

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    public final boolean windowColorSet;
    public final int windowColor;
    public final int verticalType;
    public final float shearDegrees;

    public Cue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType,
            float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor,
            int verticalType, float shearDegrees) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
    }
}
