/*
 * Sets the shadow default display to 50 Hz and checks that ResultDispatcher, when told of the
 * display, writes vsync duration and offset into the VideoFrameReleaseHelper, and that it resets
 * both when the display is gone.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;

import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** The dispatcher's display case: vsync timing worked out from the display's refresh rate. */
@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherFrameRateTest {

    @Test
    public void vsyncTimingFollowsTheRefreshRate() {
        Display display = ShadowDisplay.getDefaultDisplay();
        shadowOf(display).setRefreshRate(50f);
        VideoFrameReleaseHelper helper = new VideoFrameReleaseHelper();
        ResultDispatcher dispatcher = new ResultDispatcher(helper, 0);

        dispatcher.onDefaultDisplayChanged(display);
        // 1,000,000,000 ns / 50 = 20,000,000 ns per refresh, and 80 % of that is 16,000,000 ns.
        assertEquals(20000000L, helper.vsyncDurationNs);
        // released 80 % of a refresh ahead
        assertEquals(16000000L, helper.vsyncOffsetNs);

        dispatcher.onDefaultDisplayChanged(null);
        // This is Long.MIN_VALUE + 1, ExoPlayer's C.TIME_UNSET.
        assertEquals(-9223372036854775807L, helper.vsyncDurationNs);
        assertEquals(-9223372036854775807L, helper.vsyncOffsetNs);
    }
}
