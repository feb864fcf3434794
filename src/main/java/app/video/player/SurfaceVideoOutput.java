/*
 * Links a MediaPlayerController to the leanback glue. The constructor registers this adapter as
 * the controller's output so that player events reach the glue's callback. When attached, the
 * adapter gives its surface callback to a surface host and asks the controller to prepare. A
 * created surface is passed to the controller, which sets the display and prepares; prepare acts
 * only in state 0, so repeated calls are harmless.
 */
package app.video.player;

import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

/**
 * The leanback PlayerAdapter of the type-2 backend: the glue's play/pause go to the MediaPlayerController,
 * and the glue host's surface is handed to it when created.
 */
public final class SurfaceVideoOutput extends PlayerAdapter {
    public final MediaPlayerController controller;
    public SurfaceHolderGlueHost surfaceHost = null;

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            controller.surfaceHolder = holder;
            controller.attachSurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder and display stops the player from drawing to a destroyed
            // surface; a new surface reattaches it.
            controller.surfaceHolder = null;
            if (controller.mediaPlayer != null) {
                controller.mediaPlayer.setDisplay(null);
            }
        }
    };

    public SurfaceVideoOutput(MediaPlayerController controller) {
        this.controller = controller;
        // This back-reference is what the controller's listeners use to report state, size and
        // position.
        controller.output = this;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            surfaceHost = (SurfaceHolderGlueHost) host;
            surfaceHost.setSurfaceHolderCallback(surfaceCallback);
        }
        controller.prepare();
    }

    @Override
    public void onDetachedFromHost() {
        if (surfaceHost != null) {
            // Unregistering makes the host drop this adapter's callback when detached.
            surfaceHost.setSurfaceHolderCallback(null);
            surfaceHost = null;
        }
    }

    @Override
    public void play() {
        controller.start();
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public boolean isPlaying() {
        return controller.isPlayable();
    }

    @Override
    public boolean isPrepared() {
        return controller.prepared;
    }

    @Override
    public long getDuration() {
        // Before preparation the duration is -1; position reports 0.
        return controller.prepared ? controller.mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return controller.prepared ? controller.mediaPlayer.getCurrentPosition() : 0;
    }
}
