package app.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * The type-2 playback backend: one android.media.MediaPlayer at a time. PlayerController sets its data
 * source; preparing starts when it is attached to its host (the surface may come later), and playback starts
 * when prepared if playWhenReady.
 * State: 0 data source set, 1 preparing, 2 prepared, -1 error.
 */
public final class MediaPlayerController {
    public interface Listener {
        void onStateChanged();
    }

    public Context context;
    public MediaPlayer mediaPlayer = null;
    public SurfaceHolder surfaceHolder = null;
    public Listener listener = null;
    /** The leanback adapter wrapping this controller; told about state, size and position changes. */
    public SurfaceVideoOutput output = null;
    public int state = 0;
    public boolean prepared = false;
    public boolean playWhenReady = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Reports the position to the adapter once a second while a player exists. */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (output != null && output.getCallback() != null) {
                output.getCallback().onCurrentPositionChanged(output);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public final MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
        prepared = true;
        state = 2;
        if (output != null && output.getCallback() != null) {
            output.getCallback().onBufferingStateChanged(output, false);
        }
        if (playWhenReady) {
            mp.start();
        }
        if (output != null && output.getCallback() != null) {
            output.getCallback().onPreparedStateChanged(output);
            output.getCallback().onDurationChanged(output);
        }
        notifyStateChanged();
    };

    public final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = (mp, width, height) -> {
        if (output != null && output.getCallback() != null) {
            output.getCallback().onVideoSizeChanged(output, width, height);
        }
    };

    public final MediaPlayer.OnCompletionListener onCompletionListener = mp -> {
        if (output != null && output.getCallback() != null) {
            output.getCallback().onPlayCompleted(output);
        }
        notifyStateChanged();
    };

    public final MediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> {
        state = -1;
        prepared = false;
        if (output != null && output.getCallback() != null) {
            output.getCallback().onError(output, what, "MediaPlayer error " + what + "/" + extra);
        }
        notifyStateChanged();
        return true;
    };

    public final MediaPlayer.OnInfoListener onInfoListener = (mp, what, extra) -> {
        if (output != null && output.getCallback() != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                || what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
            output.getCallback().onBufferingStateChanged(output, what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
        }
        return false;
    };

    public MediaPlayerController(Context context) {
        this.context = context;
    }

    /** Shows the player on the current surface and, the first time, starts preparing it. */
    public final void attachSurface() {
        if (mediaPlayer == null || surfaceHolder == null) {
            return;
        }
        mediaPlayer.setDisplay(surfaceHolder);
        prepare();
    }

    /** Starts preparing, with or without a surface (the preview frame shows once buffering is reported). */
    public final void prepare() {
        if (mediaPlayer != null && state == 0) {
            state = 1;
            mediaPlayer.prepareAsync();
            if (output != null && output.getCallback() != null) {
                output.getCallback().onBufferingStateChanged(output, true);
            }
        }
    }

    public final boolean isPlayable() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public final void start() {
        playWhenReady = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
        notifyStateChanged();
    }

    public final void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        notifyStateChanged();
    }

    public final void release() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = 0;
    }

    private void notifyStateChanged() {
        if (output != null && output.getCallback() != null) {
            output.getCallback().onPlayStateChanged(output);
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
