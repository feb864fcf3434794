/*
 * Each item's playlist is read on its own daemon thread, and the result is posted back to the
 * handler; onLoaded drops it if the load generation has moved on. Nearly every change goes through
 * update, which re-anchors the clock and schedules onItemEnd for when the duration is reached.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer 2.17's player (ExoPlayer is not served here). It renders nothing: it reads each
 * item's HLS playlist for the duration (unset for a live playlist) and the audio renditions, then runs a
 * clock: the position advances with SystemClock while playing at the set speed, items follow each other
 * by the repeat mode, and listeners hear about state, track and position changes on the builder's looper.
 */
public final class ExoPlayerImpl implements ExoPlayer {
    private static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS_MS = 3000;

    private final Handler handler;
    private final LoadControl loadControl;
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable itemEndTask = this::onItemEnd;

    private List<MediaItem> mediaItems = Collections.emptyList();
    private int currentIndex;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private TrackSelectionParameters trackSelectionParameters = TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT;
    private float volume = 1f;
    private boolean released;

    private long durationMs = C.TIME_UNSET;
    /** The position at anchorRealtimeMs; while playing the position moves on from there. */
    private long positionMs;
    private long anchorRealtimeMs;
    private HlsSummary loaded;
    private TracksInfo tracksInfo = TracksInfo.EMPTY;
    private int loadGeneration;

    private PositionInfo discontinuityOld;
    private PositionInfo discontinuityNew;
    private int discontinuityReason;

