package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.17's Timeline (ExoPlayer is not served here): windows (playable items) made
 * of periods, with the window order under each repeat mode.
 */
public abstract class Timeline {

    /** One window of a timeline. */
    public static final class Window {
        /** The uid of a timeline's only window, which a concatenation replaces by the child's own uid. */
        public static final Object SINGLE_WINDOW_UID = new Object();
        /** SINGLE_WINDOW_UID under the name the copied AbstractConcatenatedTimeline uses. */
        public static final Object PLACEHOLDER_UID = SINGLE_WINDOW_UID;

        public Object uid = SINGLE_WINDOW_UID;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
    }

    /** One period of a timeline. */
    public static final class Period {
        public Object id;
        public Object uid;
        /** The index of the window that holds this period. */
        public int windowIndex;
    }

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** The index of the period with this uid, or C.INDEX_UNSET. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? C.INDEX_UNSET : 0;
    }

    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? C.INDEX_UNSET : getWindowCount() - 1;
    }

    /** The window after windowIndex under the Player.REPEAT_MODE_*, or C.INDEX_UNSET at the end. */
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == Player.REPEAT_MODE_ONE) {
            return windowIndex;
        }
        if (windowIndex == getLastWindowIndex(shuffleModeEnabled)) {
            return repeatMode == Player.REPEAT_MODE_ALL ? getFirstWindowIndex(shuffleModeEnabled) : C.INDEX_UNSET;
        }
        return windowIndex + 1;
    }

    /** The window before windowIndex under the Player.REPEAT_MODE_*, or C.INDEX_UNSET at the start. */
    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == Player.REPEAT_MODE_ONE) {
            return windowIndex;
        }
        if (windowIndex == getFirstWindowIndex(shuffleModeEnabled)) {
            return repeatMode == Player.REPEAT_MODE_ALL ? getLastWindowIndex(shuffleModeEnabled) : C.INDEX_UNSET;
        }
        return windowIndex - 1;
    }

    public Period getPeriodByUid(Object periodUid, Period period) {
        return getPeriod(getIndexOfPeriod(periodUid), period, true);
    }
}
