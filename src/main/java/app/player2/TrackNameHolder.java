package app.player2;

import android.content.Context;

import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

import com.google.android.exoplayer2.TracksInfo;

public final class TrackNameHolder {
    public DefaultTrackNameProvider trackNameProvider;

    public TrackNameHolder(Context context) {
        trackNameProvider = new DefaultTrackNameProvider(context.getResources());
    }

    /**
     * A nested static class, so entries are made without an enclosing TrackNameHolder.
     */
    public static final class TrackEntry {
        public final int trackIndex;
        public final String label;
        public final TracksInfo.TrackGroupInfo trackGroup;

        public TrackEntry(TracksInfo timeline, int periodIndex, int trackIndex, String label) {
            // periodIndex must be a valid group index of timeline. The group is captured once, at
            // construction.
            trackGroup = timeline.getTrackGroupInfos().get(periodIndex);
            this.trackIndex = trackIndex;
            this.label = label;
        }
    }
}