    ExoPlayerImpl(ExoPlayer.Builder builder) {
        handler = new Handler(builder.looper);
        loadControl = builder.loadControl;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItems(List<MediaItem> items, int startIndex, long startPositionMs) {
        update(() -> {
            mediaItems = new ArrayList<>(items);
            currentIndex = items.isEmpty() ? 0 : startIndex;
            positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
            resetLoad();
            if (state != STATE_IDLE) {
                startItem();
            }
        }, EVENT_TIMELINE_CHANGED, EVENT_MEDIA_ITEM_TRANSITION, EVENT_TRACKS_CHANGED);
    }

    @Override
    public void prepare() {
        if (state == STATE_IDLE && !released) {
            update(this::startItem);
        }
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            update(() -> this.playWhenReady = playWhenReady, EVENT_PLAY_WHEN_READY_CHANGED);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            update(() -> this.repeatMode = repeatMode, EVENT_REPEAT_MODE_CHANGED);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return currentIndex;
    }

    @Override
    public int getMediaItemCount() {
        return mediaItems.size();
    }

    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        // An index out of range returns silently here. ExoPlayer throws instead:
        // IllegalArgumentException for a negative index, and IllegalSeekPositionException for an
        // index past the end of a non-empty playlist.
        if (mediaItemIndex < 0 || (!mediaItems.isEmpty() && mediaItemIndex >= mediaItems.size())) {
            return;
        }
        // An unset position starts the item at 0 here. ExoPlayer uses the item's default position
        // instead, which for a live stream lies near the live edge.
        moveTo(mediaItemIndex, positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs), DISCONTINUITY_REASON_SEEK);
    }

    @Override
    public void seekToNext() {
        int next = nextIndex(false);
        if (next != -1) {
            moveTo(next, 0, DISCONTINUITY_REASON_SEEK);
        }
    }

    /** Goes to the previous item near the start of this one, otherwise back to the start of this one. */
    @Override
    public void seekToPrevious() {
        int previous = previousIndex();
        if (previous != -1 && getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS_MS) {
            moveTo(previous, 0, DISCONTINUITY_REASON_SEEK);
        } else {
            moveTo(currentIndex, 0, DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** Loaded media reaches the load control's maximum buffer ahead of the position, within the duration. */
    @Override
    public long getBufferedPosition() {
        long position = getCurrentPosition();
        if (state != STATE_READY || durationMs == C.TIME_UNSET) {
            return position;
        }
        long ahead = loadControl.getMaxBufferMs();
        return Math.min(durationMs, position + ahead);
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // This fires EVENT_PLAYBACK_PARAMETERS_CHANGED even when the new parameters equal the
        // current ones. ExoPlayer returns early in that case and reports nothing.
        update(() -> this.playbackParameters = playbackParameters, EVENT_PLAYBACK_PARAMETERS_CHANGED);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public TracksInfo getCurrentTracksInfo() {
        return tracksInfo;
    }

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelectionParameters;
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        update(() -> {
            trackSelectionParameters = parameters;
            tracksInfo = buildTracksInfo();
        }, EVENT_TRACK_SELECTION_PARAMETERS_CHANGED, EVENT_TRACKS_CHANGED);
    }

    @Override
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        // renders nothing
    }

    @Override
    public void clearVideoSurface() {
        // renders nothing
    }

    @Override
    public void stop() {
        if (state != STATE_IDLE) {
            update(() -> {
                loadGeneration++;
                state = STATE_IDLE;
                tracksInfo = TracksInfo.EMPTY;
            }, EVENT_TRACKS_CHANGED);
        }
    }

    @Override
    public void release() {
        released = true;
        loadGeneration++;
        handler.removeCallbacks(itemEndTask);
        positionMs = getCurrentPosition();
        state = STATE_IDLE;
        listeners.clear();
    }

    /** Moves to an item and position; a new item is loaded again unless the player is idle. */
    private void moveTo(int index, long position, int reason) {
        PositionInfo old = new PositionInfo(currentIndex, getCurrentPosition());
        boolean newItem = index != currentIndex;
        update(() -> {
            currentIndex = index;
            positionMs = position;
            if (newItem) {
                resetLoad();
                if (state != STATE_IDLE) {
                    startItem();
                }
            } else {
                if (durationMs != C.TIME_UNSET) {
                    positionMs = Math.min(positionMs, durationMs);
                }
                if (state == STATE_ENDED) {
                    state = STATE_READY;
                }
            }
            discontinuityOld = old;
            discontinuityNew = new PositionInfo(index, positionMs);
            discontinuityReason = reason;
        }, newItem || reason == DISCONTINUITY_REASON_AUTO_TRANSITION
                ? new int[] {EVENT_POSITION_DISCONTINUITY, EVENT_MEDIA_ITEM_TRANSITION, EVENT_TRACKS_CHANGED}
                : new int[] {EVENT_POSITION_DISCONTINUITY});
    }

    /** Runs when the position reaches the duration while playing. */
    private void onItemEnd() {
        if (!isPlaying() || durationMs == C.TIME_UNSET) {
            return;
        }
        if (getCurrentPosition() < durationMs) {
            update(() -> { });
            return;
        }
        int next = nextIndex(true);
        if (next == -1) {
            update(() -> {
                positionMs = durationMs;
                state = STATE_ENDED;
            });
        } else {
            moveTo(next, 0, DISCONTINUITY_REASON_AUTO_TRANSITION);
        }
    }

    /** The item after this one; an automatic move repeats one item in REPEAT_MODE_ONE, a user's move does not. */
    private int nextIndex(boolean automatic) {
        if (mediaItems.isEmpty()) {
            return -1;
        }
        if (automatic && repeatMode == REPEAT_MODE_ONE) {
            return currentIndex;
        }
        if (currentIndex + 1 < mediaItems.size()) {
            return currentIndex + 1;
        }
        return repeatMode == REPEAT_MODE_OFF ? -1 : 0;
    }

    private int previousIndex() {
        if (mediaItems.isEmpty()) {
            return -1;
        }
        if (currentIndex > 0) {
            return currentIndex - 1;
        }
        return repeatMode == REPEAT_MODE_OFF ? -1 : mediaItems.size() - 1;
    }

    private void resetLoad() {
        loadGeneration++;
        loaded = null;
        durationMs = C.TIME_UNSET;
        tracksInfo = TracksInfo.EMPTY;
    }

    /** Starts reading the current item: ENDED for an empty list, otherwise BUFFERING until the playlist is read. */
    private void startItem() {
        if (mediaItems.isEmpty()) {
            state = STATE_ENDED;
            return;
        }
        state = STATE_BUFFERING;
        final int generation = ++loadGeneration;
        MediaItem item = mediaItems.get(currentIndex);
        final Uri uri = item.localConfiguration == null ? null : item.localConfiguration.uri;
        Thread loader = new Thread(() -> {
            HlsSummary summary;
            try {
                summary = HlsSummary.read(uri);
            } catch (IOException | RuntimeException e) {
                summary = null;
            }
            final HlsSummary result = summary;
            handler.post(() -> onLoaded(generation, result));
        }, "ExoPlayerStandIn-loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void onLoaded(int generation, HlsSummary summary) {
        if (released || generation != loadGeneration || state != STATE_BUFFERING) {
            return;
        }
        if (summary == null) {
            // A failed load only adds EVENT_PLAYER_ERROR to onEvents. Unlike ExoPlayer, listeners
            // get no onPlayerError call and no PlaybackException.
            update(() -> state = STATE_IDLE, EVENT_PLAYER_ERROR);
            return;
        }
        update(() -> {
            loaded = summary;
            durationMs = summary.durationMs;
            if (durationMs != C.TIME_UNSET) {
                positionMs = Math.min(positionMs, durationMs);
            }
            tracksInfo = buildTracksInfo();
        }, EVENT_TIMELINE_CHANGED, EVENT_TRACKS_CHANGED);
        // as in ExoPlayer, the timeline (duration) and tracks are known while buffering, then the player is ready
        if (!released && generation == loadGeneration && state == STATE_BUFFERING) {
            update(() -> state = STATE_READY);
        }
    }

    /** One audio group per rendition; the overridden rendition is selected, else the default one. */
    private TracksInfo buildTracksInfo() {
        if (loaded == null) {
            return TracksInfo.EMPTY;
        }
        List<TrackGroup> groups = new ArrayList<>();
        for (Format format : loaded.audioFormats) {
            groups.add(new TrackGroup(format));
        }
        int selected = loaded.defaultAudio;
        for (TrackSelectionOverride override : trackSelectionParameters.trackSelectionOverrides.asList()) {
            if (groups.contains(override.trackGroup) && !override.trackIndexes.isEmpty()) {
                selected = groups.indexOf(override.trackGroup);
            }
        }
        boolean disabled = trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO);
        List<TracksInfo.TrackGroupInfo> infos = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            infos.add(new TracksInfo.TrackGroupInfo(groups.get(i), new int[] {C.FORMAT_HANDLED},
                    C.TRACK_TYPE_AUDIO, new boolean[] {!disabled && i == selected}));
        }
        return new TracksInfo(infos);
    }

    /**
     * Applies a change with the clock stopped at the current position, then tells the listeners: the given
     * events plus a state change and a playing change when they happened. Also re-arms the end-of-item timer.
     */
    private void update(Runnable change, int... events) {
        boolean wasPlaying = isPlaying();
        int oldState = state;
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        discontinuityOld = null;
        change.run();
        anchorRealtimeMs = SystemClock.elapsedRealtime();

        handler.removeCallbacks(itemEndTask);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            long delay = (long) Math.ceil((durationMs - positionMs) / playbackParameters.speed);
            handler.postDelayed(itemEndTask, Math.max(0, delay));
        }

        Set<Integer> all = new LinkedHashSet<>();
        for (int event : events) {
            all.add(event);
        }
        if (state != oldState) {
            all.add(EVENT_PLAYBACK_STATE_CHANGED);
        }
        if (isPlaying() != wasPlaying) {
            all.add(EVENT_IS_PLAYING_CHANGED);
        }
        if (discontinuityOld == null) {
            all.remove(EVENT_POSITION_DISCONTINUITY);
        }
        if (all.isEmpty() || released) {
            return;
        }
        int[] flags = new int[all.size()];
        int i = 0;
        for (int event : all) {
            flags[i++] = event;
        }
        Events reported = new Events(flags);
        // Only these three callbacks and onEvents reach listeners. ExoPlayer also calls the
        // per-event methods, such as onIsPlayingChanged, onPlayWhenReadyChanged,
        // onRepeatModeChanged, onTimelineChanged and onMediaItemTransition, which listeners of
        // this stub never receive.
        for (Listener listener : listeners) {
            if (all.contains(EVENT_PLAYBACK_STATE_CHANGED)) {
                listener.onPlaybackStateChanged(state);
            }
            if (all.contains(EVENT_TRACKS_CHANGED)) {
                listener.onTracksInfoChanged(tracksInfo);
            }
            if (all.contains(EVENT_POSITION_DISCONTINUITY)) {
                listener.onPositionDiscontinuity(discontinuityOld, discontinuityNew, discontinuityReason);
            }
        }
        for (Listener listener : listeners) {
            listener.onEvents(this, reported);
        }
    }

    /** What the stand-in reads from an HLS playlist: the duration (unset when live) and the audio renditions. */
    static final class HlsSummary {
        private static final Pattern EXTINF = Pattern.compile("#EXTINF:\\s*([0-9.]+)");

        long durationMs = C.TIME_UNSET;
        final List<Format> audioFormats = new ArrayList<>();
        int defaultAudio;

        static HlsSummary read(Uri uri) throws IOException {
            if (uri == null) {
                throw new IOException("no URI");
            }
            String text = fetch(uri.toString());
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("not an HLS playlist: " + uri);
            }
            HlsSummary summary = new HlsSummary();
            String variant = null;
            boolean variantFollows = false;
            for (String line : text.split("\\r?\\n")) {
                line = line.trim();
                if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attribute(line, "TYPE"))) {
                    if ("YES".equals(attribute(line, "DEFAULT"))) {
                        summary.defaultAudio = summary.audioFormats.size();
                    }
                    summary.audioFormats.add(new Format.Builder()
                            .setId(attribute(line, "GROUP-ID") + ":" + attribute(line, "NAME"))
                            .setLabel(attribute(line, "NAME"))
                            .setLanguage(attribute(line, "LANGUAGE"))
                            .setSampleMimeType("audio/mp4a-latm")
                            .build());
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    variantFollows = true;
                } else if (variantFollows && !line.isEmpty() && !line.startsWith("#")) {
                    variantFollows = false;
                    if (variant == null) {
                        variant = new URL(new URL(uri.toString()), line).toString();
                    }
                }
            }
            String media = variant == null ? text : fetch(variant);
            if (media.contains("#EXT-X-ENDLIST")) {
                double seconds = 0;
                Matcher matcher = EXTINF.matcher(media);
                while (matcher.find()) {
                    seconds += Double.parseDouble(matcher.group(1));
                }
                summary.durationMs = Math.round(seconds * 1000);
            }
            if (summary.audioFormats.isEmpty()) {
                // Audio carried inside the stream itself: one unnamed track.
                summary.audioFormats.add(new Format.Builder().setSampleMimeType("audio/mp4a-latm").build());
            }
            return summary;
        }

        private static String attribute(String line, String name) {
            Matcher matcher = Pattern.compile("[:,]" + Pattern.quote(name) + "=(\"([^\"]*)\"|([^,]*))").matcher(line);
            if (!matcher.find()) {
                return null;
            }
            return matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
        }

        private static String fetch(String url) throws IOException {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    // Added by the lib area (read by the copied ResultDispatcher; public for that reason):
    /** The player handed to listeners' onEvents. */
    public final Player wrappingPlayer = this;
    /** The current item's metadata. */
    public MediaMetadata mediaMetadata = new MediaMetadata.Builder().build();

    /** The player's listener for its components; this$0 is the player it belongs to. */
    public static final class ComponentListener {
        public final ExoPlayerImpl this$0;

        public ComponentListener(ExoPlayerImpl player) {
            this.this$0 = player;
        }
    }
}
