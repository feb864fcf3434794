/*
 * Wraps two interchangeable playback backends, an ExoPlayer (playerType 1) and a
 * MediaPlayerController (playerType 2), behind one set of play, pause, seek and query methods that
 * each branch on playerType. selectPlayer must run first: it resets state, builds the backend and
 * attaches the matching listener, after which loadPlaylistFromJson or playItems fill the queue and
 * start it. The ExoPlayer listener pushes state changes into a PlayContentControlView bridge and a
 * PlaybackCallback. updateProgress reposts itself on the main looper once a second while the
 * ExoPlayer is neither in state 1 nor 4. items, currentIndex, autoPlay and repeatMode are shared
 * state, so playItemAt can reload the same queue from another index.
 */
package app.player2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midero.goodtv.ui.common.player.DynamicSeekBarView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentControlView;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.model.EpisodeRecord;
import com.google.android.exoplayer2.MediaItem;
import app.model.TypedArray2;

import app.video.player.MediaPlayerController;
import app.video.player.SurfaceVideoOutput;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

import com.google.android.exoplayer2.C;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import com.google.android.exoplayer2.util.Util;

public final class PlayerController {
    /**
     * 0 means no backend is selected. selectPlayer sets 1 or 2 and resetState puts 0 back, and the
     * backend methods check this value rather than null-checking both players.
     */
    public int playerType;
    public Context context;
    /**
     * Every use casts this to PlayContentControlView.ControlBridge, so any other ControlView
     * implementation would throw ClassCastException. resetState clears it, so it has to be set
     * again after selectPlayer.
     */
    public ControlView controlBridge;
    public PlaybackCallback callback;
    public ExoPlayer exoPlayer;
    public LeanbackPlayerAdapter sessionConnector;
    public TrackNameHolder trackHolder;
    public MediaPlayerController localPlayer;
    public SurfaceVideoOutput localPlayerAdapter;

    /**
     * Starts as an immutable empty list. playItems replaces it with the caller's list, and indices
     * reported by the player are range-checked against it before use.
     */
    public List<MediaItem> items;
    /**
     * -1 until playItems sets it to the start index. After that, onPositionDiscontinuity keeps it
     * in step with the player.
     */
    public int currentIndex;
    public int repeatMode;
    public boolean autoPlay;
    /**
     * Makes onReady fire once per load. It is set on the first state 3, and cleared on state 1 and
     * by playItems.
     */
    public boolean playbackReady;
    public float playbackSpeed;
    /**
     * -1 marks that no volume is saved. setMuted stores the pre-mute volume here, and resetState
     * puts -1 back.
     */
    public float savedVolume;

    public Player.Listener playerViewListener = new Player.Listener() {
        @Override
        public final void onPlaybackStateChanged(int state) {
            // Later returns to state 3, for example after rebuffering, don't fire onReady again
            // until state 1 or playItems clears the flag.
            if (state == 3 && !playbackReady) {
                if (callback != null) {
                    callback.onReady();
                }
                playbackReady = true;
            }

            if (state == 1) {
                playbackReady = false;
            }
        }

        @Override
        public final void onEvents(Player player, Player.Events eventHolder) {
            // Events 4 or 5 refresh the play button. If the player has also reached state 4 with a
            // non-empty queue, the item it stopped on is reported through onItemEnded.
            if (eventHolder.containsAny(4, 5)) {
                if (player.getPlaybackState() == 4 && items.size() > 0) {
                    MediaItem currentItem = null;
                    // The current item index is bounds-checked against items. Outside that range,
                    // onItemEnded is skipped.
                    int currentIdx = player.getCurrentMediaItemIndex();
                    if (currentIdx >= 0 && currentIdx < items.size()) {
                        currentItem = items.get(currentIdx);
                    }

                    if (callback != null && currentItem != null) {
                        callback.onItemEnded(currentItem);
                    }
                }
                updatePlayButton(PlayerController.this);
            }

            // updateProgress also restarts the one-second ticker, so these events revive progress
            // updates after a stop.
            if (eventHolder.containsAny(4, 5, 7)) {
                updateProgress();
            }

            // Navigation buttons are re-evaluated on any of these events, but only while a control
            // bridge is attached.
            if (eventHolder.containsAny(8, 9, 11, 0, 16, 17, 13) && controlBridge != null) {
                ((PlayContentControlView.ControlBridge) controlBridge).view.updateNavigationState();
            }

            // The rest runs only for events 11 or 0. It writes the position text at once instead
            // of waiting for the next tick, refreshes the seek bar thumb and fires
            // onPositionChanged.
            if (!eventHolder.containsAny(11, 0)) return;
            if (controlBridge != null) {
                PlayContentControlView.ControlBridge viewR1 = (PlayContentControlView.ControlBridge) controlBridge;
                // The position is read from the view's own player reference, not from exoPlayer.
                long pos = viewR1.view.player.getCurrentPosition();
                PlayContentBarView barView = viewR1.view.binding.playContentBar;
                DynamicSeekBarView seekR = (DynamicSeekBarView) barView.binding.seekBar;
                seekR.refreshThumbVisible();

                barView.binding.positionText.setText(Util.getStringForTime(
                        barView.timeBuilder,
                        barView.timeFormatter,
                        pos));
            }
            if (callback != null) {
                callback.onPositionChanged();
            }
        }

        @Override
        public final void onTracksInfoChanged(TracksInfo timeline) {
            if (callback != null) {
                callback.onTimelineChanged();
            }
        }

        @Override
        public final void onPositionDiscontinuity(Player.PositionInfo oldPos, Player.PositionInfo newPos, int reason) {
            // Only reason 0 is reported as user-initiated. currentIndex follows newPos, so it
            // also tracks automatic item changes.
            boolean userAction = (reason == 0);
            int newIndex = newPos.mediaItemIndex;
            currentIndex = newIndex;
            if (callback != null) {
                callback.onItemChanged(newIndex, userAction);
            }
        }
    };

