package app.playercallback;

import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;

/**
 * The player screen as the host of the playback glue: the player adapter gets the screen's surface
 * through it, and a video size change fits the surface into the video frame keeping the aspect ratio.
 */
public final class PlayerViewBinderCallback extends PlaybackGlueHost implements SurfaceHolderGlueHost {
    public final PlayContentFragment fragment;

    public final PlaybackGlueHost.PlayerCallback playerCallback = new PlaybackGlueHost.PlayerCallback() {
        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {
            if (fragment.binding == null || videoWidth <= 0 || videoHeight <= 0) {
                return;
            }
            int frameWidth = fragment.binding.flContentFrame.getWidth();
            int frameHeight = fragment.binding.flContentFrame.getHeight();
            ViewGroup.LayoutParams params = fragment.binding.playerSurfaceView.getLayoutParams();
            if (frameWidth * videoHeight > videoWidth * frameHeight) {
                params.height = frameHeight;
                params.width = frameHeight * videoWidth / videoHeight;
            } else {
                params.width = frameWidth;
                params.height = frameWidth * videoHeight / videoWidth;
            }
            fragment.binding.playerSurfaceView.setLayoutParams(params);
        }
    };

    public PlayerViewBinderCallback(PlayContentFragment fragment) {
        this.fragment = fragment;
    }

    /** Stores the adapter's surface callback; when the surface already exists it is handed over at once. */
    @Override
    public void setSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        fragment.surfaceCallback = callback;
        if (callback != null && fragment.playerState == 1) {
            callback.surfaceCreated(fragment.binding.playerSurfaceView.getHolder());
        }
    }

    @Override
    public PlaybackGlueHost.PlayerCallback getPlayerCallback() {
        return playerCallback;
    }
}
