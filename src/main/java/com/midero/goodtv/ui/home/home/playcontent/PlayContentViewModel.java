/*
 * Drives a playback screen: it turns a play request for an episode, a channel, a playlist, a TV
 * channel's schedule or a supplied list into player media lists, publishes the resulting state
 * through LiveData, and sends viewing statistics and records to the server. play() clears all
 * state through reset(), stores a PlayRequest, then either loads media at once or queues numbered
 * requests with postRequest, which onUuidReady turns into server calls once the device uuid is
 * known. The player's callbacks seek to a resume point, save watch ratios and, in schedule mode,
 * follow the program timeline. Two handler loops poll the live program every 500 ms and an idle
 * timeout every second, and reset() stops both.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import com.google.android.exoplayer2.source.TrackGroup;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import android.os.Handler;
import com.google.android.exoplayer2.TracksInfo;
import app.common.AppLog;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.config.RefDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.playcontent.listener.PlayContentCallback;
import app.playcontent.listener.PlayContentDataCallback;

import app.layout.SingleLiveEvent;

import app.config.LoginManager;
import manager.SettingsManager;

import app.model.MoreList;
import app.model.Channel;
import app.model.Playlist2;
import app.model.EpisodeSummary2;
import app.model.ChannelList;
import app.model.MessageList;
import app.model.MediaItem;
import app.model.DaySchedule;
import app.model.LookbackItem;
import app.model.TypedArray2;
import app.model.EpisodeRecord;
import app.model.Action;
import app.model.Playlist;
import app.model.EpisodeInfo2;
import app.model.ProgramItem;
import app.model.PlaylistArray;
import app.model.EpisodeInfo;
import app.model.EpisodeList;
import app.model.JsonObjectWrapper;
import app.model.TvSchedule;

import org.json.JSONArray;
import org.json.JSONObject;

import app.player2.PlayerController;
import app.player2.TrackNameHolder;

import record.RecordListeners;

import report.ReportListeners;

import response.IdResponseHandler;
import response.PlaylistResponseHandler;

import state.ChannelReport;
import state.CurrentEpisode;
import state.EpgReport;
import state.EpisodeDetailRequest;
import state.PlayProgress;
import state.PlayRequest;
import state.PlayingItem;
import state.PlaylistRequest;
import state.PlaytimeRecord;
import state.ProgramSelection;
import state.TvProgramReport;

import app.util.AnalyticsBundles;
import tracking.RatioFormatter;
import app.util.ChatSocketListener;

import okhttp3.WebSocket;
import com.google.android.exoplayer2.MediaMetadata;
import response.ChannelDetailHandler;

/**
 * Shared state lives in public LiveData fields read by the screen and by response handlers; most
 * methods read playMode with getValue().intValue(), so they rely on reset() having stored a mode
 * first, which the constructor ensures.
 */
