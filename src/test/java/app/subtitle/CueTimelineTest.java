/*
 * Builds a CueTimeline from parallel arrays of cues and ascending microsecond times. It checks
 * which cues apply at a given time, how the next event index is found, and that event indexes are
 * bounds-checked.
 */
package app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subtitle cues over time: each cue applies from its time on, EMPTY marks a gap. */
@RunWith(RobolectricTestRunner.class)
public class CueTimelineTest {

    /**
     * Only the text is set; every position, size and type field is left unset.
     */
    private static Cue text(String text) {
        return new Cue(text, null, null, null, Cue.DIMEN_UNSET, Cue.TYPE_UNSET, Cue.TYPE_UNSET, Cue.DIMEN_UNSET,
                Cue.TYPE_UNSET, Cue.TYPE_UNSET, Cue.DIMEN_UNSET, Cue.DIMEN_UNSET, Cue.DIMEN_UNSET, false, 0, Cue.TYPE_UNSET, 0f);
    }

    @Test
    public void cuesAndEventsFollowTheTimes() {
        Cue hello = text("hello");
        Cue world = text("world");
        // hello at 1 s, a gap at 2 s, world at 3 s
        CueTimeline timeline = new CueTimeline(new Cue[] {hello, Cue.EMPTY, world}, new long[] {1000000, 2000000, 3000000});

        assertTrue(timeline.getCues(500000).isEmpty());
        assertEquals(Collections.singletonList(hello), timeline.getCues(1000000));
        // 1,999,999 µs is still before the gap at 2,000,000 µs, so hello holds; after the last
        // time, world stays in force.
        assertEquals(Collections.singletonList(hello), timeline.getCues(1999999));
        assertTrue(timeline.getCues(2500000).isEmpty());
        assertEquals(Collections.singletonList(world), timeline.getCues(9000000));

        assertEquals(0, timeline.getNextEventTimeIndex(0));
        // The next event must be strictly later: at exactly 1,000,000 the answer is index 1, not
        // 0, and at the last time there is none.
        assertEquals(1, timeline.getNextEventTimeIndex(1000000));
        assertEquals(2, timeline.getNextEventTimeIndex(2500000));
        assertEquals(-1, timeline.getNextEventTimeIndex(3000000));
        assertEquals(3, timeline.getEventTimeCount());
        assertEquals(2000000, timeline.getEventTime(1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void eventIndexPastTheEndIsRefused() {
        new CueTimeline(new Cue[] {Cue.EMPTY}, new long[] {0}).getEventTime(1);
    }
}
