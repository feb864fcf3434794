package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Stand-in for ExoPlayer 2.17's leanback extension adapter (ExoPlayer is not served here): lets a leanback
 * glue drive a Player and hands the glue host's surface to it.
 */
public final class LeanbackPlayerAdapter extends PlayerAdapter implements Runnable {
    private final Player player;
    private final int updatePeriodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ComponentListener componentListener = new ComponentListener();
    private SurfaceHolderGlueHost surfaceHolderGlueHost;
    private boolean hasSurface;
    private boolean lastNotifiedPreparedState;

    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            surfaceHolderGlueHost = (SurfaceHolderGlueHost) host;
            surfaceHolderGlueHost.setSurfaceHolderCallback(componentListener);
        }
        notifyStateChanged();
        player.addListener(componentListener);
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(componentListener);
        if (surfaceHolderGlueHost != null) {
            surfaceHolderGlueHost.setSurfaceHolderCallback(null);
            surfaceHolderGlueHost = null;
        }
        // Detaching only drops the surface and stops progress updates here; ExoPlayer's adapter
        // also tells the callback that buffering, play state and prepared state changed.
        hasSurface = false;
        setProgressUpdatingEnabled(false);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        handler.removeCallbacks(this);
        if (enabled) {
            handler.post(this);
        }
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return state != Player.STATE_IDLE && state != Player.STATE_ENDED && player.getPlayWhenReady();
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return player.getPlaybackState() == Player.STATE_IDLE ? -1 : player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public void play() {
        // An idle player is not prepared here, unlike ExoPlayer's adapter, which calls prepare
        // before playing.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
        }
        player.play();
        notifyStateChanged();
    }

    @Override
    public void pause() {
        player.pause();
        notifyStateChanged();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(player.getCurrentMediaItemIndex(), positionMs);
    }

    @Override
    public boolean isPrepared() {
        return player.getPlaybackState() != Player.STATE_IDLE && (surfaceHolderGlueHost == null || hasSurface);
    }

    @Override
    public void run() {
        Callback callback = getCallback();
        if (callback != null) {
            callback.onCurrentPositionChanged(this);
            callback.onBufferedPositionChanged(this);
        }
        handler.postDelayed(this, updatePeriodMs);
    }

    private void notifyStateChanged() {
        Callback callback = getCallback();
        if (callback == null) {
            return;
        }
        boolean prepared = isPrepared();
        if (lastNotifiedPreparedState != prepared) {
            lastNotifiedPreparedState = prepared;
            callback.onPreparedStateChanged(this);
        }
        int state = player.getPlaybackState();
        callback.onPlayStateChanged(this);
        callback.onBufferingStateChanged(this, state == Player.STATE_BUFFERING);
        if (state == Player.STATE_ENDED) {
            callback.onPlayCompleted(this);
        }
    }

    private final class ComponentListener implements Player.Listener, SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            hasSurface = true;
            player.setVideoSurface(holder.getSurface());
            notifyStateChanged();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
            player.setVideoSurface(null);
            notifyStateChanged();
        }

        /**
         * Only state, position and timeline events reach the callback here; ExoPlayer's adapter
         * also passes on video size changes and player errors.
         */
        @Override
        public void onEvents(Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                notifyStateChanged();
            }
            Callback callback = getCallback();
            if (callback != null && events.containsAny(Player.EVENT_POSITION_DISCONTINUITY, Player.EVENT_TIMELINE_CHANGED)) {
                callback.onCurrentPositionChanged(LeanbackPlayerAdapter.this);
                callback.onDurationChanged(LeanbackPlayerAdapter.this);
            }
        }
    }
}
