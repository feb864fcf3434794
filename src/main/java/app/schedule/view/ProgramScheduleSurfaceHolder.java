/*
 * Hosts leanback playback glue inside a program-schedule fragment and reaches into the fragment's
 * binding for its views. The glue registers a surface callback through setSurfaceHolderCallback,
 * which stores it on the fragment. Player events arrive through the shared callback field, which
 * resizes the surface view to fit the video and reveals the player container.
 */
package app.schedule.view;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.SurfaceHolderGlueHost;

public final class ProgramScheduleSurfaceHolder extends PlaybackGlueHost implements SurfaceHolderGlueHost {
    public final ProgramScheduleFragment fragment;
    public final PlaybackGlueHost.PlayerCallback videoSizeCallback = new PlaybackGlueHost.PlayerCallback() {
        @Override
        public final void onVideoSizeChanged(int width, int height) {
            int currentWidth = fragment.binding.playerContainer.getWidth();
            int currentHeight = fragment.binding.playerContainer.getHeight();
            ViewGroup.LayoutParams params = fragment.binding.surfaceView.getLayoutParams();
            // Cross-multiplied aspect compare: when the container is wider than the video, fit to
            // the container's height, otherwise to its width. Example: container 1920x1080 and
            // video 640x480 give 921600 > 691200, so height is 1080 and width is 1080*640/480 =
            // 1440.
            if (currentWidth * height > width * currentHeight) {
                params.height = currentHeight;
                params.width = currentHeight * width / height;
            } else {
                params.width = currentWidth;
                params.height = currentWidth * height / width;
            }
            fragment.binding.surfaceView.setLayoutParams(params);
        }

        @Override
        public final void onBufferingStateChanged(boolean isI2P) {
            if (isI2P) {
                // This callback only ever shows the container and never hides it.
                fragment.binding.playerContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onError(int errorCode, CharSequence errorMessage) {
            // Nothing to do.
        }
    };

    public ProgramScheduleSurfaceHolder(ProgramScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void setSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        // Passing null clears the stored callback without notifying anything.
        fragment.surfaceCallback = callback;
        // The surface already exists, so hand it to the new callback right away.
        if (callback != null && fragment.surfaceState == 1) {
            callback.surfaceCreated(fragment.binding.surfaceView.getHolder());
        }
    }

    @Override
    public final PlaybackGlueHost.PlayerCallback getPlayerCallback() {
        // The same callback instance is returned on every call.
        return videoSizeCallback;
    }
}
