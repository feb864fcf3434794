/*
 * Assembles a ConcatenatedTimeline from three holder items under a fixed in-order ShuffleOrder: a
 * with two windows, b with none and c with one. It checks that global window and period indices
 * run through the items end to end, that navigation skips the empty item and honours repeat modes,
 * and that uids become pairs of item uid and child uid. The Windows stub gives every window
 * exactly one period with the same index, so each global window index equals its global period
 * index.
 */
package app.player;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.google.android.exoplayer2.MediaSourceInfoHolder;
import com.google.android.exoplayer2.Timeline;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.source.ShuffleOrder;

/** A playlist's timeline: its items' timelines end to end, with empty items skipped and uids paired. */
@RunWith(RobolectricTestRunner.class)
public class AbstractConcatenatedTimelineTest {

    /** A child timeline of n windows with one period each; period uids are "p0", "p1", ... */
    private static final class Windows extends Timeline {
        final int count;

        Windows(int count) {
            this.count = count;
        }

        @Override
        public int getWindowCount() {
            return count;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            // A single-window child reports SINGLE_WINDOW_UID, which the concatenated timeline
            // replaces with the bare item uid, as the assertions on c expect.
            window.uid = count == 1 ? Window.SINGLE_WINDOW_UID : "w" + windowIndex;
            window.firstPeriodIndex = windowIndex;
            window.lastPeriodIndex = windowIndex;
            return window;
        }

        @Override
        public int getPeriodCount() {
            return count;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            period.windowIndex = periodIndex;
            // uid mirrors id, so both are null unless ids were requested, while getUidOfPeriod
            // below always gives the "p" name.
            period.id = setIds ? "p" + periodIndex : null;
            period.uid = period.id;
            return period;
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            // Linear search over "p0" to "p(count-1)"; anything else, including a Pair, gives -1.
            for (int i = 0; i < count; i++) {
                if (("p" + i).equals(uid)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            return "p" + periodIndex;
        }
    }

    private static MediaSourceInfoHolder item(Object uid, Timeline timeline) {
        return new MediaSourceInfoHolder() {
            @Override
            public Object getUid() {
                return uid;
            }

            @Override
            public Timeline getTimeline() {
                return timeline;
            }
        };
    }

    /** The playlist order, unshuffled. */
    private static final ShuffleOrder IN_ORDER = new ShuffleOrder() {
        @Override
        public int getLength() {
            return 3;
        }

        @Override
        public int getNextIndex(int index) {
            // -1 marks both ends; the repeat-all assertions show that wrapping is done by the
            // concatenated timeline, not by this order.
            return index < 2 ? index + 1 : -1;
        }

        @Override
        public int getPreviousIndex(int index) {
            return index > 0 ? index - 1 : -1;
        }

        @Override
        public int getLastIndex() {
            return 2;
        }

        @Override
        public int getFirstIndex() {
            return 0;
        }
    };

    // items a (2 windows), b (empty) and c (1 window)
    private final ConcatenatedTimeline timeline = new ConcatenatedTimeline(
            Arrays.asList(item("a", new Windows(2)), item("b", new Windows(0)), item("c", new Windows(1))), IN_ORDER);

    @Test
    public void windowsFollowEachOtherAcrossItems() {
        // 2 + 0 + 1 = 3 windows: a's are 0 and 1, and c's is 2.
        assertEquals(3, timeline.getWindowCount());
        assertEquals(0, timeline.getFirstWindowIndex(false));
        assertEquals(2, timeline.getLastWindowIndex(false));
        // from a's last window to c's, past the empty b
        assertEquals(2, timeline.getNextWindowIndex(1, 0, false));
        // The second argument is ExoPlayer's repeat mode (0 off, 1 one, 2 all); with it off, the
        // last window has no next.
        assertEquals(-1, timeline.getNextWindowIndex(2, 0, false));
        // repeat all wraps around, repeat one stays
        assertEquals(0, timeline.getNextWindowIndex(2, 2, false));
        assertEquals(2, timeline.getNextWindowIndex(2, 1, false));
        assertEquals(1, timeline.getPreviousWindowIndex(2, 0, false));
        assertEquals(2, timeline.getPreviousWindowIndex(0, 2, false));
    }

    @Test
    public void periodsAndWindowsCarryTheItemUid() {
        // Global period 2 is c's p0, because a's two periods come first and b adds none.
        Timeline.Period period = timeline.getPeriod(2, new Timeline.Period(), true);
        assertEquals(2, period.windowIndex);
        assertEquals(Pair.create("c", "p0"), period.id);
        assertEquals(Pair.create("a", "p1"), timeline.getUidOfPeriod(1));
        assertEquals(1, timeline.getIndexOfPeriod(Pair.create("a", "p1")));
        // b has no periods, and a bare child uid without its item is not recognised either.
        assertEquals(-1, timeline.getIndexOfPeriod(Pair.create("b", "p0")));
        assertEquals(-1, timeline.getIndexOfPeriod("p1"));
        assertEquals(2, timeline.getPeriodByUid(Pair.create("c", "p0"), new Timeline.Period()).windowIndex);

        // Window 1 is a's second window, w1; its period index is a's offset 0 plus 1.
        Timeline.Window window = timeline.getWindow(1, new Timeline.Window(), 0);
        assertEquals(Pair.create("a", "w1"), window.uid);
        assertEquals(1, window.firstPeriodIndex);
        // an item's only window takes the item's uid
        window = timeline.getWindow(2, new Timeline.Window(), 0);
        assertEquals("c", window.uid);
        // c's window 0 and period 0 are shifted by a's two entries to 2.
        assertEquals(2, window.firstPeriodIndex);
        assertEquals(2, window.lastPeriodIndex);
    }
}
