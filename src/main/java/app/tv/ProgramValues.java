/*
 * Collects preview-program columns in a Builder's ContentValues, then copies them into a
 * ProgramValues whose toContentValues hands the caller another copy to insert. Setters return the
 * builder so calls can be chained, and setting a column twice keeps the last value.
 */
package app.tv;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * The values of one Android TV home-screen preview program (TvContract.PreviewPrograms columns),
 * filled through its Builder and inserted by the caller.
 */
public final class ProgramValues {
    public final ContentValues values;

    public ProgramValues(Builder builder) {
        // Copying means later changes to the builder do not alter this object.
        values = new ContentValues(builder.values);
    }

    public final ContentValues toContentValues() {
        // Each call returns a fresh copy, so a caller that edits the result cannot change the
        // stored values.
        return new ContentValues(values);
    }

    public static final class Builder {
        public final ContentValues values = new ContentValues();

        public final Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        /** Shown on the home screen: browsable, as a clip (the provider needs a type). */
        public final Builder setBrowsable() {
            values.put(TvContract.PreviewPrograms.COLUMN_BROWSABLE, 1);
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
            return this;
        }

        public final Builder setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public final Builder setInternalProviderId(String id) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public final Builder setPosterArtUri(Uri uri) {
            // A null URI stores an explicit null for the column instead of leaving the column out.
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public final Builder setIntentUri(Uri uri) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }
    }
}
