package com.google.android.exoplayer2;

import android.net.Uri;

/** Stand-in for ExoPlayer 2.17's MediaMetadata (ExoPlayer is not served here): the fields this app sets and reads. */
public final class MediaMetadata {
    /**
     * Equality is identity in this stub, unlike ExoPlayer, whose MediaMetadata compares its fields
     * in equals.
     */
    public final CharSequence title;
    public final CharSequence artist;
    public final Uri mediaUri;
    public final Uri artworkUri;

    private MediaMetadata(Builder builder) {
        title = builder.title;
        artist = builder.artist;
        mediaUri = builder.mediaUri;
        artworkUri = builder.artworkUri;
    }

    public static final class Builder {
        private CharSequence title;
        private CharSequence artist;
        private Uri mediaUri;
        private Uri artworkUri;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setArtist(CharSequence artist) {
            this.artist = artist;
            return this;
        }

        public Builder setMediaUri(Uri mediaUri) {
            this.mediaUri = mediaUri;
            return this;
        }

        public Builder setArtworkUri(Uri artworkUri) {
            this.artworkUri = artworkUri;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
