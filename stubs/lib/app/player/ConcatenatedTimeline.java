package app.player;

import com.google.android.exoplayer2.MediaSourceInfoHolder;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;

import java.util.Collection;
import java.util.HashMap;

import app.source.ShuffleOrder;

/**
 * Stand-in for ExoPlayer 2.17's PlaylistTimeline (ExoPlayer is not served here), under the name the copied
 * AbstractConcatenatedTimeline casts to: the playlist's child timelines end to end. Its tables are public
 * because that code reads them directly.
 */
public final class ConcatenatedTimeline extends AbstractConcatenatedTimeline {
    public final int windowCount;
    public final int periodCount;
    /** The first window index of each child in the whole timeline. */
    public final int[] windowStartIndices;
    /** The first period index of each child in the whole timeline. */
    public final int[] periodStartIndices;
    public final Timeline[] timelines;
    public final Object[] uids;
    /** Child index by child uid. */
    public final HashMap<Object, Integer> uidToIndex = new HashMap<>();

    public ConcatenatedTimeline(Collection<? extends MediaSourceInfoHolder> holders, ShuffleOrder shuffleOrder) {
        super(shuffleOrder);
        int count = holders.size();
        windowStartIndices = new int[count];
        periodStartIndices = new int[count];
        timelines = new Timeline[count];
        uids = new Object[count];
        int index = 0;
        int windows = 0;
        int periods = 0;
        for (MediaSourceInfoHolder holder : holders) {
            timelines[index] = holder.getTimeline();
            uids[index] = holder.getUid();
            windowStartIndices[index] = windows;
            periodStartIndices[index] = periods;
            windows += timelines[index].getWindowCount();
            periods += timelines[index].getPeriodCount();
            uidToIndex.put(uids[index], index);
            index++;
        }
        windowCount = windows;
        periodCount = periods;
    }

    @Override
    public int getChildIndexByWindowIndex(int windowIndex) {
        return Util.binarySearchFloor(windowStartIndices, windowIndex + 1, false, false);
    }

    @Override
    public int getWindowCount() {
        return windowCount;
    }

    @Override
    public int getPeriodCount() {
        return periodCount;
    }
}
