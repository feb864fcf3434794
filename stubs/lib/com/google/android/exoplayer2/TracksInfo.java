package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Collections;
import java.util.List;

/** Stand-in for ExoPlayer 2.17's TracksInfo (ExoPlayer is not served here): the track groups of the current item. */
public final class TracksInfo {
    public static final TracksInfo EMPTY = new TracksInfo(Collections.emptyList());

    private final List<TrackGroupInfo> trackGroupInfos;

    public TracksInfo(List<TrackGroupInfo> trackGroupInfos) {
        // The caller's list is wrapped, not copied, so later changes to it show through, unlike
        // ExoPlayer, which keeps an immutable copy.
        this.trackGroupInfos = Collections.unmodifiableList(trackGroupInfos);
    }

    public List<TrackGroupInfo> getTrackGroupInfos() {
        return trackGroupInfos;
    }

    public static final class TrackGroupInfo {
        private final TrackGroup trackGroup;
        private final int[] trackSupport;
        private final int trackType;
        private final boolean[] trackSelected;

        public TrackGroupInfo(TrackGroup trackGroup, int[] trackSupport, int trackType, boolean[] trackSelected) {
            this.trackGroup = trackGroup;
            this.trackSupport = trackSupport;
            this.trackType = trackType;
            this.trackSelected = trackSelected;
        }

        public TrackGroup getTrackGroup() {
            return trackGroup;
        }

        public int getTrackSupport(int trackIndex) {
            return trackSupport[trackIndex];
        }

        public boolean isTrackSelected(int trackIndex) {
            return trackSelected[trackIndex];
        }

        public int getTrackType() {
            return trackType;
        }
    }
}
