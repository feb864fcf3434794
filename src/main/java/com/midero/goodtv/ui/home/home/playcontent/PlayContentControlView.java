/*
 * Builds the player's control card, keeps its seek bar and time text in step with playback, and
 * turns button codes from the action row and bar into actions on the hosting fragment and its view
 * model. setPlayer installs the anonymous ControlBridge on the PlayerController. Each progress
 * refresh then reads duration, buffered and current position from activePlayer and pushes them
 * into the seek bar. Button presses come through barListener into the static handleItemClick,
 * which switches on an integer code. focusTarget is shared by onFocusChange, the bar listener and
 * setSelected, and records which row gets focus back. setPlayer and setCallback are expected to
 * run before events arrive.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base2.BaseActivity;

import binding.PlayContentControlsBinding;

import java.util.List;

import com.midero.goodtv.ui.common.player.DynamicSeekBarView;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment.FragmentActionCallback;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentActionView;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentBarView;

import app.common.AppLog;

import app.config.LoginManager;

import app.dialog.PlaylistDialog;

import app.layout.FocusSiblingListener;

import app.playcontent.listener.PlayContentCallback;
import app.playcontent.listener.PlaybackSpeedSelectListener;
import app.playcontent.listener.PlaylistSelectListener;
import app.playcontent.listener.ValuePair;

import com.google.android.exoplayer2.MediaItem;

import app.model.Action;
import app.model.ChannelEntry;
import app.model.EpisodeRecord;
import app.model.LookbackItem;
import app.model.ProgramItem;
import app.model.TvSchedule;

import app.player2.PlayerController;
import app.player2.TrackNameHolder;

import state.CurrentEpisode;
import state.ProgramSelection;
import state.PlayRequest;
import state.PlayingItem;

import tv.goodtv.app.goodtv.cn.R;

import com.google.android.exoplayer2.util.Util;

import app.video.player.MediaPlayerController;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * 播放器控制列入口 View。
 * @note 透過 `callback` 將操作委派給外部 (PlayContentFragment)。
 */
