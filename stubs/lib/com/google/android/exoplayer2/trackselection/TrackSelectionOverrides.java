/*
 * Keeps one override per track group, a later one replacing the earlier; unlike ExoPlayer, indexes
 * go unchecked against the group and getTrackType gives -1 for all but audio and video MIME types,
 * text included.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ExoPlayer 2.17's TrackSelectionOverrides (ExoPlayer is not served here): which tracks of
 * which groups the user forced, at most one override per group.
 */
public final class TrackSelectionOverrides {
    public static final TrackSelectionOverrides EMPTY = new Builder().build();

    private final Map<TrackGroup, TrackSelectionOverride> overrides;

    private TrackSelectionOverrides(Map<TrackGroup, TrackSelectionOverride> overrides) {
        this.overrides = Collections.unmodifiableMap(new LinkedHashMap<>(overrides));
    }

    public List<TrackSelectionOverride> asList() {
        return new ArrayList<>(overrides.values());
    }

    public static final class Builder {
        private final Map<TrackGroup, TrackSelectionOverride> overrides = new LinkedHashMap<>();

        public Builder addOverride(TrackSelectionOverride override) {
            overrides.put(override.trackGroup, override);
            return this;
        }

        public TrackSelectionOverrides build() {
            return new TrackSelectionOverrides(overrides);
        }
    }

    public static final class TrackSelectionOverride {
        public final TrackGroup trackGroup;
        public final List<Integer> trackIndexes;

        public TrackSelectionOverride(TrackGroup trackGroup, List<Integer> trackIndexes) {
            this.trackGroup = trackGroup;
            this.trackIndexes = Collections.unmodifiableList(new ArrayList<>(trackIndexes));
        }

        /** The type follows the first format's sample MIME type (audio/..., video/...). */
        public int getTrackType() {
            String mime = trackGroup.length == 0 ? null : trackGroup.getFormat(0).sampleMimeType;
            if (mime == null) {
                return -1;
            }
            if (mime.startsWith("audio/")) {
                return C.TRACK_TYPE_AUDIO;
            }
            return mime.startsWith("video/") ? C.TRACK_TYPE_VIDEO : -1;
        }
    }
}
