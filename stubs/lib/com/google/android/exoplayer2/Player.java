package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for ExoPlayer 2.17's Player (ExoPlayer is not served here): the calls, states and events this app uses. */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int DISCONTINUITY_REASON_AUTO_TRANSITION = 0;
    int DISCONTINUITY_REASON_SEEK = 1;

    int EVENT_TIMELINE_CHANGED = 0;
    int EVENT_MEDIA_ITEM_TRANSITION = 1;
    int EVENT_TRACKS_CHANGED = 2;
    int EVENT_PLAYBACK_STATE_CHANGED = 4;
    int EVENT_PLAY_WHEN_READY_CHANGED = 5;
    int EVENT_IS_PLAYING_CHANGED = 7;
    int EVENT_REPEAT_MODE_CHANGED = 8;
    int EVENT_PLAYER_ERROR = 10;
    int EVENT_POSITION_DISCONTINUITY = 11;
    int EVENT_PLAYBACK_PARAMETERS_CHANGED = 12;
    int EVENT_TRACK_SELECTION_PARAMETERS_CHANGED = 19;

    /** The set of events reported together in one onEvents call. */
    final class Events {
        private final Set<Integer> events = new HashSet<>();

        /**
         * Building Events straight from event constants is possible only in this stub; ExoPlayer's
         * Events is built from a FlagSet.
         */
        public Events(int... events) {
            for (int event : events) {
                this.events.add(event);
            }
        }

        /** The events of a FlagSet (added by the lib area). */
        public Events(com.google.android.exoplayer2.util.FlagSet flags) {
            for (int i = 0; i < flags.size(); i++) {
                this.events.add(flags.get(i));
            }
        }

        public boolean contains(int event) {
            return events.contains(event);
        }

        public boolean containsAny(int... events) {
            for (int event : events) {
                if (contains(event)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Where playback was or is: the item index and the position within it. */
    final class PositionInfo {
        /**
         * Only the item index and position are kept here; ExoPlayer's PositionInfo also carries
         * window and period uids, the media item, the period index, the content position and ad
         * indexes.
         */
        public final int mediaItemIndex;
        public final long positionMs;

        public PositionInfo(int mediaItemIndex, long positionMs) {
            this.mediaItemIndex = mediaItemIndex;
            this.positionMs = positionMs;
        }
    }

    /** Player events; each method does nothing unless overridden. */
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onTracksInfoChanged(TracksInfo tracksInfo) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onEvents(Player player, Events events) {
        }

        // Added by the lib area (events of the copied ResultDispatcher):
        default void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onCues(java.util.List<com.google.android.exoplayer2.text.Cue> cues) {
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItems(java.util.List<MediaItem> mediaItems, int startIndex, long startPositionMs);

    void prepare();

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    int getPlaybackState();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    int getCurrentMediaItemIndex();

    int getMediaItemCount();

    void seekTo(int mediaItemIndex, long positionMs);

    void seekToNext();

    void seekToPrevious();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    TracksInfo getCurrentTracksInfo();

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    void setVolume(float volume);

    float getVolume();

    void setVideoSurface(android.view.Surface surface);

    void clearVideoSurface();

    void stop();

    void release();
}