public class PlayContentControlView extends FrameLayout implements View.OnFocusChangeListener {
    /**
     * Set once by the constructor. Every other method dereferences it without a null check.
     */
    public PlayContentControlsBinding binding = null;
    /**
     * Holds the controller given to setPlayer. activePlayer is set to the same instance there, and
     * activePlayer is the one that progress, navigation and play/pause read.
     */
    public PlayerController player = null;
    public PlayerController activePlayer = null;
    public Callback callback = null;
    /**
     * 1 means the seek bar row and 0 means the action row. The default of 1 makes the first
     * setSelected(true) focus the bar. Only 0 and 1 are written, and setSelected ignores any other
     * value.
     */
    public int focusTarget = 1;
    /**
     * When true, previous and next step through the TV schedule instead of the player's item list.
     * This also changes how updateNavigationState decides whether those buttons are visible.
     */
    public boolean customNavigation = false;
    /**
     * PlayerController calls refreshProgress on this bridge, and that call ends here.
     * Util.getStringForTime formats milliseconds with hours only when they are nonzero. For
     * example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public PlayerController.ControlView listener = new ControlBridge(this) {
        @Override
        public final void onProgressChanged() {
            // All three values come from activePlayer, so setPlayer must have run before the first
            // refresh.
            long duration = PlayContentControlView.this.activePlayer.getDuration();
            long bufferedPosition = PlayContentControlView.this.activePlayer.getBufferedPosition();
            long currentPosition = PlayContentControlView.this.activePlayer.getCurrentPosition();
            PlayContentBarView playContentBarView = PlayContentControlView.this.binding.playContentBarView;
            // Only the duration string is written to timeText. The current and buffered positions
            // reach the user only through the seek bar.
            String strB = Util.getStringForTime(playContentBarView.timeBuilder, playContentBarView.timeFormatter, duration);
            ((DynamicSeekBarView) playContentBarView.binding.seekBar).updateProgress(currentPosition, bufferedPosition, duration);
            playContentBarView.binding.timeText.setText(strB);
        }
    };
    public PlayContentBarView.BarListener barListener = new PlayContentControlViewListener(this) {
        @Override
        public final void onFocusDown() {
            PlayContentActionView playContentActionView = PlayContentControlView.this.binding.playContentActionView;
            // This is a 0/1 flag, not a count. It is 1 when the action row has at least one
            // visible item.
            int visibleSize = playContentActionView.visibleIndices.isEmpty() ? 0 : 1;
            if (visibleSize != 0) {
                playContentActionView.requestFocus();
            }
            // With a visible action item, focus moves down into that row and focusTarget records
            // it. With none, the fragment's onBackRequested is asked instead, so moving down
            // leaves the controls. When there is no callback, nothing happens at all.
            if (visibleSize != 0) {
                PlayContentControlView.this.focusTarget = 0;
            } else {
                Callback callback = PlayContentControlView.this.callback;
                if (callback != null) {
                    ((FragmentActionCallback) callback).onBackRequested();
                }
            }
        }

        @Override
        public final void onItemClicked(int i) {
            // Bar codes go to the same static dispatcher that handles every other button code.
            PlayContentControlView.handleItemClick(PlayContentControlView.this, i);
        }
    };
    /**
     * The layout is inflated with no parent and then checked view by view. Before each lookup, id
     * is set to the view being looked up. When a lookup returns null, the code falls through with
     * id naming that view, so the exception reports the first missing ID. For example, if llHeader
     * is absent, the message ends with the resource name of R.id.llHeader.
     */
    public PlayContentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_play_content_controls, null, false);
        int id = R.id.llControlsCard;
        if ((LinearLayout) ViewUtils.findChildViewById(root, R.id.llControlsCard) != null) {
            id = R.id.llHeader;
            if ((LinearLayout) ViewUtils.findChildViewById(root, R.id.llHeader) != null) {
                id = R.id.playContentActionView;
                PlayContentActionView actionView = (PlayContentActionView) ViewUtils.findChildViewById(root, R.id.playContentActionView);
                if (actionView != null) {
                    id = R.id.playContentBarView;
                    PlayContentBarView barView = (PlayContentBarView) ViewUtils.findChildViewById(root, R.id.playContentBarView);
                    if (barView != null) {
                        id = R.id.tvEpisodeName;
                        TextView epName = (TextView) ViewUtils.findChildViewById(root, R.id.tvEpisodeName);
                        if (epName != null) {
                            id = R.id.tvSubTitle1;
                            TextView sub1 = (TextView) ViewUtils.findChildViewById(root, R.id.tvSubTitle1);
                            if (sub1 != null) {
                                id = R.id.tvSubTitle2;
                                TextView sub2 = (TextView) ViewUtils.findChildViewById(root, R.id.tvSubTitle2);
                                if (sub2 != null) {
                                    // The inflated root is cast to LinearLayout, so the layout's
                                    // root element must be one.
                                    LinearLayout layout = (LinearLayout) root;
                                    binding = new PlayContentControlsBinding(layout, actionView, barView, epName, sub1, sub2);
                                    // Because the layout was inflated with a null parent, addView
                                    // gives it FrameLayout default parameters, which fill this
                                    // view in both directions.
                                    addView(layout);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when one of the lookups above returned null.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }
    /**
     * Dispatches a button code. The codes are: 1 restarts the current item, 4 opens an audio track
     * dialog, 5 opens a speed dialog, 6 toggles like, 7 adds to a list, 8 skips the opening and 9
     * shows the close view. Codes 2, 3 and 10 mean previous, next and play/pause. With a null
     * callback the first block is skipped entirely. In that case only 2, 3 and 10 can still act,
     * through activePlayer when customNavigation is false.
     */
    public static void handleItemClick(PlayContentControlView playContentControlView, int i) {
        if (playContentControlView.callback != null) {
            FragmentActionCallback fragmentActionCallback = (FragmentActionCallback) playContentControlView.callback;
            AppLog.log("播放器 onItemClicked：" + i);
            if (i != 1) {
                // This holds the speed option index that matches the current speed. -1 means no
                // option matched.
                int i3 = -1;
                switch (i) {
                    case 4:
                        PlayContentFragment playContentFragment = fragmentActionCallback.fragment;
                        List<TrackNameHolder.TrackEntry> audioTrackList = playContentFragment.viewModel.getAudioTracks();
                        // A null track list counts as empty, and the dialog then opens with no
                        // entries.
                        int size = audioTrackList != null ? audioTrackList.size() : 0;
                        ArrayList items = new ArrayList<>();
                        for (int i4 = 0; i4 < size; i4++) {
                            TrackNameHolder.TrackEntry trackEntry = audioTrackList.get(i4);
                            String label = trackEntry.label;
                            // "Audio1" and "Audio2", in any letter case, are swapped for localized
                            // strings. Any other label is shown as it is.
                            if (label.compareToIgnoreCase("Audio1") == 0) {
                                label = playContentFragment.getString(R.string.play_content_track_audio1);
                            } else if (label.compareToIgnoreCase("Audio2") == 0) {
                                label = playContentFragment.getString(R.string.play_content_track_audio2);
                            }
                            // Each entry's id is its position in audioTrackList as a string, such
                            // as "0" or "1". The same list is passed to PlaylistSelectListener.
                            // The selected flag mirrors whether the track is currently selected in
                            // its group.
                            items.add(new ChannelEntry("" + i4, label, trackEntry.trackGroup.isTrackSelected(trackEntry.trackIndex)));
                        }
                        // The fragment's player field holds the dialog that is open. It is
                        // dismissed before a new one is stored and shown, so the audio and speed
                        // dialogs never stack.
                        Dialog dialog = playContentFragment.player;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ((PlaylistDialog) (playContentFragment.player = new PlaylistDialog(playContentFragment.getActivity(), playContentFragment.getString(R.string.play_content_language_title), items, new PlaylistSelectListener(playContentFragment, audioTrackList)))).show();
                        return;
                    case 5:
                        PlayContentFragment playContentFragment2 = fragmentActionCallback.fragment;
                        PlayerController playerController = playContentFragment2.viewModel.player;
                        // Without a player, the speed is taken as 1.0.
                        float currentSpeed = playerController == null ? 1.0f : playerController.playbackSpeed;
                        ArrayList items2 = new ArrayList<>();
                        // The ids "0" to "5" follow a fixed order of labels. Which id counts as
                        // current depends on the index of the matching entry in speedOptions.
                        items2.add(new ChannelEntry("0", playContentFragment2.getString(R.string.play_content_speed_0_5), false));
                        items2.add(new ChannelEntry("1", playContentFragment2.getString(R.string.play_content_speed_0_75), false));
                        items2.add(new ChannelEntry("2", playContentFragment2.getString(R.string.play_content_speed_1), false));
                        items2.add(new ChannelEntry("3", playContentFragment2.getString(R.string.play_content_speed_1_25), false));
                        items2.add(new ChannelEntry("4", playContentFragment2.getString(R.string.play_content_speed_1_5), false));
                        items2.add(new ChannelEntry("5", playContentFragment2.getString(R.string.play_content_speed_2), false));
                        for (ValuePair record : playContentFragment2.speedOptions) {
                            // The match is exact float equality between the option scale and the
                            // player's playbackSpeed. If no option matches, i3 stays -1 and no
                            // entry is marked selected.
                            if (record.scale == currentSpeed) {
                                i3 = record.index;
                                break;
                            }
                        }
                        // Only the entry whose id equals i3 is marked selected. For example, if
                        // the option whose scale equals the current speed has index 2, entry "2"
                        // is marked. With i3 = -1, no entry matches.
                        Iterator it = items2.iterator();
                        while (it.hasNext()) {
                            ChannelEntry entry = (ChannelEntry) it.next();
                            if (entry.getId().compareToIgnoreCase("" + i3) == 0) {
                                entry.setSelected(true);
                            }
                        }
                        Dialog dialog2 = playContentFragment2.player;
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                        ((PlaylistDialog) (playContentFragment2.player = new PlaylistDialog(playContentFragment2.getActivity(), playContentFragment2.getString(R.string.play_content_speed_title), items2, new PlaybackSpeedSelectListener(playContentFragment2)))).show();
                        return;
                    case 6:
                        PlayContentFragment playContentFragment3 = fragmentActionCallback.fragment;
                        ProgramItem d = playContentFragment3.viewModel.episode.getValue();
                        if (d != null) {
                            // isLiked is the new state, the opposite of what the episode holds
                            // now.
                            boolean isLiked = !d.isLiked();
                            // The count moves by one in the new direction and never drops below
                            // zero. For example, unliking with 0 likes gives -1, which is clamped
                            // to 0.
                            int likes = d.getLikes();
                            if (isLiked) {
                                likes++;
                            } else {
                                likes--;
                            }
                            if (likes < 0) {
                                likes = 0;
                            }
                            // The favorite request goes to "Record/favorite" only for a logged-in
                            // user whose episode is not VOD-disabled. The local update below
                            // happens in every case.
                            if (LoginManager.getInstance().isLoggedIn() && !d.isVodDisabled()) {
                                PlayContentViewModel playContentViewModel = playContentFragment3.viewModel;
                                int id = d.getId();
                                playContentViewModel.runRequest(AppLog.buildRequestUrl(playContentViewModel.application, "Record/favorite", AppLog.favoriteParams(id, isLiked), true, id), new PlayContentCallback(playContentViewModel, 0));
                            }
                            // The episode and the like button change straight away. This code does
                            // not wait for the result of the request.
                            d.updateLikeState(isLiked, likes);
                            playContentFragment3.binding.controlBar.setLiked(isLiked);
                            return;
                        }
                        return;
                    case 7:
                        PlayContentFragment playContentFragment4 = fragmentActionCallback.fragment;
                        CurrentEpisode d2 = playContentFragment4.viewModel.currentEpisode.getValue();
                        if (d2 == null) {
                            return;
                        }
                        PlayContentViewModel playContentViewModel2 = playContentFragment4.viewModel;
                        ProgramItem d3 = playContentViewModel2.episode.getValue();
                        // In play mode 2 the answer comes from the current episode's vodDisabled
                        // flag. Otherwise it comes from the episode ProgramItem, and it is false
                        // when that item is absent.
                        boolean enabled = playContentViewModel2.playMode.getValue().intValue() == 2 ? !d2.vodDisabled : d3 != null ? !d3.isVodDisabled() : false;
                        if (enabled) {
                            int episodeId = d2.episodeId;
                            BaseActivity baseActivity = (BaseActivity) playContentFragment4.getActivity();
                            // handlePendingAction runs only when an activity exists and
                            // ensureLoggedIn returns false for the popular action built from the
                            // episode id. Otherwise nothing more happens here.
                            if (baseActivity != null && !baseActivity.ensureLoggedIn(Action.createPopularAction(Integer.toString(episodeId)))) {
                                AppLog.log("[加入清單]" + episodeId);
                                playContentFragment4.viewModel.handlePendingAction(episodeId);
                                return;
                            }
                            return;
                        }
                        return;
                    case 8:
                        PlayContentFragment playContentFragment5 = fragmentActionCallback.fragment;
                        PlayingItem d4 = playContentFragment5.viewModel.playingItem.getValue();
                        // There is no skip when no item is playing or the item has no mediaTag
                        // record.
                        EpisodeRecord episodeRecord = d4 != null ? d4.mediaTag : null;
                        if (episodeRecord != null) {
                            PlayContentViewModel playContentViewModel4 = playContentFragment5.viewModel;
                            // This seeks past the opening, to the record's opening length. Nothing
                            // happens without a playback state or record.
                            long startPositionMs = episodeRecord.getOpeningLengthMs();
                            playContentViewModel4.player.seekTo(startPositionMs);
                            return;
                        }
                        return;
                    case 9:
                        PlayContentFragment playContentFragment6 = fragmentActionCallback.fragment;
                        // The close view is shown and its close control made visible. The control
                        // bar's chat button is set to 8, which is View.GONE, and focus then moves
                        // to the close view.
                        playContentFragment6.binding.closeView.setVisibility(View.VISIBLE);
                        playContentFragment6.binding.closeView.setCloseVisibility(0);
                        playContentFragment6.binding.controlBar.setOpenChatVisibility(8);
                        playContentFragment6.binding.closeView.requestFocus();
                        return;
                    // Codes 2, 3 and 10 are handled after this switch. Every other code with no case
                    // of its own returns here while a callback is set.
                    case 2:
                    case 3:
                    case 10:
                        break;
                    default:
                        return;
                }
            } else {
                // Code 1 restarts what is playing, and the way it does so depends on playMode.
                // Modes 1 and 2 replay the current index. Mode 4 replays it from position 0 for a
                // selected program that is not current. Mode 3, any other mode and a missing
                // playing item do nothing.
                PlayContentViewModel chatCategoriesViewModel = fragmentActionCallback.fragment.viewModel;
                PlayingItem d5 = chatCategoriesViewModel.playingItem.getValue();
                if (d5 != null) {
                    EpisodeRecord episodeRecord2 = d5.mediaTag;
                    switch (chatCategoriesViewModel.playMode.getValue().intValue()) {
                        case 1:
                        case 2:
                            // Only a positive episode id leads to a restart. An id of 0 or below
                            // returns without replaying.
                            int id3 = episodeRecord2.getEpisodeId();
                            if (id3 > 0) {
                                // The stored ratio for this episode is zeroed before playItemAt
                                // reloads the same index.
                                chatCategoriesViewModel.playtimeRatios.put(id3, 0.0f);
                                PlayerController playerController2 = chatCategoriesViewModel.player;
                                if (playerController2 != null) {
                                    playerController2.playItemAt(playerController2.currentIndex);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 3:
                        default:
                            return;
                        case 4:
                            ProgramSelection d6 = chatCategoriesViewModel.programSelection.getValue();
                            LookbackItem g = d6 != null ? d6.program : null;
                            // Nothing happens when no program is selected or when isCurrentProgram
                            // accepts the selected one.
                            if (g == null || chatCategoriesViewModel.isCurrentProgram(g)) {
                                return;
                            }
                            PlayerController playerController3 = chatCategoriesViewModel.player;
                            MediaItem mediaItem = (playerController3 != null ? playerController3.getItem(playerController3.currentIndex) : null);
                            if (mediaItem != null) {
                                // If the current item's tag is an EpisodeRecord, its
                                // startPositionMs is set to 0 before the same index is reloaded.
                                // Any other tag is left as it is.
                                Object tag = mediaItem.localConfiguration.tag;
                                if (tag instanceof EpisodeRecord) {
                                    EpisodeRecord record2 = (EpisodeRecord) tag;
                                    record2.putValue("startPositionMs", 0L);
                                }
                            }
                            PlayerController playerController4 = chatCategoriesViewModel.player;
                            if (playerController4 != null) {
                                playerController4.playItemAt(playerController4.currentIndex);
                                return;
                            }
                            return;
                    }
                }
                return;
            }
        }
        // 2: 上一個
        if (i == 2) {
            // With custom navigation, the schedule's previous program is started, relative to the
            // selected program. This happens only when the play request type is 4, a selected
            // program exists and is not current, the schedule is loaded and it has a previous
            // program. Every other case is a silent return.
            if (playContentControlView.customNavigation) {
                Callback callback = playContentControlView.callback;
                if (callback != null) {
                    FragmentActionCallback fragmentActionCallback2 = (FragmentActionCallback) callback;
                    PlayRequest d7 = fragmentActionCallback2.fragment.viewModel.playRequest.getValue();
                    // A missing play request counts as type 0, so no step is taken.
                    if ((d7 != null ? d7.type : 0) == 4) {
                        ProgramSelection d8 = fragmentActionCallback2.fragment.viewModel.programSelection.getValue();
                        LookbackItem g2 = d8 != null ? d8.program : null;
                        if (g2 == null || fragmentActionCallback2.fragment.viewModel.isCurrentProgram(g2)) {
                            return;
                        }
                        TvSchedule d9 = fragmentActionCallback2.fragment.viewModel.tvSchedule.getValue();
                        if (d9 != null) {
                            LookbackItem prevProgram = d9.getPreviousProgram(g2);
                            if (prevProgram != null) {
                                fragmentActionCallback2.fragment.viewModel.startProgram(prevProgram);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // ExoPlayer's seekToPrevious goes to the previous item only near the start of the
            // current one. Later in the item, it seeks back to the item's start instead.
            PlayerController playerController5 = playContentControlView.activePlayer;
            if (playerController5.isExoPlayerActive()) {
                playerController5.exoPlayer.seekToPrevious();
                return;
            } else {
                if (playerController5.isLocalPlayerActive()) {
                    Objects.requireNonNull(playerController5.localPlayer);
                    return;
                }
                return;
            }
        }
        // 3: 下一個
        if (i == 3) {
            // This mirrors the previous-program path above, using getNextProgram and the same
            // guards.
            if (playContentControlView.customNavigation) {
                Callback callback2 = playContentControlView.callback;
                if (callback2 != null) {
                    FragmentActionCallback fragmentActionCallback3 = (FragmentActionCallback) callback2;
                    PlayRequest d10 = fragmentActionCallback3.fragment.viewModel.playRequest.getValue();
                    if ((d10 != null ? d10.type : 0) == 4) {
                        ProgramSelection d11 = fragmentActionCallback3.fragment.viewModel.programSelection.getValue();
                        LookbackItem g3 = d11 != null ? d11.program : null;
                        if (g3 == null || fragmentActionCallback3.fragment.viewModel.isCurrentProgram(g3)) {
                            return;
                        }
                        TvSchedule d12 = fragmentActionCallback3.fragment.viewModel.tvSchedule.getValue();
                        if (d12 != null) {
                            LookbackItem nextProgram = d12.getNextProgram(g3);
                            if (nextProgram != null) {
                                fragmentActionCallback3.fragment.viewModel.startProgram(nextProgram);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // In the non-custom case, ExoPlayer's own playlist decides what next means.
            PlayerController playerController6 = playContentControlView.activePlayer;
            if (playerController6.isExoPlayerActive()) {
                playerController6.exoPlayer.seekToNext();
                return;
            } else {
                if (playerController6.isLocalPlayerActive()) {
                    Objects.requireNonNull(playerController6.localPlayer);
                    return;
                }
                return;
            }
        }
        // 10: 播放 / 暫停
        if (i == 10) {
            // Code 10 toggles playback on whichever engine isExoPlayerActive or
            // isLocalPlayerActive reports. When neither is active, nothing happens.
            PlayerController playerController7 = playContentControlView.activePlayer;
            if (playerController7.isExoPlayerActive()) {
                int playbackState = playerController7.exoPlayer.getPlaybackState();
                // ExoPlayer state 1 is STATE_IDLE and 4 is STATE_ENDED. Only a player that is
                // neither and already wants to play is paused. Every other state goes through
                // play(), so a finished or idle player restarts instead of toggling.
                if (playbackState != 1 && playbackState != 4 && playerController7.exoPlayer.getPlayWhenReady()) {
                    playerController7.pause();
                    return;
                } else {
                    playerController7.play();
                    return;
                }
            }
            if (playerController7.isLocalPlayerActive()) {
                // The local player is paused when isPlayable returns true and started otherwise.
                MediaPlayerController mediaPlayerController = playerController7.localPlayer;
                if (mediaPlayerController.isPlayable()) {
                    mediaPlayerController.pause();
                    return;
                } else {
                    mediaPlayerController.start();
                    return;
                }
            }
        }
    }
    /**
     * Shows or hides the previous (2) and next (3) buttons, then recomputes the visible set. In
     * custom mode the tests repeat the guards that handleItemClick checks for codes 2 and 3.
     * Otherwise they depend on activePlayer's index and item count. For example, with 3 items,
     * index 0 hides previous and shows next, and index 2 shows previous and hides next. A single
     * item hides both.
     */
    public final void updateNavigationState() {
        boolean hasNext = true;
        boolean customNavigation = this.customNavigation;
        boolean hasPrevious;
        // 2: 上一個, 3: 下一個
        if (customNavigation) {
            PlayContentActionView playContentActionView = this.binding.playContentActionView;
            // The callback is cast without a null check, so in custom mode setCallback must
            // already have supplied a FragmentActionCallback.
            FragmentActionCallback fragmentActionCallback = (FragmentActionCallback) this.callback;
            PlayRequest d = fragmentActionCallback.fragment.viewModel.playRequest.getValue();
            int playModeFromRequest = d != null ? d.type : 0;
            hasPrevious = false;
            if (playModeFromRequest == 4) {
                ProgramSelection d2 = fragmentActionCallback.fragment.viewModel.programSelection.getValue();
                LookbackItem g = d2 != null ? d2.program : null;
                hasPrevious = false;
                if (g != null) {
                    hasPrevious = false;
                    if (!fragmentActionCallback.fragment.viewModel.isCurrentProgram(g)) {
                        TvSchedule d3 = fragmentActionCallback.fragment.viewModel.tvSchedule.getValue();
                        hasPrevious = d3 != null && d3.getPreviousProgram(g) != null;
                    }
                }
            }
            playContentActionView.setItemVisible(2, hasPrevious);
            PlayContentActionView playContentActionView2 = this.binding.playContentActionView;
            FragmentActionCallback fragmentActionCallback2 = (FragmentActionCallback) this.callback;
            PlayRequest d4 = fragmentActionCallback2.fragment.viewModel.playRequest.getValue();
            int i = d4 != null ? d4.type : 0;
            boolean hasNextProgram = false;
            if (i == 4) {
                ProgramSelection d5 = fragmentActionCallback2.fragment.viewModel.programSelection.getValue();
                LookbackItem g2 = d5 != null ? d5.program : null;
                if (g2 != null) {
                    if (!fragmentActionCallback2.fragment.viewModel.isCurrentProgram(g2)) {
                        TvSchedule d6 = fragmentActionCallback2.fragment.viewModel.tvSchedule.getValue();
                        boolean z2 = false;
                        if (d6 != null) {
                            z2 = d6.getNextProgram(g2) != null;
                        }
                        hasNextProgram = z2;
                    }
                }
            }
            playContentActionView2.setItemVisible(3, hasNextProgram);
        } else {
            PlayContentActionView playContentActionView3 = this.binding.playContentActionView;
            int i2 = this.activePlayer.currentIndex;
            // Previous is shown only when the index is above 0 and still inside the list. An index
            // of -1 or an empty list hides it.
            if (i2 > 0 && i2 < this.activePlayer.items.size()) {
                hasPrevious = true;
            } else {
                if (this.activePlayer.isLocalPlayerActive()) {
                    Objects.requireNonNull(this.activePlayer.localPlayer);
                }
                hasPrevious = false;
            }
            playContentActionView3.setItemVisible(2, hasPrevious);
            PlayContentActionView playContentActionView4 = this.binding.playContentActionView;
            int i3 = this.activePlayer.currentIndex;
            // Next is hidden when the index is negative or on the last item. For example, with 3
            // items it is hidden at index 2, because size - 1 is 2.
            if (i3 < 0 || i3 >= this.activePlayer.items.size() - 1) {
                if (this.activePlayer.isLocalPlayerActive()) {
                    Objects.requireNonNull(this.activePlayer.localPlayer);
                }
                hasNext = false;
            }
            playContentActionView4.setItemVisible(3, hasNext);
        }
        // The refresh runs once, after both visibilities are set. onFocusDown and setSelected read
        // the visibleIndices it rebuilds.
        this.binding.playContentActionView.refreshVisibleIndices();
    }
    /**
     * The bridge is attached before activePlayer is set, so activePlayer is only assigned once
     * attachControlBridge has returned.
     */
    public void setPlayer(PlayerController playerController) {
        this.player = playerController;
        playerController.controlBridge = this.listener;
        playerController.attachControlBridge();
        this.activePlayer = playerController;
    }
    /**
     * setButtonVisible does not refresh on its own. Callers batch visibility changes and then call
     * this once.
     */
    public final void applyButtons() {
        this.binding.playContentActionView.refreshVisibleIndices();
    }
    public final void setButtonVisible(int i, boolean z) {
        this.binding.playContentActionView.setItemVisible(i, z);
    }
    /**
     * A liked item shows the minus icon with its matching label, and an unliked item shows the
     * like icon and label. Without a context, nothing changes.
     */
    public final void setLiked(boolean z) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        PlayContentActionView playContentActionView;
        int i;
        int i2;
        if (z) {
            playContentActionView = this.binding.playContentActionView;
            i = R.drawable.size_20_name_minus_state_selector;
            i2 = R.string.play_content_act_like_minus;
        } else {
            playContentActionView = this.binding.playContentActionView;
            i = R.drawable.size_20_name_like_state_selector;
            i2 = R.string.play_content_act_like;
        }
        playContentActionView.setLikeData(i, context.getString(i2));
    }
    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            if (view instanceof PlayContentBarView) {
                this.focusTarget = 1;
            } else if (view instanceof PlayContentActionView) {
                this.focusTarget = 0;
            }
        }
        view.setSelected(z);
    }
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    public void setCustomNavigation(boolean customNavigation) {
        this.customNavigation = customNavigation;
    }
    public void setOpenChatVisibility(int visibility) {
        this.binding.playContentBarView.setOpenChatVisibility(visibility);
    }
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            int i = this.focusTarget;
            if (i == 1) {
                this.binding.playContentBarView.focusBar(false);
            } else if (i == 0) {
                PlayContentActionView playContentActionView = this.binding.playContentActionView;
                if (!playContentActionView.visibleIndices.isEmpty()) {
                    playContentActionView.requestFocus();
                }
            }
        }
    }
    public void setSkipVisibility(int visibility) {
        this.binding.playContentBarView.setSkipVisibility(visibility);
    }
    public void setTimebarStyle(int style) {
        this.binding.playContentBarView.setTimebarStyle(style);
    }
    /**
     * It declares no methods of its own. Handlers cast it to FragmentActionCallback, so that is
     * the implementation this view expects.
     */
    public interface Callback extends FocusSiblingListener {
    }
    /** Clears the seek bar and the time texts, e.g. when another program starts. */
    public final void resetProgress() {
        // pendingPosition is set to -1 and both progress values are set to 0. Both time texts show
        // Util's format of 0 ms, which is "00:00".
        PlayContentBarView bar = this.binding.playContentBarView;
        DynamicSeekBarView seekBar = (DynamicSeekBarView) bar.binding.dynamicSeekBarView;
        seekBar.pendingPosition = -1;
        ((android.widget.SeekBar) seekBar.binding.progressBar).setProgress(0);
        ((android.widget.SeekBar) seekBar.binding.progressBar).setSecondaryProgress(0);
        String zero = Util.getStringForTime(bar.timeBuilder, bar.timeFormatter, 0);
        ((TextView) bar.binding.tvPosition).setText(zero);
        ((TextView) bar.binding.tvDuration).setText(zero);
    }

    /** The player's control bridge: PlayerController refreshes this view's progress and buttons through it. */
    public static class ControlBridge implements PlayerController.ControlView {
        /**
         * The back-reference lets subclasses reach the view.
         */
        public final PlayContentControlView view;

        public ControlBridge(PlayContentControlView view) {
            this.view = view;
        }

        /**
         * The base class does nothing here. The anonymous listener field supplies the real body.
         */
        public void onProgressChanged() {
        }

        /**
         * This is the entry point PlayerController uses. It only forwards, so overriding
         * onProgressChanged is enough.
         */
        public final void refreshProgress() {
            onProgressChanged();
        }
    }

    /** The bar's listener: Up from the bar and the bar's button codes come back to this view. */
    public static class PlayContentControlViewListener implements PlayContentBarView.BarListener {
        /**
         * The back-reference lets subclasses reach the control view, as barListener does through
         * the enclosing instance.
         */
        public final PlayContentControlView controlView;

        public PlayContentControlViewListener(PlayContentControlView controlView) {
            this.controlView = controlView;
        }

        /** Moves focus from the bar to the action row. */
        public void onFocusDown() {
        }

        /**
         * The base class does nothing here. barListener overrides it to forward codes to
         * handleItemClick.
         */
        public void onItemClicked(int code) {
        }

        /**
         * Both up-movement entry points end in the same onFocusDown, so its override decides what
         * up does.
         */
        public final void onMoveUp() {
            onFocusDown();
        }

        public final void moveFocusUp() {
            onFocusDown();
        }

        /**
         * Codes pass through unchanged, so the bar uses the same numbering that handleItemClick
         * switches on.
         */
        public final void onAction(int code) {
            onItemClicked(code);
        }
    }
}