public class PlayContentViewModel extends FragmentViewModel {
    /**
     * Built in the constructor only after reset() has run, which is why reset() and stopPlayer()
     * check it for null.
     */
    public PlayerController player = null;
    /**
     * Any open session on this client is closed with a normal-closure code and the field dropped
     * in reset().
     */
    public ChatSocketListener socketClient = null;
    public SingleLiveEvent<String> toastMessage = new SingleLiveEvent<>();
    public MutableLiveData<PlayRequest> playRequest = new MutableLiveData<>();
    /**
     * Selects the branch taken by reporting, seeking and end-of-item handling: 1 for episode
     * lists, 2 and 3 for channel details, 4 for a TV channel's schedule; reset() stores 0, which
     * none of those branches handles.
     */
    public MutableLiveData<Integer> playMode = new MutableLiveData<>();
    /**
     * Episode whose details, related list and playtime records are requested; in schedule mode it
     * holds the date and time the replay URL was built from instead.
     */
    public MutableLiveData<CurrentEpisode> currentEpisode = new MutableLiveData<>();
    /**
     * Media id, tag, indexes and start time of the item now playing; reportPlayback measures watch
     * time from its start time.
     */
    public MutableLiveData<PlayingItem> playingItem = new MutableLiveData<>();
    public MutableLiveData<Boolean> playlistReady = new MutableLiveData<>();
    public MutableLiveData<Boolean> playerReady = new MutableLiveData<>();
    public SingleLiveEvent<Boolean> playbackError = new SingleLiveEvent<>();
    /**
     * Program of today's schedule airing now, refreshed every 500 ms by scheduleChecker;
     * isCurrentProgram compares against it.
     */
    public MutableLiveData<LookbackItem> liveProgram = new MutableLiveData<>();
    /**
     * Program being played in schedule mode plus an optional explicit start time; playProgram and
     * updateSelectedProgram change the held object in place and then repost it.
     */
    public MutableLiveData<ProgramSelection> programSelection = new MutableLiveData<>();
    public MutableLiveData<PlayProgress> progress = new MutableLiveData<>();
    public MutableLiveData<Playlist> playlist = new MutableLiveData<>();
    public MutableLiveData<ProgramItem> episode = new MutableLiveData<>();
    public MutableLiveData<EpisodeList> relatedList = new MutableLiveData<>();
    public MutableLiveData<Playlist2> channelDetail = new MutableLiveData<>();
    public MutableLiveData<TvSchedule> tvSchedule = new MutableLiveData<>();
    public SingleLiveEvent<PlayContentViewModel.PushEvent> pushEvent = new SingleLiveEvent<>();
    public MutableLiveData<MoreList> announcement = new MutableLiveData<>();
    public final MutableLiveData<ChannelList> channelList = new MutableLiveData<>();
    public MutableLiveData<MessageList> chatMessages = new MutableLiveData<>();
    /**
     * Passed to every live, replay and VOD URL builder in this class.
     */
    public int quality = 2;
    /**
     * Program chosen by the caller of play() for schedule mode; setTvSchedule starts it in place
     * of the program airing now.
     */
    public LookbackItem pendingProgram = null;
    /**
     * Moment the idle countdown started; idleChecker measures elapsed whole seconds from it.
     */
    public Calendar idleStart = null;
    public SingleLiveEvent<Boolean> idleTimeout = new SingleLiveEvent<>();
    /**
     * Set only when play() runs with no earlier request, so onReady starts the idle timer for the
     * first play of a session and not for later switches.
     */
    public boolean startIdleTimerOnPlay = false;
    /**
     * Position last sent as a playtime record; -1 marks an item whose first progress tick has not
     * arrived yet, which updatePlaytime only uses to prime the value to 0.
     */
    public long lastReportedPosition = -1L;
    /**
     * Episode id to watched fraction between 0 and 1 saved during this session; it takes priority
     * over the playtime from server data when seeking and reporting.
     */
    public HashMap<Integer, Float> playtimeRatios = new HashMap<>();
    /**
     * Holds ExoPlayer's unset-time value until onPositionChanged sees a real duration for the
     * current item; reset() and onMediaItemChanged put the unset value back.
     */
    public long durationMs = -9223372036854775807L;
    public String currentTitle = null;
    /**
     * Player events enter the view model here; every handler reads the view model's current
     * LiveData values at the time of the event.
     */
    public PlayerController.PlaybackCallback playbackCallback = new PlayerController.PlaybackCallback() {
        @Override
        public final void onTimelineChanged() {
            // A timeline change is only raised to the screen as a playbackError event; nothing
            // else is done here.
            PlayContentViewModel.this.playbackError.setValue(Boolean.TRUE);
        }

        @Override
        public final void onItemEnded(com.google.android.exoplayer2.MediaItem mediaItem) {
            // Items whose tag is not an EpisodeRecord end with no follow-up.
            Object tag = mediaItem.localConfiguration.tag;
            if (tag instanceof EpisodeRecord) {
                EpisodeRecord mediaTag = (EpisodeRecord) tag;
                PlayContentViewModel model = PlayContentViewModel.this;
                // Only two modes react to an item ending: 1 marks the episode fully watched and
                // starts the first related episode, 4 moves along the schedule; every other mode
                // does nothing.
                int mode = model.playMode.getValue().intValue();
                if (mode != 1) {
                    if (mode == 4 && mediaTag != null) {
                        // Move on to the program that follows the one that just ended
                        Locale locale = Locale.getDefault();
                        Object[] args = new Object[2];
                        JSONObject dateJson = mediaTag.json;
                        // A missing playingDate or hhmm key gives an empty part; if the joined
                        // text then fails to parse, calendar is null and nothing more happens.
                        args[0] = dateJson != null && !dateJson.isNull("playingDate")
                                ? mediaTag.json.optString("playingDate", "") : "";
                        JSONObject timeJson = mediaTag.json;
                        args[1] = timeJson != null && !timeJson.isNull("hhmm") ? mediaTag.json.optString("hhmm", "") : "";
                        Calendar calendar = AppLog.parseCalendar(String.format(locale, "%s%s", args), 17);
                        if (calendar != null) {
                            // Calendar field 10 is Calendar.HOUR, so the target is one hour after
                            // the date and time stored in the tag; for example 20:00 on the tag
                            // makes the code look for a program starting at 21:00.
                            calendar.add(10, 1);
                            TvSchedule schedule = model.tvSchedule.getValue();
                            if (schedule != null) {
                                String date = AppLog.formatDate(calendar, 14);
                                DaySchedule day;
                                // An empty formatted date skips the day lookup and leaves only the
                                // findProgram fallback below.
                                if (TextUtils.isEmpty(date)) {
                                    day = null;
                                } else {
                                    day = schedule.getDay(date);
                                }
                                LookbackItem next = null;
                                if (day != null) {
                                    for (LookbackItem program : day.programList) {
                                        // The first program whose parsed start equals the target
                                        // exactly is taken; a program starting at 21:05 would not
                                        // match 21:00.
                                        if (AppLog.parseCalendar(program.getStartTime(), 11).compareTo(calendar) == 0) {
                                            next = program;
                                            break;
                                        }
                                    }
                                }
                                if (next == null) {
                                    // With no exact start-time match, the schedule's own search
                                    // for the target time decides.
                                    next = schedule.findProgram(calendar);
                                }
                                if (next != null) {
                                    // A program that has not aired yet cannot be replayed, so
                                    // playback returns to the live program instead.
                                    if (next.isFuture()) {
                                        model.playProgram(null, model.liveProgram.getValue(), false);
                                    } else {
                                        // Passing the target time makes playProgram build the
                                        // replay URL from that clock time with a start position of
                                        // 0 rather than the program's own start and offset.
                                        model.playProgram(calendar, next, false);
                                    }
                                }
                            }
                        }
                    }
                } else if (mediaTag != null) {
                    PlayerController player = model.player;
                    if (player != null) {
                        long duration = player.getDuration();
                        // Passing the duration as the position makes the ratio exactly 1, and
                        // position == duration passes updatePlaytime's throttle; it records
                        // nothing if no tick has run since the item changed, because
                        // lastReportedPosition is still -1 then.
                        model.updatePlaytime(duration, duration);
                    }
                    EpisodeList related = model.relatedList.getValue();
                    if (related != null && related.size() > 0) {
                        EpisodeInfo next = related.get(0);
                        if (next != null) {
                            // playVod goes through play(), so the whole state is reset before the
                            // related episode loads.
                            model.playVod(next.getEpisodeId());
                        }
                    }
                }
            }
        }

        @Override
        public final void onPositionChanged() {
            PlayerController player = PlayContentViewModel.this.player;
            long duration;
            com.google.android.exoplayer2.MediaItem mediaItem;
            if (player != null) {
                duration = player.getDuration();
                PlayerController current = PlayContentViewModel.this.player;
                // Reads the item at the controller's current index; with no player, the duration
                // stays unset and nothing happens.
                mediaItem = current.getItem(current.currentIndex);
            } else {
                mediaItem = null;
                duration = -9223372036854775807L;
            }
            if (mediaItem != null) {
                Object tag = mediaItem.localConfiguration.tag;
                if (tag instanceof EpisodeRecord) {
                    EpisodeRecord mediaTag = (EpisodeRecord) tag;
                    PlayContentViewModel model = PlayContentViewModel.this;
                    // Runs once per item, when the first real duration arrives, since durationMs
                    // stops being the unset value afterwards; the seek is made only when the
                    // controller already reports readiness.
                    if (model.durationMs == -9223372036854775807L && duration != -9223372036854775807L) {
                        model.durationMs = duration;
                        PlayerController current = model.player;
                        if (current != null && current.playbackReady) {
                            model.seekToStartPosition(mediaTag);
                        }
                    }
                }
            }
        }

        @Override
        public final void onProgressTick() {
            PlayerController player = PlayContentViewModel.this.player;
            if (player != null) {
                long position = player.getCurrentPosition();
                PlayContentViewModel.this.player.getBufferedPosition();
                long duration = PlayContentViewModel.this.player.getDuration();
                PlayContentViewModel model = PlayContentViewModel.this;
                // Called on every tick; updatePlaytime throttles itself to changes of at least
                // five seconds.
                model.updatePlaytime(position, duration);
                PlayProgress playProgress = new PlayProgress(position, duration);
                // Schedule-following runs only in mode 4, once the player is ready and schedule,
                // episode and selection are all known.
                if (model.playMode.getValue().intValue() == 4) {
                    PlayerController current = model.player;
                    if (current != null && current.playbackReady) {
                        CurrentEpisode episode = model.currentEpisode.getValue();
                        ProgramSelection selection = model.programSelection.getValue();
                        TvSchedule schedule = model.tvSchedule.getValue();
                        if (schedule != null && episode != null && selection != null) {
                            LookbackItem program = selection.program;
                            // Only a replay is tracked here; while the selected program is the
                            // live one, scheduleChecker moves the selection instead.
                            if (!model.isCurrentProgram(program)) {
                                // A replay has run past the end of its program: follow the schedule
                                Calendar calendar = AppLog.parseCalendar(
                                        String.format("%s%s", episode.playingDate, episode.playingTime), 17);
                                if (calendar != null) {
                                    // The clock time being watched is the replay start plus the
                                    // player position; for example a replay started at 20:00 with
                                    // position 1,800,000 ms gives 20:30, and findProgram returns
                                    // the program covering 20:30.
                                    long time = calendar.getTimeInMillis() + playProgress.position;
                                    Calendar instance = Calendar.getInstance();
                                    instance.setTimeInMillis(time);
                                    LookbackItem next = schedule.findProgram(instance);
                                    // A program found with the same start time as the selected one
                                    // (compared ignoring case) means the replay is still inside
                                    // it, so nothing changes.
                                    if (next != null && next.getStartTime().compareToIgnoreCase(program.getStartTime()) != 0) {
                                        boolean future = next.isFuture();
                                        if (future) {
                                            model.playProgram(null, model.liveProgram.getValue(), false);
                                        } else {
                                            // The previous program is read before
                                            // updateSelectedProgram, because that call changes the
                                            // same ProgramSelection object in place and the old
                                            // program would otherwise be lost.
                                            LookbackItem previous = model.programSelection.getValue() != null
                                                    ? selection.program : null;
                                            model.updateSelectedProgram(next);
                                            PlayingItem item = model.playingItem.getValue();
                                            // The finished segment is reported as a replay of the
                                            // previous program and the new program is reported to
                                            // the server, only when the playing item carries a
                                            // tag.
                                            if ((item != null ? item.mediaTag : null) != null) {
                                                model.reportPlayback(false, previous);
                                                model.reportProgram(model.programSelection.getValue());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Progress is published on every tick in every mode, after any schedule switch
                // above.
                model.progress.postValue(playProgress);
            }
        }

        @Override
        public final void onReady() {
            PlayingItem item = PlayContentViewModel.this.playingItem.getValue();
            EpisodeRecord tag = item != null ? item.mediaTag : null;
            // Seeks using the tag of the playing item; with no item the tag is null and
            // seekToStartPosition does nothing.
            PlayContentViewModel.this.seekToStartPosition(tag);
            PlayContentViewModel model = PlayContentViewModel.this;
            // True only on the first play of a session; see startIdleTimerOnPlay.
            if (model.startIdleTimerOnPlay) {
                model.startIdleTimer();
            }
        }

        @Override
        public final void onItemChanged(int index, boolean byUser) {
            // The flag tells onMediaItemChanged whether the user caused the change, which makes it
            // report the old item before comparing ids.
            PlayContentViewModel.this.onMediaItemChanged(index, byUser);
        }

        @Override
        public final void onPlayButtonUpdated() {}
    };
    /**
     * Every 500 ms checks whether the program airing now has changed; when it has, liveProgram is
     * updated, and a viewer who was on the old live program is moved to the new one and reported.
     * It reposts itself every run, so only reset() stops it.
     */
    public final Runnable scheduleChecker = new Runnable() {
        @Override
        public final void run() {
            PlayContentViewModel model = PlayContentViewModel.this;
            LookbackItem now = model.findCurrentProgram(model.tvSchedule.getValue());
            LookbackItem live = PlayContentViewModel.this.liveProgram.getValue();
            // Two programs count as the same when both are null or their start times match
            // ignoring case.
            boolean same = live == null && now == null
                    || live != null && now != null && live.getStartTime().compareToIgnoreCase(now.getStartTime()) == 0;
            if (!same) {
                ProgramSelection selection = PlayContentViewModel.this.programSelection.getValue();
                LookbackItem selected = null;
                if (selection != null) {
                    selected = selection.program;
                }
                // Worked out before liveProgram changes, because isCurrentProgram compares against
                // liveProgram and would check the new program after setValue.
                boolean watchingLive = selected != null && PlayContentViewModel.this.isCurrentProgram(selected);
                PlayContentViewModel.this.liveProgram.setValue(now);
                if (watchingLive) {
                    PlayContentViewModel.this.updateSelectedProgram(now);
                    PlayContentViewModel.this.reportProgram(selection);
                }
            }
            // The loop keeps going whether or not anything changed.
            PlayContentViewModel.this.handler.postDelayed(this, 500L);
        }
    };
    /**
     * Every second compares whole seconds since idleStart with the timeOut value from reference
     * data; for example timeOut 3600 fires after an hour without a restart. A missing or zero
     * timeOut never fires but keeps polling.
     */
    public final Runnable idleChecker = new Runnable() {
        @Override
        public final void run() {
            Calendar instance = Calendar.getInstance();
            if (PlayContentViewModel.this.idleStart != null) {
                MediaItem config = RefDataManager.getInstance().refData;
                // Each time is cut to whole seconds before subtracting, so 12:00:05.100 minus
                // 12:00:00.900 counts as 5.
                long elapsed = instance.getTimeInMillis() / 1000L - PlayContentViewModel.this.idleStart.getTimeInMillis() / 1000L;
                int timeout = 0;
                if (config != null) {
                    JSONObject json = config.json;
                    if (json != null && !json.isNull("timeOut")) {
                        timeout = config.json.optInt("timeOut");
                    }
                }
                if (timeout > 0 && elapsed >= timeout) {
                    PlayContentViewModel model = PlayContentViewModel.this;
                    // Polling stops here and the run returns without reposting; startIdleTimer
                    // must be called to count again.
                    model.handler.removeCallbacks(model.idleChecker);
                    model.idleStart = Calendar.getInstance();
                    PlayContentViewModel.this.idleTimeout.postValue(Boolean.TRUE);
                    return;
                }
            }
            PlayContentViewModel.this.handler.postDelayed(this, 1000L);
        }
    };

    public PlayContentViewModel(Application application) {
        super(application);
        // playingItem has no value yet, so the playback report inside reset() returns early.
        reset();
        player = new PlayerController(this.application);
    }

    /**
     * Builds one VOD item per playlist entry and starts at the first entry whose id equals
     * episodeId, or at 0 when none does or episodeId is -1; for example ids 5, 9, 12 with
     * episodeId 9 start at index 1.
     */
    public final void playPlaylist(Playlist list, int episodeId) {
        TypedArray2 mediaList = new TypedArray2(new JSONArray(), 1);
        int count = list.size();
        int index = -1;
        for (int i = 0; i < count; i++) {
            EpisodeInfo2 entry = list.get(i);
            String url = AppLog.getVodUrl(quality, entry.getVideoId());
            AppLog.log("\u5f71\u7247URL:" + url);
            EpisodeRecord tag = new EpisodeRecord(entry.getId(), entry.getOpeningLength(), entry.getPlaytime(), entry.getTitle(),
                    entry.getProgramName(), entry.getSpeaker(), entry.getGuest());
            // The playlist name travels in the item tag along with the episode fields.
            tag.put("playlistName", list.getName());
            MediaItem data = new MediaItem();
            data.put("mediaOther", tag.json);
            data.setMediaId(entry.getVideoId());
            data.setUrl(url);
            data.setTitle(entry.getTitle());
            data.setSubtitle(list.getName());
            data.setImage(AppLog.getImageUrl(entry.getImage()));
            mediaList.add(data);
            if (index == -1 && episodeId != -1 && episodeId == entry.getId()) {
                index = i;
            }
        }
        // No match, or the -1 request, falls back to the first entry.
        if (index < 0) {
            index = 0;
        }
        player.loadPlaylistFromJson(mediaList, index, 2);
        // Called directly so the playing item and episode requests are set up for the start index
        // without waiting for a player event.
        onMediaItemChanged(index, false);
        playlistReady.setValue(Boolean.TRUE);
    }

    /**
     * Reports the current item, treating it as live only when a selected program is the one airing
     * now; with no selection it reports as not live and without a program.
     */
    public final void reportCurrentPlayback() {
        ProgramSelection selection = programSelection.getValue();
        boolean live;
        LookbackItem program;
        if (selection != null) {
            live = isCurrentProgram(selection.program);
            program = selection.program;
        } else {
            live = false;
            program = null;
        }
        reportPlayback(live, program);
    }

    /**
     * Logs one analytics event for the item being left, with the seconds since it started; it
     * needs a playing item with index other than -1 and a start time, and logs nothing otherwise.
     * The event shape depends on playMode.
     */
    public final void reportPlayback(boolean live, LookbackItem program) {
        PlayingItem item = playingItem.getValue();
        if (item == null) {
            return;
        }
        int index = item.index;
        if (index == -1) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar start = item.startTime;
        if (start == null) {
            return;
        }
        // Whole-second difference between now and the item's start, each cut to seconds before
        // subtracting.
        long seconds = now.getTimeInMillis() / 1000L - start.getTimeInMillis() / 1000L;
        int mode = playMode.getValue().intValue();
        if (mode == 1) {
            Playlist list = playlist.getValue();
            float ratio;
            String title;
            String videoId;
            String programName;
            // Mode 1 prefers the playlist entry at the playing index and falls back to the single
            // episode when no playlist is loaded.
            if (list != null && list.size() > 0) {
                EpisodeInfo2 entry = list.get(index);
                if (entry == null) {
                    return;
                }
                // The ratio saved this session wins; otherwise the entry's playtime from server
                // data is used.
                ratio = playtimeRatios.containsKey(Integer.valueOf(entry.getId()))
                        ? playtimeRatios.get(Integer.valueOf(entry.getId())).floatValue()
                        : (float) entry.getPlaytime();
                title = entry.getTitle();
                videoId = entry.getVideoId();
                programName = entry.getProgramName();
            } else {
                ProgramItem current = episode.getValue();
                if (current == null) {
                    return;
                }
                ratio = playtimeRatios.containsKey(Integer.valueOf(current.getId()))
                        ? playtimeRatios.get(Integer.valueOf(current.getId())).floatValue()
                        : (float) current.getPlaytime();
                title = current.getTitle();
                videoId = current.getVideoId();
                programName = current.getProgramName();
            }
            AnalyticsBundles.logEvent("\u64ad\u653e\u5f71\u7247",
                    AnalyticsBundles.buildEpisodeBundle(title, videoId, programName, seconds, RatioFormatter.format(ratio)));
        } else if (mode == 2) {
            Playlist2 detail = channelDetail.getValue();
            if (detail != null) {
                ArrayList<EpisodeSummary2> episodes = detail.getEpisodes();
                EpisodeSummary2 entry = null;
                if (episodes != null) {
                    entry = episodes.get(index);
                }
                if (entry != null) {
                    float ratio = playtimeRatios.containsKey(Integer.valueOf(entry.getId()))
                            ? playtimeRatios.get(Integer.valueOf(entry.getId())).floatValue()
                            : (float) entry.getPlaytime();
                    AnalyticsBundles.logEvent("\u64ad\u653e\u983b\u9053\u5f71\u7247",
                            AnalyticsBundles.buildVideoBundle(detail.getName(), detail.getId(), entry.getTitle(),
                                    entry.getVideoId(), seconds, RatioFormatter.format(ratio)));
                }
            }
        } else if (mode == 3) {
            Playlist2 detail = channelDetail.getValue();
            if (detail != null) {
                AnalyticsBundles.logEvent("\u64ad\u653e\u983b\u9053\u5f71\u7247",
                        AnalyticsBundles.buildVideoBundle(detail.getName(), detail.getId(), "", "", seconds, ""));
            }
        } else if (mode == 4) {
            PlayRequest request = playRequest.getValue();
            if (request != null) {
                ChannelList channels = RefDataManager.getInstance().refData.getTvChannels();
                if (channels != null) {
                    Channel channel = channels.findChannel(request.tvChannelId);
                    if (channel != null) {
                        if (live) {
                            String name = channel.getName();
                            Bundle bundle = new Bundle();
                            bundle.putString("\u983b\u9053\u540d_\u64ad\u653e\u6642\u9577",
                                    new StringBuilder(name).append(";").append("" + seconds).toString());
                            bundle.putString("\u983b\u9053", name);
                            bundle.putString("\u6703\u54e1ID", AnalyticsBundles.getMemberId());
                            bundle.putString("\u64ad\u653e\u6642\u9577", "" + seconds);
                            AnalyticsBundles.logEvent("\u64ad\u653e\u76f4\u64ad\u983b\u9053", bundle);
                        } else if (program != null) {
                            PlayerController player = this.player;
                            // Ratio at report time, for example 300,000 of 1,200,000 ms gives
                            // 0.25.
                            float ratio = player != null ? (float) player.getCurrentPosition() / this.player.getDuration() : 0.0F;
                            String name = channel.getName();
                            String programName = program.getProgramName();
                            String videoName = program.getVideoName();
                            String episodeId = program.getEpisodeId();
                            String dateTime = AppLog.reformatDate(program.getStartTime(), 11, 9);
                            String ratioText = RatioFormatter.format(ratio);
                            Bundle bundle = new Bundle();
                            // The joined value lists channel name, date and time, seconds, ratio
                            // text, member id, program name and video name separated by
                            // semicolons, in that order.
                            bundle.putString("\u983b\u9053\u540d_\u65e5\u671f\u6642\u9593_\u64ad\u653e\u6642\u9577_\u89c0\u770b\u6bd4\u4f8b_\u6703\u54e1ID_\u7bc0\u76ee_\u5f71\u7247\u540d",
                                    new StringBuilder(name).append(";").append(dateTime).append(";").append("" + seconds)
                                    .append(";").append("" + ratioText).append(";").append(AnalyticsBundles.getMemberId()).append(";")
                                    .append(programName).append(";").append(videoName).toString());
                            bundle.putString("\u983b\u9053", name);
                            bundle.putString("\u7bc0\u76ee", programName);
                            bundle.putString("\u5f71\u7247", videoName);
                            bundle.putString("\u5f71\u7247ID", TextUtils.isEmpty(episodeId) ? "" : episodeId);
                            bundle.putString("\u65e5\u671f\u6642\u9593", dateTime);
                            bundle.putString("\u64ad\u653e\u6642\u9577", "" + seconds);
                            bundle.putString("\u89c0\u770b\u6bd4\u4f8b", ratioText);
                            bundle.putString("\u6703\u54e1ID", AnalyticsBundles.getMemberId());
                            AnalyticsBundles.logEvent("\u64ad\u653e\u7bc0\u76ee\u8868\u5f71\u7247", bundle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays one program of the schedule; null, future and state-1 programs are ignored. A null
     * startTime plays from the program's start plus its offset, a given startTime builds the
     * replay from that clock time. Live programs use player type 2 and replays type 1; changing
     * type releases and rebuilds the player.
     */
    public final void playProgram(Calendar startTime, LookbackItem program, boolean restart) {
        if (program == null) {
            return;
        }
        if (!program.isFuture() && program.getState() != 1) {
            ProgramSelection selection = programSelection.getValue();
            String playingDate = null;
            LookbackItem previous;
            if (selection == null) {
                // With no selection yet a new one is made; otherwise the existing object is
                // changed in place, so anyone holding it sees the new program and start time.
                selection = new ProgramSelection(program);
                previous = null;
            } else {
                previous = selection.program;
                selection.startTime = startTime;
                selection.program = program;
            }
            int currentType = this.player.playerType;
            boolean isLive = program.isLive();
            int type;
            if (isLive) {
                type = 2;
            } else {
                type = 1;
            }
            boolean notLive = !isLive;
            // On a player-type change the old viewing is reported first: leaving live for a replay
            // reports it as live, leaving a replay for live reports it as a replay unless no
            // player type is set yet (0).
            if (type != currentType) {
                if (notLive) {
                    reportPlayback(true, previous);
                } else if (currentType != 0) {
                    reportPlayback(false, previous);
                }
                stopPlayer();
                initPlayer(type);
            } else if (restart && previous != null && !previous.isLive()) {
                reportPlayback(false, previous);
            }
            AppLog.log(new StringBuilder("[\u64ad\u653e]").append(selection.program.getStartTime()).toString());
            PlayRequest request = playRequest.getValue();
            if (request != null) {
                ChannelList channels = RefDataManager.getInstance().refData.getTvChannels();
                String url = "";
                Channel channel;
                String logo;
                if (channels != null && (channel = channels.findChannel(request.tvChannelId)) != null) {
                    logo = AppLog.getImageUrl(channel.getLogo());
                } else {
                    logo = "";
                }
                LookbackItem item = selection.program;
                if (item != null) {
                    boolean live = item.isLive();
                    long startPosition = 0L;
                    String playingTime;
                    String startTimeText;
                    int mediaType;
                    // Only TV channel ids 1 and 2 have a live stream; any other id leaves the URL
                    // empty and nothing is loaded.
                    if (live) {
                        int liveChannel = 2;
                        int channelNo = request.tvChannelId;
                        if (channelNo == 1) {
                            liveChannel = 1;
                        } else if (channelNo != 2) {
                            liveChannel = 0;
                        }
                        if (liveChannel != 0) {
                            url = AppLog.getLiveUrl(quality, liveChannel);
                        }
                        playingTime = null;
                        startTimeText = null;
                        mediaType = 3;
                    } else {
                        // The replay channel key is "ch" plus the TV channel id, for example
                        // "ch2".
                        String channelKey = new StringBuilder("ch").append(request.tvChannelId).toString();
                        Calendar start = selection.startTime;
                        // Without an explicit start time, date and time come from the program's
                        // own start; with one, both are formatted from it.
                        if (start == null) {
                            playingDate = AppLog.reformatDate(item.getStartTime(), 11, 14);
                            playingTime = item.getTimeOfDay();
                        } else {
                            playingDate = AppLog.formatDate(start, 14);
                            playingTime = AppLog.formatDate(start, 6);
                        }
                        // No time of day gives an empty URL and skips loading.
                        url = !TextUtils.isEmpty(channelKey) && !TextUtils.isEmpty(playingTime)
                                ? AppLog.getReplayUrl(quality, channelKey, playingDate, playingTime) : "";
                        if (start == null) {
                            // The program's offset is used only when playing from its own start;
                            // an explicit start time plays from 0.
                            startPosition = item.getOffsetMs();
                        }
                        startTimeText = start == null ? item.getStartTime() : "";
                        mediaType = 2;
                    }
                    // An empty URL loads nothing, but the selection is still published below.
                    if (!TextUtils.isEmpty(url)) {
                        AppLog.log("\u5f71\u7247URL:" + url + "[startPositionMs]" + startPosition);
                        JSONArray array = new JSONArray();
                        TypedArray2 mediaList = new TypedArray2(array, 1);
                        EpisodeRecord tag = new EpisodeRecord(mediaType, playingDate, playingTime, startPosition, startTimeText);
                        MediaItem data = new MediaItem();
                        data.put("mediaOther", tag.json);
                        data.setMediaId(item.getEpisodeId());
                        data.setUrl(url);
                        data.setTitle(item.getVideoName());
                        data.setSubtitle(item.getProgramName());
                        data.setImage(logo);
                        mediaList.add(data);
                        String mediaId = item.getEpisodeId();
                        mediaList.size();
                        // Set here because this path does not go through onMediaItemChanged;
                        // markStart gives reportPlayback its base time.
                        PlayingItem playing = new PlayingItem(mediaId, tag, -1, 0);
                        playing.markStart();
                        playingItem.setValue(playing);
                        // The media list always holds this one item, so the player starts at index
                        // 0.
                        this.player.loadPlaylistFromJson(mediaList, 0, 0);
                        item.getVideoName();
                        item.getProgramName();
                        CurrentEpisode current = new CurrentEpisode(playingDate, playingTime);
                        currentEpisode.setValue(current);
                        playlistReady.setValue(Boolean.TRUE);
                    }
                }
            }
            // Posted whether or not an item was loaded.
            programSelection.postValue(selection);
        }
    }

    /**
     * Restarts the count from now and drops any pending check first, so repeated calls never run
     * two loops.
     */
    public final void startIdleTimer() {
        handler.removeCallbacks(idleChecker);
        idleStart = Calendar.getInstance();
        handler.postDelayed(idleChecker, 1000L);
    }

    /**
     * Asks for page 1 of the member's custom playlists, with the page argument passed through to
     * the request builder, and sends the reply to the data callback with code 0.
     */
    public final void handlePendingAction(int page) {
        runRequest(AppLog.buildRequest(application, "Member/customPlaylists", AppLog.buildPageParams(1), true, page),
                new PlayContentDataCallback(this, 0));
    }

    /**
     * Counts the view at once, then queues the related list (code 6) and the detail request (code
     * 5) for when the uuid is known; reload is passed on with the detail request.
     */
    public final void loadEpisode(CurrentEpisode current, boolean reload) {
        int episodeId = current.episodeId;
        Application app = application;
        JSONObject object = new JSONObject();
        try {
            object.put("episodeId", episodeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed JSON put is only printed, and the count request is still sent without the id.
        runRequest(AppLog.buildRecordRequest(app, "Record/episode-count", object, false, null), RecordListeners.EPISODE_COUNT);
        currentEpisode.setValue(current);
        postRequest(6, current.episodeId);
        postRequest(5, new EpisodeDetailRequest(current.episodeId, reload));
    }

    /**
     * Records how far into the current episode the viewer is, at most once per five seconds of
     * movement; it needs a known episode id above 0, a position of 0 or more and a positive
     * duration. The ratio is sent to the server, saved in playtimeRatios and written into both
     * loaded lists.
     */
    public final void updatePlaytime(long position, long duration) {
        CurrentEpisode current = currentEpisode.getValue();
        int episodeId;
        if (current != null) {
            episodeId = current.episodeId;
        } else {
            episodeId = 0;
        }
        if (position >= 0L && duration > 0L && episodeId > 0 && current != null) {
            long last = lastReportedPosition;
            long delta = position - last;
            // The first call after reset() or an item change only primes the value to 0, so the
            // next record follows once the position is 5,000 ms or more, or at the end.
            if (last == -1L) {
                lastReportedPosition = 0L;
            } else if (delta >= 5000L || delta <= -5000L || position == duration) {
                if (position >= 0L && duration > 0L) {
                    // For example 300,000 of 1,200,000 ms gives 0.25.
                    float ratio = (float) position / duration;
                    postRequest(8, new PlaytimeRecord(episodeId, ratio));
                    playtimeRatios.put(episodeId, ratio);
                    Playlist list = playlist.getValue();
                    if (list != null) {
                        int count = list.size();
                        JSONArray array = new JSONArray();
                        boolean changed = false;
                        for (int i = 0; i < count; i++) {
                            EpisodeInfo2 entry = list.get(i);
                            if (entry.getId() == episodeId) {
                                entry.put("playtime", (double) ratio);
                                changed = true;
                            }
                            array.put(entry.json);
                        }
                        if (changed) {
                            // The rebuilt array replaces the old one only when the episode was
                            // found.
                            list.episodes = array;
                        }
                    }
                    Playlist2 detail = channelDetail.getValue();
                    if (detail != null) {
                        JSONArray episodes = detail.episodes;
                        if (episodes != null && episodes.length() != 0) {
                            JSONArray array = new JSONArray();
                            boolean changed = false;
                            for (int i = 0; i < detail.episodes.length(); i++) {
                                EpisodeSummary2 entry = null;
                                // Entries that are not JSON objects are left out of the rebuilt
                                // array, which replaces the old one only when a match was found.
                                JSONObject object = detail.episodes.optJSONObject(i);
                                if (object != null) {
                                    entry = new EpisodeSummary2(object);
                                }
                                if (entry != null) {
                                    if (entry.getId() == episodeId) {
                                        Double value = (double) ratio;
                                        try {
                                            entry.json.put("playtime", value);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        changed = true;
                                    }
                                    array.put(entry.json);
                                }
                            }
                            if (changed) {
                                detail.episodes = array;
                            }
                        }
                    }
                }
                // Advanced only after a record is sent, so the five-second gap is always measured
                // from the last record.
                lastReportedPosition = position;
            }
        }
    }

    /**
     * Starts any kind of playback: request type 1 is a single episode, 2 a channel, 3 a playlist,
     * 4 a TV channel schedule and 5 a supplied list. Everything is reset first, then the request
     * is stored and each type loads media at once or queues requests; an unknown type stops after
     * the reset.
     */
    public final void play(int type, int episodeId, int playlistType, int playlistId, int channelId, int tvChannelId,
            LookbackItem program, TvSchedule schedule, Playlist list, int index) {
        // Read before reset(), which clears playRequest, so that only the first play of a session
        // starts the idle timer.
        PlayRequest previous = playRequest.getValue();
        if (previous == null) {
            startIdleTimerOnPlay = true;
        } else {
            startIdleTimerOnPlay = false;
        }
        reset();
        pendingProgram = program;
        playRequest.setValue(new PlayRequest(type, episodeId, playlistType, playlistId, channelId, tvChannelId));
        PlayRequest request = playRequest.getValue();
        int requestType = request.type;
        if (requestType == 1) {
            setPlayMode(1);
            // Code 4 fetches the episode's playlist once the uuid is known.
            postRequest(4, request.episodeId);
        } else if (requestType == 2) {
            // Channel requests count the view (code 9) and fetch the channel detail (code 1).
            postRequest(9, request.channelId);
            postRequest(1, request.channelId);
        } else if (requestType == 3) {
            setPlayMode(1);
            postRequest(3, new PlaylistRequest(request.playlistType, request.playlistId, request.episodeId));
        } else if (requestType == 4) {
            setPlayMode(4);
            if (schedule == null) {
                // Fetch the schedule from seven days back up to tomorrow
                int channelNo = request.tvChannelId;
                Calendar instance = Calendar.getInstance();
                ArrayList<String> dates = new ArrayList<>();
                // Calendar field 5 is the day of month; the first loop adds the eight days from
                // seven days ago to today and the second adds tomorrow, so nine dates in all, for
                // example the 3rd to the 11th when today is the 10th.
                for (int i = 7; i >= 0; i--) {
                    Calendar calendar = (Calendar) instance.clone();
                    calendar.add(5, 0 - i);
                    dates.add(AppLog.formatDate(calendar, 8));
                }
                for (int i = 1; i <= 1; i++) {
                    Calendar calendar = (Calendar) instance.clone();
                    calendar.add(5, i);
                    dates.add(AppLog.formatDate(calendar, 8));
                }
                runRequestAlt(AppLog.buildScheduleRequest(application, "Channel/tvProgramSchedule",
                        AppLog.buildScheduleParams(channelNo, dates), false, channelNo), new PlayContentDataCallback(this, 1));
            } else {
                // A schedule handed in starts playback at once through setTvSchedule.
                setTvSchedule(schedule);
            }
            ChannelList customChannels = null;
            postRequest(2, null);
            // The channel list shown is the reference channels followed by the member's custom
            // channels, the latter only when logged in.
            ChannelList allChannels = new ChannelList();
            ChannelList channels = getChannels();
            if (channels != null) {
                int count = channels.size();
                for (int i = 0; i < count; i++) {
                    allChannels.add(channels.get(i));
                }
            }
            if (LoginManager.getInstance().isLoggedIn()) {
                Action member = LoginManager.getInstance().loginInfo;
                if (member != null) {
                    customChannels = member.getCustomChannels();
                }
            }
            if (customChannels != null) {
                int count = customChannels.size();
                for (int i = 0; i < count; i++) {
                    allChannels.add(customChannels.get(i));
                }
            }
            channelList.setValue(allChannels);
        } else if (requestType == 5) {
            // Type 5 plays the supplied list from the given index; a null list gives an empty
            // media list.
            setPlayMode(1);
            playlist.postValue(list);
            TypedArray2 mediaList = new TypedArray2(new JSONArray(), 1);
            int count = list != null ? list.size() : 0;
            for (int i = 0; i < count; i++) {
                EpisodeInfo2 entry = list.get(i);
                String url = AppLog.getVodUrl(quality, entry.getVideoId());
                AppLog.log("\u5f71\u7247URL:" + url);
                EpisodeRecord tag = new EpisodeRecord(entry.getId(), entry.getOpeningLength(), entry.getPlaytime(), entry.getTitle(),
                        entry.getProgramName(), entry.getSpeaker(), entry.getGuest());
                tag.put("playlistName", list.getName());
                MediaItem data = new MediaItem();
                data.put("mediaOther", tag.json);
                data.setMediaId(entry.getVideoId());
                data.setUrl(url);
                data.setTitle(entry.getTitle());
                String programName = entry.getProgramName();
                String guest = entry.getGuest();
                String speaker = entry.getSpeaker();
                // The subtitle joins program name, guest and speaker with "/" and skips empty
                // ones; for example program "A", no guest and speaker "C" give "A/C".
                boolean empty = TextUtils.isEmpty(programName);
                String subtitle = "";
                if (!empty) {
                    subtitle = "" + programName;
                }
                if (!TextUtils.isEmpty(guest)) {
                    if (!TextUtils.isEmpty(subtitle)) {
                        subtitle = subtitle + "/";
                    }
                    subtitle = subtitle + guest;
                }
                if (!TextUtils.isEmpty(speaker)) {
                    if (!TextUtils.isEmpty(subtitle)) {
                        subtitle = subtitle + "/";
                    }
                    subtitle = subtitle + speaker;
                }
                data.setSubtitle(subtitle);
                data.setImage(AppLog.getImageUrl(entry.getImage()));
                mediaList.add(data);
            }
            player.loadPlaylistFromJson(mediaList, index, 2);
            onMediaItemChanged(index, false);
            // As with playPlaylist, the item change is handled here for the start index and the
            // list is marked ready.
            playlistReady.setValue(Boolean.TRUE);
        }
    }

    /**
     * Reports the selected program to the server: code 11 when it is the one airing now, code 12
     * for a replay; nothing is sent without a selection or request.
     */
    public final void reportProgram(ProgramSelection selection) {
        PlayRequest request = playRequest.getValue();
        if (selection != null && request != null) {
            boolean live = isCurrentProgram(selection.program);
            LookbackItem program = selection.program;
            int requestCode;
            Object data;
            if (live) {
                requestCode = 11;
                data = new TvProgramReport(request.tvChannelId, program.getEpisodeId(), program.getStartTime(),
                        program.getEndTime());
            } else {
                requestCode = 12;
                data = new EpgReport(request.tvChannelId, program.getEpisodeId(), program.getStartTime(),
                        program.getEndTime());
            }
            postRequest(requestCode, data);
        }
    }

    /**
     * Clears all playback state; the report runs first because it needs the old playing item, mode
     * and selection, which the lines below wipe.
     */
    public final void reset() {
        reportCurrentPlayback();
        PlayerController player = this.player;
        if (player != null) {
            player.resetState();
            this.player.releasePlayer();
        }
        pendingProgram = null;
        currentTitle = null;
        toastMessage.setValue(null);
        playMode.setValue(0);
        playRequest.setValue(null);
        currentEpisode.setValue(null);
        MutableLiveData<Boolean> ready = this.playlistReady;
        Boolean no = Boolean.FALSE;
        ready.setValue(no);
        playerReady.setValue(no);
        playbackError.setValue(no);
        liveProgram.setValue(null);
        programSelection.setValue(null);
        // Progress restarts at zero rather than null so observers get a value.
        progress.setValue(new PlayProgress(0L, 0L));
        playlist.setValue(null);
        episode.setValue(null);
        relatedList.setValue(null);
        channelDetail.setValue(null);
        tvSchedule.setValue(null);
        pushEvent.setValue(null);
        channelList.setValue(null);
        announcement.setValue(null);
        chatMessages.setValue(new MessageList());
        // A fresh empty item rather than null, so onMediaItemChanged can read its media id and
        // index.
        playingItem.setValue(new PlayingItem());
        // Stops the schedule poll, which would otherwise repost itself forever.
        handler.removeCallbacks(scheduleChecker);
        idleTimeout.setValue(no);
        handler.removeCallbacks(idleChecker);
        playtimeRatios.clear();
        // The unset duration and the -1 marker make the next item start with a clean seek and
        // playtime throttle.
        durationMs = -9223372036854775807L;
        lastReportedPosition = -1L;
        ChatSocketListener client = socketClient;
        if (client != null) {
            WebSocket webSocket = client.session;
            if (webSocket != null) {
                // Code 1000 is the WebSocket normal-closure code.
                webSocket.close(1000, "\u4e3b\u52d5\u65b7\u958b\u9023\u7dda");
            }
        }
        socketClient = null;
    }

    /**
     * Runs when an item is ready to play: it first reports the start of viewing in a way that
     * depends on playMode, then works out the start position and seeks there when it is above 0. A
     * null tag does nothing.
     */
    public final void seekToStartPosition(EpisodeRecord tag) {
        if (tag != null) {
            int mode = playMode.getValue().intValue();
            int id = tag.getId();
            int opening = tag.getOpeningLength();
            if (mode == 1) {
                // Mode 1 reports the episode by media id (code 10).
                postRequest(10, getMediaId());
            } else {
                ChannelReport report;
                if (mode == 2) {
                    report = new ChannelReport(getChannelId(), getMediaId());
                    postRequest(13, report);
                } else if (mode != 3) {
                    // Schedule mode reports only the program airing now or a replay from the
                    // program's own start, not one started from an explicit time.
                    if (mode == 4) {
                        ProgramSelection selection = programSelection.getValue();
                        if (selection != null && (isCurrentProgram(selection.program) || selection.startTime == null)) {
                            reportProgram(selection);
                        }
                    }
                } else {
                    Playlist2 detail = channelDetail.getValue();
                    String streamUrl = null;
                    if (detail != null) {
                        streamUrl = detail.getStreamUrl();
                    }
                    // Mode 3 reports the channel with its stream URL, and only when that URL is
                    // non-empty.
                    if (!TextUtils.isEmpty(streamUrl)) {
                        report = new ChannelReport(getChannelId(), streamUrl);
                        postRequest(13, report);
                    }
                }
            }
            long start;
            if (mode == 4) {
                // Schedule mode uses the position stored in the tag: the program offset, or 0 when
                // a start time was given.
                start = tag.getStartPosition();
            } else {
                // Resume where the user left off, unless that is within the last five seconds
                if (playtimeRatios.containsKey(id)) {
                    // The saved ratio times the duration, for example 0.5 of 1,200,000 ms gives
                    // 600,000.
                    start = (long) (playtimeRatios.get(id).floatValue() * durationMs);
                } else {
                    JSONObject json = tag.json;
                    start = (long) ((json != null && !json.isNull("playtime") ? tag.json.optDouble("playtime", 0.0) : 0.0)
                            * (float) durationMs);
                }
                // A resume point within the last five seconds restarts from 0; for example 0.998
                // of 1,200,000 is 1,197,600, which is at least 1,195,000.
                if (start >= durationMs - 5000L) {
                    start = 0L;
                }
                JsonObjectWrapper settings = SettingsManager.getInstance().settings;
                boolean skip = false;
                if (settings != null) {
                    JSONObject json = settings.json;
                    if (json != null && !json.isNull("skip")) {
                        skip = settings.json.optBoolean("skip");
                    }
                }
                // With the skip setting on, playback starts no earlier than the opening length,
                // which is used directly as milliseconds.
                if (skip && opening > 0) {
                    long openingMs = opening;
                    if (start < openingMs) {
                        start = openingMs;
                    }
                }
            }
            AppLog.log(new StringBuilder("\u958b\u59cb\u64ad\u653e[\u5f71\u7247]").append(tag.getTitle())
                    .append("[lStartPositionMs]").append(start).toString());
            // A start of 0 or below leaves the player where it is.
            if (start > 0L) {
                player.seekTo(start);
            }
        }
    }

    /**
     * Points the existing selection at another program and reposts it; a null program is ignored,
     * and with no selection a null is posted.
     */
    public final void updateSelectedProgram(LookbackItem program) {
        if (program == null) {
            return;
        }
        ProgramSelection selection = programSelection.getValue();
        if (selection != null) {
            selection.program = program;
        }
        programSelection.postValue(selection);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log(new StringBuilder("onPause ").append(getClass().getSimpleName()).toString());
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log(new StringBuilder("onResume ").append(getClass().getSimpleName()).toString());
    }

    /**
     * Turns each queued request code into a server call once the uuid is known; with an empty uuid
     * the request is dropped. Codes 1 to 6 fetch data for the screen, 8 and later send records and
     * reports; an unknown code does nothing.
     */
    @Override
    public final void onUuidReady(int requestCode, Object data) {
        if (TextUtils.isEmpty(this.uuid)) {
            return;
        }
        String fallback = "";
        switch (requestCode) {
            case 1:
                {
                    // Codes 1, 4, 6 and 9 expect an Integer id in data; the cast fails for
                    // anything else.
                    int channelId = (Integer) data;
                    String uuid = this.uuid;
                    Application app = application;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                        object.put("channelId", channelId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequestAlt(AppLog.buildRequest(app, "Channel/channelDetail", object, false, null),
                            new ChannelDetailHandler(this, channelId));
                    break;
                }
            case 2:
                {
                    String uuid = this.uuid;
                    runRequest(AppLog.buildRequest(application, "Home/recommendMoreEpisodes", AppLog.uuidParams(uuid),
                            false, null), new PlayContentCallback(this, 3));
                    break;
                }
            case 3:
                // Codes that check the type of data skip the request silently when it does not
                // match.
                if (data instanceof PlaylistRequest) {
                    PlaylistRequest request = (PlaylistRequest) data;
                    String uuid = this.uuid;
                    Application app = application;
                    int type = request.type;
                    int playlistId = request.playlistId;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                        object.put("type", type);
                        object.put("playlistId", playlistId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequestAlt(AppLog.buildRequest(app, "PlayEpisode/playlistDetail", object, false, null),
                            new PlaylistResponseHandler(this, request, 5));
                }
                break;
            case 4:
                {
                    int episodeId = (Integer) data;
                    String uuid = this.uuid;
                    runRequestAlt(AppLog.buildRequest(application, "PlayEpisode/episodePlaylist",
                            AppLog.episodePlaylistParams(episodeId, uuid), false, null),
                            new IdResponseHandler(this, episodeId, 2));
                    break;
                }
            case 5:
                if (data instanceof EpisodeDetailRequest) {
                    EpisodeDetailRequest request = (EpisodeDetailRequest) data;
                    String uuid = this.uuid;
                    runRequestAlt(AppLog.buildRequest(application, "PlayEpisode/playEpisodeDetail",
                            AppLog.episodeDetailParams(request.episodeId, uuid), false, request.reload),
                            new PlayContentDataCallback(this, 2));
                }
                break;
            case 6:
                {
                    int episodeId = (Integer) data;
                    String uuid = this.uuid;
                    runRequestAlt(AppLog.buildRequest(application, "PlayEpisode/relatedlist",
                            AppLog.relatedListParams(episodeId, uuid), false, episodeId),
                            new PlayContentCallback(this, 2));
                    break;
                }
            case 8:
                if (data instanceof PlaytimeRecord) {
                    PlaytimeRecord record = (PlaytimeRecord) data;
                    String uuid = this.uuid;
                    Application app = application;
                    int episodeId = record.episodeId;
                    float playtime = record.playtime;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                        object.put("episodeId", episodeId);
                        object.put("playtime", playtime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends the watched ratio saved by updatePlaytime; the response goes to a
                    // shared listener.
                    runRequest(AppLog.buildRecordRequest(app, "Record/episode-time", object, false, null),
                            ReportListeners.EPISODE_TIME);
                }
                break;
            case 9:
                {
                    int channelId = (Integer) data;
                    String uuid = this.uuid;
                    Application app = application;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                        object.put("channelId", channelId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequest(AppLog.buildRecordRequest(app, "Record/channel-count", object, false, null),
                            ReportListeners.CHANNEL_COUNT);
                    break;
                }
            case 10:
                {
                    String episodeId = (String) data;
                    String uuid = this.uuid;
                    Application app = application;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("episodeId", episodeId);
                        // The report calls all send deviceType 7 with the ids and uuid.
                        object.put("deviceType", 7);
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequest(AppLog.buildRecordRequest(app, "Record/report/episode", object, false, null),
                            ReportListeners.EPISODE_REPORT);
                    break;
                }
            case 11:
                if (data instanceof TvProgramReport) {
                    TvProgramReport report = (TvProgramReport) data;
                    String uuid = this.uuid;
                    Application app = application;
                    int channelId = report.channelId;
                    String episodeId = report.episodeId;
                    String start = report.start;
                    String end = report.end;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("channelId", channelId);
                        object.put("episodeId", episodeId);
                        object.put("deviceType", 7);
                        object.put("start", start);
                        object.put("end", end);
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequest(AppLog.buildRecordRequest(app, "Record/report/tvProgram", object, false, null),
                            RecordListeners.TV_PROGRAM);
                }
                break;
            case 12:
                if (data instanceof EpgReport) {
                    EpgReport report = (EpgReport) data;
                    String uuid = this.uuid;
                    Application app = application;
                    int channelId = report.channelId;
                    String episodeId = report.episodeId;
                    String start = report.start;
                    String end = report.end;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("channelId", channelId);
                        object.put("episodeId", episodeId);
                        object.put("deviceType", 7);
                        object.put("start", start);
                        object.put("end", end);
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequest(AppLog.buildRecordRequest(app, "Record/report/epgProgram", object, false, null),
                            RecordListeners.EPG_PROGRAM);
                }
                break;
            case 13:
                if (data instanceof ChannelReport) {
                    ChannelReport report = (ChannelReport) data;
                    String uuid = this.uuid;
                    Application app = application;
                    int channelId = report.channelId;
                    String episodeId = report.episodeId;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("channelId", channelId);
                        object.put("episodeId", episodeId);
                        object.put("deviceType", 7);
                        object.put("uuid", !TextUtils.isEmpty(uuid) ? uuid : fallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runRequest(AppLog.buildRecordRequest(app, "Record/report/channel", object, false, null),
                            RecordListeners.CHANNEL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a switch to another player item: it resets the playtime throttle, reports the old
     * item when the user caused the switch, and for a new item with an EpisodeRecord tag stores a
     * new playing item and loads that episode's data according to the request type.
     */
    public final void onMediaItemChanged(int index, boolean byUser) {
        lastReportedPosition = -1L;
        PlayingItem current = playingItem.getValue();
        String currentId = current.mediaId;
        int previousIndex = current.index;
        com.google.android.exoplayer2.MediaItem mediaItem = player.getItem(index);
        String newId = mediaItem != null ? mediaItem.mediaId : "";
        boolean reported;
        if (byUser) {
            reportCurrentPlayback();
            reported = true;
        } else {
            reported = false;
        }
        // The player item is only inspected when the media id (compared case-insensitively) or the
        // index differs. Items whose tag is not an EpisodeRecord are ignored.
        if ((currentId.compareToIgnoreCase(newId) != 0 || previousIndex != index) && mediaItem != null
                && mediaItem.localConfiguration.tag instanceof EpisodeRecord) {
            // The old item is reported here only if the user branch above has not done it already.
            if (!reported) {
                reportCurrentPlayback();
            }
            // The unset duration lets onPositionChanged seek once the new item's length is known.
            durationMs = -9223372036854775807L;
            EpisodeRecord tag = (EpisodeRecord) mediaItem.localConfiguration.tag;
            MediaMetadata metadata = mediaItem.mediaMetadata;
            String title = (String) metadata.title;
            String artist = (String) metadata.artist;
            String mediaId = mediaItem.mediaId;
            player.items.size();
            // The previous index is kept alongside the new one; reportPlayback later reads entries
            // at the new index.
            PlayingItem playing = new PlayingItem(mediaId, tag, previousIndex, index);
            playing.markStart();
            playingItem.setValue(playing);
            PlayRequest request = playRequest.getValue();
            int episodeId = tag.getId();
            JSONObject vodJson = tag.json;
            boolean vodDisabled = vodJson != null && !vodJson.isNull("vodDisabled")
                    ? tag.json.optBoolean("vodDisabled", false) : false;
            tag.getTitle();
            JSONObject guestJson = tag.json;
            if (guestJson != null && !guestJson.isNull("guest")) {
                tag.json.optString("guest", "");
            }
            JSONObject speakerJson = tag.json;
            if (speakerJson != null && !speakerJson.isNull("Speaker")) {
                tag.json.optString("Speaker", "");
            }
            CurrentEpisode episode = new CurrentEpisode(episodeId, vodDisabled);
            // Episode, playlist and list requests (types 1, 3, 5) load the full episode data;
            // channels (type 2) only store the episode; schedule mode or no request stop here.
            if (request != null) {
                int type = request.type;
                if (type != 1) {
                    if (type == 2) {
                        currentEpisode.setValue(episode);
                        return;
                    }
                    if (type != 3 && type != 5) {
                        return;
                    }
                }
                loadEpisode(episode, false);
            }
        }
    }

    /**
     * Lists the audio tracks the player can play, with display names; it returns null when there
     * is no player or ExoPlayer is not the active player, and an empty list when none qualify.
     */
    public final List<TrackNameHolder.TrackEntry> getAudioTracks() {
        PlayerController player = this.player;
        List<TrackNameHolder.TrackEntry> tracks = null;
        if (player != null) {
            TracksInfo tracksInfo;
            if (player.isExoPlayerActive()) {
                tracksInfo = player.exoPlayer.getCurrentTracksInfo();
            } else {
                tracksInfo = null;
            }
            if (tracksInfo != null) {
                TrackNameHolder trackNames = player.trackHolder;
                Object[] entries = new Object[4];
                List groups = tracksInfo.getTrackGroupInfos();
                int count = 0;
                for (int group = 0; group < groups.size(); group++) {
                    TracksInfo.TrackGroupInfo groupInfo = (TracksInfo.TrackGroupInfo) groups.get(group);
                    // Track type 1 is ExoPlayer's audio type and support level 4 means the format
                    // is fully handled; other groups and tracks are skipped.
                    if (groupInfo.getTrackType() == 1) {
                        TrackGroup trackGroup = groupInfo.getTrackGroup();
                        for (int track = 0; track < trackGroup.length; track++) {
                            if (groupInfo.getTrackSupport(track) == 4) {
                                String name = trackNames.trackNameProvider.getTrackName(trackGroup.getFormat(track));
                                TrackNameHolder.TrackEntry entry = new TrackNameHolder.TrackEntry(tracksInfo, group, track, name);
                                int next = count + 1;
                                // The array starts with four slots and doubles when full.
                                if (entries.length < next) {
                                    entries = Arrays.copyOf(entries, Math.max(entries.length * 2, next));
                                }
                                entries[count] = entry;
                                count = next;
                            }
                        }
                    }
                }
                // The result is a fixed-size view of the first count slots.
                tracks = (List) Arrays.asList(entries).subList(0, count);
            }
        }
        return tracks;
    }

    /**
     * Name of the requested TV channel from reference data, or an empty string when either the
     * channel list or the request is missing or the id is unknown.
     */
    public final String getChannelName() {
        ChannelList channels = RefDataManager.getInstance().refData.getTvChannels();
        PlayRequest request = playRequest.getValue();
        if (channels != null && request != null) {
            Channel channel = channels.findChannel(request.tvChannelId);
            if (channel != null) {
                return channel.getName();
            }
        }
        return "";
    }

    /**
     * Modes 1 and 2 select player type 1, mode 3 selects type 2 and queues recommended episodes;
     * mode 4 selects no player here, because playProgram picks one per program.
     */
    public final void setPlayMode(int mode) {
        if (mode != 1 && mode != 2) {
            if (mode == 3) {
                initPlayer(2);
                postRequest(2, null);
            }
        } else {
            initPlayer(1);
        }
        playMode.setValue(mode);
    }

    /**
     * Reference data may not be loaded, in which case this returns null.
     */
    public final ChannelList getChannels() {
        if (RefDataManager.getInstance().refData != null) {
            MediaItem config = RefDataManager.getInstance().refData;
            if (config != null) {
                return config.getTvChannels();
            }
        }
        return null;
    }

    /**
     * Loads a channel detail: type 2 becomes one stream item with an empty tag loaded with mode 0,
     * anything else becomes one VOD item per episode loaded with mode 2; playback starts at the
     * first item.
     */
    public final void playChannelDetail(Playlist2 detail) {
        TypedArray2 mediaList = new TypedArray2(new JSONArray(), 1);
        int mode;
        if (detail.getType() == 2) {
            String url = detail.getStreamUrl();
            AppLog.log("\u5f71\u7247URL:" + url);
            EpisodeRecord tag = new EpisodeRecord();
            MediaItem data = new MediaItem();
            data.put("mediaOther", tag.json);
            data.setMediaId(url);
            data.setUrl(url);
            data.setTitle(detail.getName());
            data.setSubtitle("");
            JSONObject json = detail.json;
            data.setImage(AppLog.getImageUrl(json != null && !json.isNull("img") ? detail.json.optString("img", "") : ""));
            mediaList.add(data);
            mode = 0;
        } else {
            ArrayList<EpisodeSummary2> episodes = detail.getEpisodes();
            if (episodes != null) {
                for (EpisodeSummary2 entry : episodes) {
                    String url = AppLog.getVodUrl(quality, entry.getVideoId());
                    AppLog.log("\u5f71\u7247URL:" + url);
                    int opening = 0;
                    try {
                        JSONObject json = entry.json;
                        // A failure reading the opening length is ignored and leaves it at 0.
                        opening = json != null && !json.isNull("openingEpisodeLength")
                                ? entry.json.optInt("openingEpisodeLength", 0) : 0;
                    } catch (Exception e) {}
                    JSONObject json = entry.json;
                    EpisodeRecord tag = new EpisodeRecord(entry.getId(), opening, entry.getPlaytime(),
                            json != null && !json.isNull("vodDisabled") && entry.json.optBoolean("vodDisabled", false),
                            entry.getTitle(), entry.getProgramName(), entry.getSpeaker(), entry.getGuest());
                    MediaItem data = new MediaItem();
                    data.put("mediaOther", tag.json);
                    data.setMediaId(entry.getVideoId());
                    data.setUrl(url);
                    data.setTitle(entry.getTitle());
                    data.setSubtitle(entry.getProgramName());
                    data.setImage(AppLog.getImageUrl(entry.getImage()));
                    mediaList.add(data);
                }
            }
            mode = 2;
        }
        player.loadPlaylistFromJson(mediaList, 0, mode);
        onMediaItemChanged(0, false);
        playlistReady.setValue(Boolean.TRUE);
    }

    /**
     * True only when both programs exist and their start times match ignoring case.
     */
    public final boolean isCurrentProgram(LookbackItem program) {
        LookbackItem live = liveProgram.getValue();
        return live != null && program != null && live.getStartTime().compareToIgnoreCase(program.getStartTime()) == 0;
    }

    /**
     * Stores the schedule, works out the program airing now and starts the 500 ms poll; then plays
     * the pending program from play(), or failing that the current one after setting its state to
     * 2.
     */
    public final void setTvSchedule(TvSchedule schedule) {
        tvSchedule.setValue(schedule);
        LookbackItem now = findCurrentProgram(schedule);
        liveProgram.setValue(now);
        handler.postDelayed(scheduleChecker, 500L);
        LookbackItem pending = pendingProgram;
        if (pending == null) {
            if (now != null) {
                now.setState(2);
            }
            startProgram(now);
        } else {
            startProgram(pending);
        }
    }

    public final void startProgram(LookbackItem program) {
        // Passing no start time plays from the program's own start and offset; restart is set so a
        // replay being left is reported.
        playProgram(null, program, true);
    }

    /**
     * Same release steps as in reset(), without clearing any state.
     */
    public final void stopPlayer() {
        PlayerController player = this.player;
        if (player != null) {
            player.resetState();
            this.player.releasePlayer();
        }
    }

    public final void playChannel(int channelId) {
        // Goes through play(), so all state is reset first.
        play(2, 0, 0, 0, channelId, 0, null, null, null, 0);
    }

    public final void playVod(int episodeId) {
        play(1, episodeId, 0, 0, 0, 0, null, null, null, 0);
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        PlayerController player = this.player;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Runs reset() so the last viewing is reported and the player, timers and socket are released
     * when the view model goes away.
     */
    @Override
    protected final void onCleared() {
        reset();
    }

    /**
     * Channel detail id in modes 2 and 3; -1 with no playing item, in other modes or before the
     * detail arrives.
     */
    public final int getChannelId() {
        PlayingItem item = playingItem.getValue();
        int id = -1;
        if (item == null) {
            return -1;
        }
        int mode = playMode.getValue().intValue();
        if (mode == 2 || mode == 3) {
            Playlist2 detail = channelDetail.getValue();
            if (detail != null) {
                id = detail.getId();
            }
        }
        return id;
    }

    /**
     * Media id of the playing item in modes 1 and 2; empty otherwise.
     */
    public final String getMediaId() {
        PlayingItem item = playingItem.getValue();
        String fallback = "";
        if (item == null) {
            return "";
        }
        int mode = playMode.getValue().intValue();
        return mode == 1 || mode == 2 ? item.mediaId : fallback;
    }

    /**
     * Today's day in the schedule decides; no schedule or no entry for today gives null.
     */
    public final LookbackItem findCurrentProgram(TvSchedule schedule) {
        DaySchedule day;
        if (schedule != null) {
            day = schedule.getDay(AppLog.formatDate(Calendar.getInstance(), 14));
        } else {
            day = null;
        }
        return day != null ? day.getCurrentProgram() : null;
    }

    /**
     * The controller sends its events to playbackCallback from here on.
     */
    public final void initPlayer(int type) {
        player.selectPlayer(type, playbackCallback);
        playerReady.setValue(Boolean.TRUE);
    }

    /**
     * An event pushed to the screen, pairing a type with its message list.
     */
    public final class PushEvent {
        public int type;
        public PlaylistArray message;

        public PushEvent(int type, PlaylistArray message) {
            this.type = type;
            this.message = message;
        }
    }

    /** The base class's main-thread handler, under the name this view model uses for its timers. */
    public final Handler handler = messageHandler;

    /** The application, the context of this view model's requests and of the player. */
    public final Application application = getApplication();

    /** Sends a request once the device uuid is known (see onUuidReady). */
    public final void postRequest(int requestCode, Object data) {
        fetchUuidThen(requestCode, data);
    }

    /**
     * Does nothing when there is no player.
     */
    public final void setPlayerMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }
}
