package com.google.android.exoplayer2.extractor.ts;

/** Stand-in for ExoPlayer 2.17's extractor.ts.TsPayloadReader (ExoPlayer is not served here): only its id generator. */
public interface TsPayloadReader {

    /** Hands out track ids (and "program/id" format ids): firstTrackId, then one increment more each time. */
    final class TrackIdGenerator {
        private final String formatIdPrefix;
        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId = Integer.MIN_VALUE;
        private String formatId;

        public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
            this.formatIdPrefix = programNumber != Integer.MIN_VALUE ? programNumber + "/" : "";
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
            formatId = formatIdPrefix + trackId;
        }

        public int getTrackId() {
            checkGenerated();
            return trackId;
        }

        public String getFormatId() {
            checkGenerated();
            return formatId;
        }

        private void checkGenerated() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
        }
    }
}
