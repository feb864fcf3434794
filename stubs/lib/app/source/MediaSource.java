package app.source;

import com.google.android.exoplayer2.Timeline;

/** Stand-in for ExoPlayer 2.17's source.MediaSource (ExoPlayer is not served here), under the tree's name: only its caller callback. */
public interface MediaSource {

    /** Told when a prepared source has a new timeline (ExoPlayer's MediaSourceCaller). */
    interface RefreshCallback {
        void onSourceRefreshed(MediaSource source, Timeline timeline);
    }
}
