/*
 * Holds only overrides and disabled track types, with no equals or hashCode, so two parameter sets
 * with equal values compare unequal, unlike ExoPlayer's, which compares field by field.
 */
package com.google.android.exoplayer2.trackselection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for ExoPlayer 2.17's TrackSelectionParameters (ExoPlayer is not served here): overrides and disabled types. */
public final class TrackSelectionParameters {
    public static final TrackSelectionParameters DEFAULT_WITHOUT_CONTEXT = new Builder().build();

    public final TrackSelectionOverrides trackSelectionOverrides;
    public final Set<Integer> disabledTrackTypes;

    private TrackSelectionParameters(Builder builder) {
        trackSelectionOverrides = builder.trackSelectionOverrides;
        disabledTrackTypes = Collections.unmodifiableSet(new HashSet<>(builder.disabledTrackTypes));
    }

    public Builder buildUpon() {
        return new Builder().setTrackSelectionOverrides(trackSelectionOverrides).setDisabledTrackTypes(disabledTrackTypes);
    }

    public static final class Builder {
        private TrackSelectionOverrides trackSelectionOverrides = TrackSelectionOverrides.EMPTY;
        private Set<Integer> disabledTrackTypes = Collections.emptySet();

        public Builder setTrackSelectionOverrides(TrackSelectionOverrides overrides) {
            this.trackSelectionOverrides = overrides;
            return this;
        }

        public Builder setDisabledTrackTypes(Set<Integer> disabledTrackTypes) {
            this.disabledTrackTypes = disabledTrackTypes;
            return this;
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }
    }
}
