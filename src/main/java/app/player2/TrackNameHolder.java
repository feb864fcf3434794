package app.player2;

import android.content.Context;

import v3.b_2;

import app.player.u1_2;

public final class TrackNameHolder {
    public b_2 trackNameProvider;

    public TrackNameHolder(Context context) {
        trackNameProvider = new b_2(context.getResources());
    }

    /**
     * This is an inner class, not a static one, so each entry needs an enclosing TrackNameHolder.
     */
    public final class TrackEntry {
        public final int trackIndex;
        public final String label;
        public final u1_2.a_2 trackGroup;

        public TrackEntry(u1_2 timeline, int periodIndex, int trackIndex, String label) {
            // periodIndex must be a valid index into timeline.g. The group is captured once, at
            // construction.
            trackGroup = timeline.g.get(periodIndex);
            this.trackIndex = trackIndex;
            this.label = label;
        }
    }
}