    /**
     * The local backend reports only a generic state change, so all this does is refresh the play
     * button and fire onPlayButtonUpdated.
     */
    public MediaPlayerController.Listener localPlayerListener = new MediaPlayerController.Listener() {
        public final void onStateChanged() {
            updatePlayButton(PlayerController.this);
        }
    };

    /**
     * Static and given the controller, so the anonymous listeners can call it with
     * PlayerController.this. The icon follows isPlaying() of the view's player, not this
     * controller's isPlaying. onPlayButtonUpdated fires even when no bridge is attached.
     */
    public static void updatePlayButton(PlayerController controller) {
        if (controller.controlBridge != null) {
            PlayContentControlView.ControlBridge viewConn = (PlayContentControlView.ControlBridge) controller.controlBridge;
            PlayContentBarView commonLayout = viewConn.view.binding.playContentBar;
            ImageView button;
            int imgResId;
            if (viewConn.view.player.isPlaying()) {
                button = (ImageButton) commonLayout.binding.playPauseButton;
                imgResId = R.drawable.size_24_name_pause_button_state_selector;
            } else {
                button = (ImageButton) commonLayout.binding.playPauseButton;
                imgResId = R.drawable.size_24_name_play_button_state_selector;
            }
            button.setImageResource(imgResId);
        }

        if (controller.callback != null) {
            controller.callback.onPlayButtonUpdated();
        }
    }

    /**
     * Set by selectPlayer. Every call site null-checks it, so a controller without a callback
     * still runs.
     */
    public interface PlaybackCallback {
        void onTimelineChanged();

        void onItemChanged(int index, boolean userInitiated);

        void onPlayButtonUpdated();

        void onItemEnded(MediaItem item);

        void onReady();

        void onProgressTick();

        void onPositionChanged();
    }

    /**
     * Leaves playerType at 0, so the backend methods do nothing until selectPlayer is called. The
     * TrackNameHolder is built from the context straight away.
     */
    public PlayerController(Context context) {
        this.context = null;
        this.controlBridge = null;
        this.callback = null;
        this.exoPlayer = null;
        this.sessionConnector = null;
        this.trackHolder = null;
        this.localPlayer = null;
        this.localPlayerAdapter = null;
        this.items = Collections.emptyList();
        this.currentIndex = -1;
        this.repeatMode = 0;
        this.autoPlay = true;
        this.playbackReady = false;
        this.playbackSpeed = 1.0f;
        this.savedVolume = -1.0f;
        this.playerType = 0;
        this.context = context;
        this.trackHolder = new TrackNameHolder(context);
    }

