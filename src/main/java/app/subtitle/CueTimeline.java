/*
 * Serves one cue at a time from parallel arrays, pairing cues[i] with start time timesUs[i] in
 * microseconds. Both binary searches need the times in ascending order.
 */
package app.subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import app.util2.Assertions;
import app.util2.BinarySearchUtil;

import java.util.Collections;
import java.util.List;

public final class CueTimeline implements Subtitle {

    public final Cue[] cues;
    public final long[] timesUs;

    public CueTimeline(Cue[] cues, long[] times) {
        this.cues = cues;
        this.timesUs = times;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = BinarySearchUtil.binarySearchCeil(timesUs, timeUs, false);
        // An index equal to the array length means no later event, reported as -1.
        return index < timesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = BinarySearchUtil.binarySearchFloor(timesUs, timeUs, false);

        // -1 means timeUs comes before the first time; a Cue.EMPTY entry marks a gap where nothing
        // is shown.
        if (index != -1 && cues[index] != Cue.EMPTY) {
            return Collections.singletonList(cues[index]);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public long getEventTime(int index) {
        // An out-of-range index fails these checks before the array is read.
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return timesUs.length;
    }
}
