package com.google.android.exoplayer2;

import android.net.Uri;

/** Stand-in for ExoPlayer 2.17's MediaItem (ExoPlayer is not served here): id, where to load it from, and metadata. */
public final class MediaItem {
    /**
     * Two items built from the same values are not equal in this stub, since equality is identity,
     * unlike ExoPlayer, whose MediaItem compares its fields in equals.
     */
    public final String mediaId;
    /** Null when the item was built without a URI, as in ExoPlayer. */
    public final LocalConfiguration localConfiguration;
    public final MediaMetadata mediaMetadata;

    private MediaItem(String mediaId, LocalConfiguration localConfiguration, MediaMetadata mediaMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
        this.mediaMetadata = mediaMetadata;
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final Object tag;

        private LocalConfiguration(Uri uri, String mimeType, Object tag) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.tag = tag;
        }
    }

    public static final class Builder {
        private String mediaId;
        private Uri uri;
        private String mimeType;
        private Object tag;
        private MediaMetadata mediaMetadata;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
            this.mediaMetadata = mediaMetadata;
            return this;
        }

        public MediaItem build() {
            LocalConfiguration local = uri == null ? null : new LocalConfiguration(uri, mimeType, tag);
            return new MediaItem(mediaId == null ? "" : mediaId, local,
                    mediaMetadata == null ? new MediaMetadata.Builder().build() : mediaMetadata);
        }
    }
}