    /**
     * Detaches video output without releasing the backend. ExoPlayer drops its surface, while for
     * the local backend the Surface itself is released and the holder reference is dropped. The
     * player objects themselves are kept.
     */
    public final void releasePlayer() {
        int type = this.playerType;
        if (type == 1) {
            if (exoPlayer != null) {
                ExoPlayer player = exoPlayer;
                player.clearVideoSurface();
            }
        } else if (type == 2) {
            if (localPlayer != null) {
                MediaPlayerController lp = localPlayer;
                SurfaceHolder holder = lp.surfaceHolder;
                if (holder != null) {
                    Surface surface = holder.getSurface();
                    if (surface != null) {
                        surface.release();
                    }
                    // With the holder null, playItems skips attachSurface instead of attaching the
                    // released surface.
                    lp.surfaceHolder = null;
                }
            }
        }
    }

    /**
     * Type 1 adds a listener. Type 2 overwrites the single listener field, replacing any
     * earlier listener. playerType must already be set, which is why selectPlayer calls this last.
     */
    public final void attachListener() {
        if (isExoPlayerActive()) {
            ExoPlayer exoPlayer1 = exoPlayer;
            exoPlayer1.addListener(playerViewListener);
            return;
        }

        if (isLocalPlayerActive()) {
            MediaPlayerController controller = localPlayer;
            controller.listener = localPlayerListener;
        }
    }

