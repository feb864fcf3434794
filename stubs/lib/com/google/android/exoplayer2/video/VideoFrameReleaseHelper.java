package com.google.android.exoplayer2.video;

import android.view.Display;

/**
 * Plain stand-in for ExoPlayer 2.17's video.VideoFrameReleaseHelper (ExoPlayer is not served here; no
 * frames are rendered): the display timing that ResultDispatcher writes (public for that reason).
 */
public final class VideoFrameReleaseHelper {
    /** Nanoseconds per display refresh, or C.TIME_UNSET. */
    public long vsyncDurationNs;
    /** How long before a vsync a frame is released, or C.TIME_UNSET. */
    public long vsyncOffsetNs;

    /** Watches the default display. */
    public interface DisplayHelper {

        /** Told the default display (null if unknown) when it is registered and when it changes. */
        interface Listener {
            void onDefaultDisplayChanged(Display defaultDisplay);
        }
    }
}
