package com.google.android.exoplayer2;

import java.util.Objects;

/** Stand-in for ExoPlayer 2.17's Format (ExoPlayer is not served here): the fields a track list shows. */
public final class Format {
    public final String id;
    public final String label;
    public final String language;
    public final String sampleMimeType;

    /** Public (ExoPlayer keeps it private) because copied code builds a Format from a Builder directly. */
    public Format(Builder builder) {
        id = builder.id;
        label = builder.label;
        language = builder.language;
        sampleMimeType = builder.sampleMimeType;
        selectionFlags = builder.selectionFlags;
        accessibilityChannel = builder.accessibilityChannel;
        initializationData = builder.initializationData == null
                ? java.util.Collections.<byte[]>emptyList() : builder.initializationData;
        bitrate = builder.peakBitrate;
        bandwidth = bitrate;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Format)) {
            return false;
        }
        Format format = (Format) other;
        return Objects.equals(id, format.id) && Objects.equals(label, format.label)
                && Objects.equals(language, format.language) && Objects.equals(sampleMimeType, format.sampleMimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, label, language, sampleMimeType);
    }

    public static final class Builder {
        // public (ExoPlayer keeps them private): copied code sets them directly
        public String id;
        public String label;
        public String language;
        public String sampleMimeType;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Format build() {
            return new Format(this);
        }

        // Added by the lib area:
        public int selectionFlags;
        public int accessibilityChannel = NO_VALUE;
        public java.util.List<byte[]> initializationData;
        private int peakBitrate = NO_VALUE;

        public Builder setAccessibilityChannel(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public Builder setPeakBitrate(int peakBitrate) {
            this.peakBitrate = peakBitrate;
            return this;
        }
    }

    // Added by the lib area:
    /** A value that is not set. */
    public static final int NO_VALUE = -1;
    /** C.SELECTION_FLAG_* bits. */
    public final int selectionFlags;
    /** The caption channel (CEA-608 1-4, CEA-708 service), or NO_VALUE. */
    public final int accessibilityChannel;
    public final java.util.List<byte[]> initializationData;
    /** The peak bitrate in bits per second, or NO_VALUE. */
    public final int bitrate;
    /** Same as bitrate (ExoPlayer's older name). */
    public final int bandwidth;
}
