package dash.segment;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DASH segment index: segment counts, numbers, times and URLs worked out from the manifest's numbers. */
@RunWith(RobolectricTestRunner.class)
public class SegmentBaseTest {
    private static final long UNSET = -9223372036854775807L;

    private final Representation video = new Representation(
            new Format.Builder().setId("video1").setPeakBitrate(800000).build());

    /** "v/$RepresentationID$/$Bandwidth$/$Number%05d$-$Time$.m4s" */
    private static UrlTemplate mediaTemplate() {
        return new UrlTemplate(new String[] {"v/", "/", "/", "-", ".m4s"}, new int[] {1, 3, 2, 4},
                new String[] {null, "%d", "%05d", "%d"}, 4);
    }

    private static SegmentBase.SegmentTemplate template(long endNumber, long timeShiftBufferDepth) {
        UrlTemplate init = new UrlTemplate(new String[] {"init-", ".mp4"}, new int[] {1}, new String[] {null}, 1);
        // 4 s segments (4000 at timescale 1000), numbered from 1.
        return new SegmentBase.SegmentTemplate(null, 1000, 0, 1, endNumber, 4000, null, 0, init, mediaTemplate(),
                timeShiftBufferDepth, 0);
    }

    @Test
    public void templateSegmentsOfAKnownPeriod() {
        SegmentBase.SegmentTemplate segments = template(-1, UNSET);
        long periodUs = 10000000;

        // 10 s of 4 s segments: the partial third one counts.
        assertEquals(3, segments.getSegmentCount(periodUs));
        assertEquals(new SegmentUri("v/video1/800000/00003-8000.m4s", 0, -1), segments.getSegmentUrl(video, 3));
        assertEquals(new SegmentUri("init-video1.mp4", 0, -1), segments.getInitialization(video));
        assertEquals(8000000, segments.getSegmentTimeUs(3));
        assertEquals(4000000, segments.getSegmentDurationUs(1, periodUs));
        // the last segment ends with the period
        assertEquals(2000000, segments.getSegmentDurationUs(3, periodUs));
        assertEquals(1, segments.getSegmentNum(0, periodUs));
        assertEquals(3, segments.getSegmentNum(9000000, periodUs));
        // past the end: the last segment
        assertEquals(3, segments.getSegmentNum(50000000, periodUs));
        // an inclusive end number wins over the period
        assertEquals(10, template(10, UNSET).getSegmentCount(periodUs));
    }

    @Test
    public void explicitTimelineIsSearchedByTime() {
        SegmentUri first = new SegmentUri("a.m4s", 0, 100);
        SegmentUri second = new SegmentUri("a.m4s", 100, 200);
        SegmentUri third = new SegmentUri("a.m4s", 300, 50);
        // segments 10, 11, 12 start at 0, 2 and 4 s and last 2, 2 and 3 s
        SegmentBase.SegmentList list = new SegmentBase.SegmentList(null, 1000, 0, 10, 0,
                Arrays.asList(new SegmentBase.TimelineElement(0, 2000), new SegmentBase.TimelineElement(2000, 2000),
                        new SegmentBase.TimelineElement(4000, 3000)),
                0, Arrays.asList(first, second, third), UNSET, 0);

        assertEquals(3, list.getSegmentCount(UNSET));
        assertEquals(10, list.getSegmentNum(0, UNSET));
        assertEquals(11, list.getSegmentNum(3000000, UNSET));
        assertEquals(12, list.getSegmentNum(4000000, UNSET));
        assertEquals(12, list.getSegmentNum(9000000, UNSET));
        assertEquals(4000000, list.getSegmentTimeUs(12));
        assertEquals(3000000, list.getSegmentDurationUs(12, UNSET));
        assertEquals(second, list.getSegmentUrl(video, 11));
    }

    @Test
    public void liveTemplateWindowFollowsTheClock() {
        // no end, no period duration, 20 s of time-shift buffer
        SegmentBase.SegmentTemplate live = template(-1, 20000000);
        long nowUs = 100000000;

        assertEquals(SegmentBase.SEGMENT_COUNT_UNBOUNDED, live.getSegmentCount(UNSET));
        // the window starts 20 s back: 80 s is segment 21
        assertEquals(21, live.getFirstSegmentNum(UNSET, nowUs));
        // the live edge (100 s) is segment 26
        assertEquals(5, live.getAvailableSegmentCount(UNSET, nowUs));
        // early in the stream the window starts at the first segment
        assertEquals(1, live.getFirstSegmentNum(UNSET, 10000000));
    }
}