    /**
     * resetState releases and nulls both backends first, so the null checks below always build a
     * new player. The adapter is recreated on every call: a LeanbackPlayerAdapter with a 1000 ms
     * update period, or a SurfaceVideoOutput.
     */
    public final void selectPlayer(int playerType, PlaybackCallback cb) {
        // This also clears controlBridge and the pending progress tick, so a bridge has to be
        // attached after this call.
        this.resetState();
        this.playerType = playerType;
        this.callback = cb;
        if (playerType == 1) {
            if (exoPlayer == null) {
                // Buffer durations in ms: min 15000, max 60000, 2500 before playback starts and
                // 5000 after a rebuffer.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(
                        15000,
                        60000,
                        2500,
                        5000
                ).build();

                ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
                builder.setLoadControl(loadControl);

                builder.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                ExoPlayer exo = builder.build();
                exoPlayer = exo;

            }
            LeanbackPlayerAdapter connector = new LeanbackPlayerAdapter(this.context, exoPlayer, 1000);
            sessionConnector = connector;
        } else if (playerType == 2) {
            if (localPlayer == null) {
                MediaPlayerController localPlayerLocal = new MediaPlayerController(this.context);
                localPlayer = localPlayerLocal;
            }
            SurfaceVideoOutput vout = new SurfaceVideoOutput(localPlayer);
            localPlayerAdapter = vout;
        }
        attachListener();
    }

    /**
     * Builds one MediaItem per JSON entry. The tag holds an EpisodeRecord from "mediaOther", or
     * null. The media id comes from "mediaId", the URI from getUrl, and title, artist and artwork
     * from keys of the same names, each defaulting to an empty string. Every item is given the HLS
     * MIME type whatever its URL. startIndex must be a valid index into the built list, or
     * list.get throws, including for an empty playlist. Playback always starts with autoPlay true.
     */
    public final void loadPlaylistFromJson(TypedArray2 tPlayList, int startIndex, int repeatMode) {
        ArrayList<MediaItem> list = new ArrayList<>();
        int i = tPlayList.length();
        int j;
        if (0 < i) {
            j = 0;
            do {
                Uri parsedUri = null;
                JSONObject entryJson;
                app.model.MediaItem app = j >= 0 && j < tPlayList.items.length() && (entryJson = tPlayList.items.optJSONObject(j)) != null ?
                        new app.model.MediaItem(entryJson, 1) : null;

                MediaItem.Builder builder = new MediaItem.Builder();

                JSONObject json = app.json;
                JSONObject otherJson;
                EpisodeRecord episode = null;
                // isNull is checked first, so an explicit JSON null under "mediaOther" leaves the
                // tag null.
                if (json != null && !json.isNull("mediaOther") && (otherJson = app.json.optJSONObject("mediaOther")) != null) {
                    episode = new EpisodeRecord(otherJson);
                }
                builder.setTag(episode);

                String videoUri = "";
                json = app.json;
                if (json != null && !json.isNull("mediaId")) {
                    videoUri = app.json.optString("mediaId", "");
                }
                Objects.requireNonNull(videoUri);
                builder.setMediaId(videoUri);

                videoUri = app.getUrl();
                // A null URL leaves the item without a URI both on the builder and in the
                // metadata. The local backend reads only the metadata copy.
                parsedUri = videoUri != null ? Uri.parse(videoUri) : null;
                builder.setUri(parsedUri);

                MediaMetadata.Builder mBuilder = new MediaMetadata.Builder();
                mBuilder.setMediaUri(parsedUri);

                json = app.json;
                mBuilder.setTitle(json != null && !json.isNull("title") ?
                        app.json.optString("title", "") : "");

                json = app.json;
                mBuilder.setArtist(json != null && !json.isNull("artist") ?
                        app.json.optString("artist", "") : "");

                String artworkUri = "";
                json = app.json;
                if (json != null && !json.isNull("artworkUri")) {
                    artworkUri = app.json.optString("artworkUri", "");
                }
                // Uri.parse always gets a non-null string here, even when the key is absent.
                mBuilder.setArtworkUri(Uri.parse(artworkUri));

                builder.setMediaMetadata(mBuilder.build());

                builder.setMimeType("application/x-mpegURL");

                list.add(builder.build());
                ++j;
            } while (j < i);
        }

        MediaItem firstItem = list.get(startIndex);
        playItems(list, firstItem, true /* autoPlay */, repeatMode);
    }

    /**
     * Replaces the queue and restarts playback from item. The start index comes from indexOf,
     * which matches by equals, and a null item starts at 0. Example: items [A, B, C] with item B
     * give start 1, so currentIndex becomes 1 and ExoPlayer gets all three items, starting at
     * index 1.
     */
    public final void playItems(List<MediaItem> mediaItems, MediaItem item, boolean playWhenReady, int repeat) {
        this.playbackReady = false;
        this.autoPlay = playWhenReady;
        this.items = mediaItems;
        this.repeatMode = repeat;
        int start = item != null ? mediaItems.indexOf(item) : 0;

        if (isExoPlayerActive()) {
            if (exoPlayer != null) {
                currentIndex = start;
                ExoPlayer exo = exoPlayer;
                // The old playback is stopped before the new queue is set. Repeat mode, items and
                // playWhenReady follow, and prepare comes last so loading starts with every
                // setting in place.
                exo.stop();

                exo = exoPlayer;
                exo.setRepeatMode(repeat);

                exo = exoPlayer;
                exo.setMediaItems(mediaItems, start, C.TIME_UNSET);

                exo = exoPlayer;
                exo.setPlayWhenReady(playWhenReady);

                exo = exoPlayer;
                exo.prepare();
            }
        } else if (isLocalPlayerActive()) {
            MediaPlayerController controller = localPlayer;
            if (controller != null) {
                currentIndex = start;
                // The local backend plays one item at a time. Its progress ticker is cancelled,
                // and any existing MediaPlayer is stopped and released before a fresh one is built
                // for the start item only.
                controller.state = 0;
                Handler handler = controller.handler;
                handler.removeCallbacks(controller.progressRunnable);

                MediaPlayer mp = controller.mediaPlayer;
                if (mp != null) {
                    mp.stop();
                    controller.mediaPlayer.release();
                    controller.mediaPlayer = null;
                }

                controller = localPlayer;
                Objects.requireNonNull(controller);
                List<MediaItem> m2 = items;
                MediaItem mi = m2.get(start);
                if (mi != null) {
                    Uri target = mi.mediaMetadata.mediaUri;

                    if (target != null) {
                        try {
                            // The listeners come from the controller, so each new MediaPlayer
                            // reports preparation, size, completion, errors and info through the
                            // same handlers. The data source is set last, after all of them are
                            // wired.
                            MediaPlayer player = new MediaPlayer();
                            controller.mediaPlayer = player;

                            controller.state = 0;
                            controller.prepared = false;

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnPreparedListener prepListener =
                                    controller.onPreparedListener;
                            mp.setOnPreparedListener(prepListener);

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnVideoSizeChangedListener vsListener =
                                    controller.onVideoSizeChangedListener;
                            mp.setOnVideoSizeChangedListener(vsListener);

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnCompletionListener compListener =
                                    controller.onCompletionListener;
                            mp.setOnCompletionListener(compListener);

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnErrorListener errListener =
                                    controller.onErrorListener;
                            mp.setOnErrorListener(errListener);

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnInfoListener infoListener =
                                    controller.onInfoListener;
                            mp.setOnInfoListener(infoListener);

                            mp = controller.mediaPlayer;
                            Context ctx = controller.context;
                            mp.setDataSource(ctx, target, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            controller.state = -1;

                            mp = controller.mediaPlayer;
                            MediaPlayer.OnErrorListener listener =
                                    controller.onErrorListener;
                            listener.onError(mp, 1, 0);
                        }
                    }
                }

                controller = localPlayer;
                // The ticker cancelled above is restarted here, and the surface is attached only
                // if a holder is present.
                controller.playWhenReady = playWhenReady;

                if (controller.surfaceHolder != null) {
                    controller.attachSurface();
                }
                controller.handler.post(controller.progressRunnable);
            }
        }
    }

    /**
     * Does nothing for playerType 2. Example: muting at volume 0.8 saves 0.8 and sets 0, and
     * unmuting restores 0.8. savedVolume is not cleared on unmute, so a later unmute without a new
     * mute restores 0.8 again.
     */
    public final void setMuted(boolean mute) {
        if (isExoPlayerActive()) {
            if (mute) {
                // The current volume is saved before muting. Unmuting restores the volume
                // only if a mute saved one, and only the exoPlayer path mutes at all.
                ExoPlayer exo = exoPlayer;
                float cur = exo.getVolume();
                savedVolume = cur;

                exo = exoPlayer;
                exo.setVolume(0f);
            } else if (savedVolume != -1.0f) {
                ExoPlayer exo = exoPlayer;
                exo.setVolume(savedVolume);
            }
        }
    }

    /**
     * Also resets the speed and volume fields and sets playerType to 0, and drops any queued
     * progress tick. callback and items are kept.
     */
    public final void resetState() {
        this.playbackSpeed = 1.0f;
        this.savedVolume = -1.0f;
        this.playerType = 0;
        // The listener is detached before release and the field is nulled, which is what makes
        // selectPlayer build a fresh player.
        if (this.exoPlayer != null) {
            ExoPlayer exo = this.exoPlayer;
            exo.removeListener(this.playerViewListener);
            exo = this.exoPlayer;
            exo.release();
            this.exoPlayer = null;
        }
        if (this.localPlayer != null) {
            MediaPlayerController local = this.localPlayer;
            local.release();
            this.localPlayer = null;
        }
        if (this.exoPlayer != null) {
            ExoPlayer exo = this.exoPlayer;
            exo.removeListener(this.playerViewListener);
        }
        if (this.localPlayer != null) {
            MediaPlayerController local = this.localPlayer;
            local.listener = null;
        }
        // With the pending tick and the bridge both dropped, nothing is left that redraws the old
        // control view.
        this.mainHandler.removeCallbacks(this.progressTask);
        this.controlBridge = null;
    }

    /**
     * Indices outside items are ignored. Otherwise the whole queue is reloaded from index i with
     * the stored autoPlay and repeatMode: i = 2 on a 3-item queue starts the third item.
     */
    public final void playItemAt(int i) {
        if (i >= 0 && i < this.items.size()) {
            playItems(
                    this.items,
                    this.items.get(i),
                    this.autoPlay,
                    this.repeatMode
            );
        }
    }

    public final void seekTo(long positionMs) {
        if (isExoPlayerActive()) {
            ExoPlayer exo = this.exoPlayer;
            // Seeks within the current item index. For type 2, only a null check runs and
            // no seek happens.
            int indexToSeek = exo.getCurrentMediaItemIndex();
            exo.seekTo(indexToSeek, positionMs);
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            Objects.requireNonNull(lp);
        }
    }

    public final boolean isExoPlayerActive() {
        return this.playerType == 1;
    }

    public final boolean isLocalPlayerActive() {
        return this.playerType == 2;
    }

    /**
     * In state 2 with playWhenReady true, this counts as playing.
     */
    public final boolean isPlaying() {
        if (isExoPlayerActive()) {
            ExoPlayer exo = this.exoPlayer;
            // States 4 and 1 count as not playing; otherwise playWhenReady decides. Type 2
            // delegates to isPlayable.
            if (exo != null) {
                int st = this.exoPlayer.getPlaybackState();
                if (st != 4) {
                    st = this.exoPlayer.getPlaybackState();
                    if (st != 1) {
                        exo = this.exoPlayer;
                        return exo.getPlayWhenReady() == true;
                    }
                    return false;
                }
            }
            return false;
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            return lp.isPlayable();
        }
        return false;
    }

    public final void pause() {
        if (isExoPlayerActive()) {
            this.exoPlayer.pause();
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            lp.pause();
        }
    }

    /**
     * Every branch starts playback, and pausing goes through pause(). In state 1 it prepares first.
     * In state 4, it first seeks to -9223372036854775807, which is Long.MIN_VALUE + 1. It plays in
     * every state.
     */
    public final void togglePlayPause() {
        if (isExoPlayerActive()) {
            int state = this.exoPlayer.getPlaybackState();
            if (state == 1) {
                this.exoPlayer.prepare();
            } else if (state == 4) {
                this.seekTo(-9223372036854775807L); // TIME_UNSET
            }
            this.exoPlayer.play();
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            lp.start();
        }
    }

    /**
     * Returns null instead of throwing for an index outside items, such as -1, which is the value
     * of currentIndex before any load.
     */
    public final MediaItem getItem(int index) {
        return index >= 0 && index < this.items.size() ?
                this.items.get(index) : null;
    }

    /**
     * With no backend selected (playerType 0), this returns 0.
     */
    public final long getDuration() {
        if (isExoPlayerActive()) {
            return this.exoPlayer.getDuration();
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            Objects.requireNonNull(lp);
            return 1;
        }
        return 0;
    }

    public final long getBufferedPosition() {
        if (isExoPlayerActive()) {
            return this.exoPlayer.getBufferedPosition();
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            Objects.requireNonNull(lp);
            return 0;
        }
        return 0;
    }

    public final long getCurrentPosition() {
        if (isExoPlayerActive()) {
            return this.exoPlayer.getCurrentPosition();
        } else if (isLocalPlayerActive()) {
            MediaPlayerController lp = this.localPlayer;
            Objects.requireNonNull(lp);
            return 1;
        }
        return 0;
    }

    /**
     * Bound to the main looper, so progress ticks and the work of attachControlBridge run on the
     * UI thread whichever thread posts them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Runnable progressTask = new Runnable() {
        @Override
        public final void run() {
            updateProgress();
        }
    };

    /**
     * The pending task is removed first, so calls from onEvents and attachControlBridge never
     * stack extra tickers and at most one tick stays queued. Only the ExoPlayer backend drives
     * this: it refreshes the bridge's progress and fires onProgressTick, then queues another run
     * 1000 ms later.
     */
    public final void updateProgress() {
        mainHandler.removeCallbacks(progressTask);

        ExoPlayer activePlayer = null;
        int keepTicking = 0;
        if (isExoPlayerActive()) {
            activePlayer = exoPlayer;
        }

        if (activePlayer != null) {
            ExoPlayer player = activePlayer;
            if (controlBridge != null) {
                PlayContentControlView.ControlBridge viewRef = (PlayContentControlView.ControlBridge) controlBridge;
                viewRef.refreshProgress();
            }
            if (this.callback != null) {
                this.callback.onProgressTick();
            }
            int state = player.getPlaybackState();
            // keep ticking until the player is idle or ended
            keepTicking = (state != 1 && state != 4) ? 1 : 0;
        }

        if (keepTicking != 0) {
            mainHandler.postDelayed(progressTask, 1000L);
        }
    }

    public interface ControlView {

    }
    /** Starts or resumes playback on the active backend (the body of togglePlayPause). */
    public final void play() {
        togglePlayPause();
    }

    /**
     * For the local backend the flag is not stored but applied at once, as start or pause.
     */
    public final void setPlayWhenReady(boolean playWhenReady) {
        if (isExoPlayerActive()) {
            this.exoPlayer.setPlayWhenReady(playWhenReady);
        } else if (isLocalPlayerActive()) {
            if (playWhenReady) {
                this.localPlayer.start();
            } else {
                this.localPlayer.pause();
            }
        }
    }

    /**
     * Brings a newly set control bridge up to date (play button, progress, navigation buttons) on the
     * next main-loop pass, once the control view has finished taking this controller.
     */
    public final void attachControlBridge() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // resetState can clear the bridge before this posted task runs, so it is checked
                // again here.
                if (controlBridge == null) {
                    return;
                }
                updatePlayButton(PlayerController.this);
                updateProgress();
                if (controlBridge != null) {
                    ((PlayContentControlView.ControlBridge) controlBridge).view.updateNavigationState();
                }
            }
        });
    }
}
