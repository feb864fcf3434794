package com.google.android.exoplayer2.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

/** Stand-in for ExoPlayer 2.17's DefaultTrackNameProvider (ExoPlayer is not served here): a track's label, else its language. */
public final class DefaultTrackNameProvider {
    private final Resources resources;

    public DefaultTrackNameProvider(Resources resources) {
        this.resources = resources;
    }

    public String getTrackName(Format format) {
        if (!TextUtils.isEmpty(format.label)) {
            return format.label;
        }
        if (!TextUtils.isEmpty(format.language)) {
            return new Locale(format.language).getDisplayLanguage(resources.getConfiguration().getLocales().get(0));
        }
        return "Unknown";
    }
}
