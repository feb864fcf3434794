/*
 * Runs the playback screen: a player surface, a control bar, a live chat room and a child-fragment
 * area for sub-menus, all looked up and bound once in onCreateView. onCreateView also attaches an
 * activity-scoped PlayContentViewModel, observes its LiveData through numbered handler objects
 * and, on a fresh creation only, starts playback from the fragment arguments. contentState (1 for
 * the control bar, 2 for the sub-menu) decides where focus goes: showControlView, showSubContent
 * and hideControls switch between the two, and sub-fragments write the same field back through
 * SubFragmentListener. A main-thread task hides the controls 3 seconds after resetHideTimer, and
 * cancelHideTimer stops it. onPause and onResume pause the player and later resume it only if it
 * had been playing.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import android.app.ProgressDialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.util.ViewUtils;
import androidx.lifecycle.ViewModelProvider;

import binding.PlayContentBinding;
import app.dialog.ConfirmDialog;
import app.common.AppLog;
import app.model.EpisodeRecord;
import app.model.LookbackItem;
import app.model.Playlist;
import app.model.Playlist2;
import app.model.TvSchedule;
import state.PlayingItem;
import state.ProgramSelection;
import app.playcontent.listener.PlayContentEventHandler;
import app.playcontent.listener.PlayContentStateHandler;
import app.playcontent.listener.SurfaceCallbackForwarder;
import app.playcontent.listener.ValuePair;
import app.player2.PlayerController;
import app.dialog.PlaylistDialog;
import app.schedule.view.ProgramScheduleKeyListener;

import com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveChatRoomView;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.tvlivecontent.TVLiveContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.videocontent.VideoContentFragment;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

/** 播放畫面*/
public class PlayContentFragment
        extends Fragment implements View.OnFocusChangeListener {

    public static final int DEFAULT_POSITION = 0;

    // 播放速度選項: key 與速度倍率
    public ArrayList<ValuePair> speedOptions = new ArrayList<>();

    // Binding 類別，用來操作控制view
    public PlayContentBinding binding = null;
    public ProgramScheduleKeyListener playerController = null;
    // 播放影像的畫面主要功能 ViewModel
    public PlayContentViewModel viewModel = null;

    public PlaylistDialog player = null;
    // 進度視窗
    public ProgressDialog progressDialog = null;
    public ConfirmDialog currentPlayItem = null;
    public ConfirmDialog pendingPlayItem = null;

    // 子 fragment
    public Fragment subFragment = null;

    // 狀態為 1 為操作畫面, 2 為子畫面; 預設為 1
    public int contentState = 1;

    // 判斷前是否播放中
    public boolean wasPlaying = false;

    // 控制 surface view 的callback物件
    public SurfaceHolder.Callback surfaceCallback = null;

    public int selectedIndex = 0;

    /**
     * Tied to the main looper, so hideControlsTask always runs on the UI thread, whichever thread
     * posted it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted by resetHideTimer with a 3000 ms delay and removed by cancelHideTimer and
     * hideControls. When it fires, the controls are hidden through hideControls, using the rules
     * of the current contentState.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public final void run() {
            hideControls();
            mainHandler.removeCallbacks(this);
        }
    };

    /**
     * 控制列事件
     */
    public FragmentActionCallback controlViewListener
            = new FragmentActionCallback(this) {
        // 聊天室顯示中時將焦點移至聊天室
        public final boolean focusChatRoom() {
            // Focus moves only when the chat room is visible. The boolean is what onMoveRight
            // hands back to the control view.
            if (binding.networkLiveChatRoomView.getVisibility() == View.VISIBLE) {
                binding.networkLiveChatRoomView.requestFocus();
                return true;
            }
            return false;
        }

        // Left empty, so onBackRequested from the control view has no effect in this fragment.
        @Override
        public final void onControlEvent() {}

        // Every downward move from the control bar (onMoveDown, moveFocusDown, onFocusDown) ends
        // here and tries to hand focus to the sub-menu.
        @Override
        public final void onShowSubContent() {
            showSubContent();
        }
    };

    /**
     * PlayContentSubFragment casts its listener to this class to reach this fragment's binding,
     * contentState and resetHideTimer.
     */
    public SubFragmentListener subFragmentListener = new SubFragmentListener(this);

    /**
     * 聊天室事件
     */
    public NetworkLiveChatRoomView.ChatRoomListener chatRoomListener
            = new ChatListener(this) {
    };

    // 重新計時隱藏控制列
    public static void resetHideTimer(PlayContentFragment fragment) {
        // Removing first leaves at most one pending hide. For example, calls at 0 s and 2 s hide
        // the controls at 5 s, not at 3 s.
        fragment.mainHandler.removeCallbacks(fragment.hideControlsTask);
        fragment.mainHandler.postDelayed(fragment.hideControlsTask, 3000L);
        // The ViewModel's idle timer is restarted together with the hide timer.
        fragment.viewModel.startIdleTimer();
    }


    // 取消隱藏計時
    public static void cancelHideTimer(PlayContentFragment fragment) {
        // The controls are shown again before both timers are stopped, so they stay up with
        // nothing scheduled to hide them. The idle check is stopped by removing idleChecker
        // straight from the ViewModel's messageHandler.
        fragment.restoreControls();
        fragment.mainHandler.removeCallbacks(fragment.hideControlsTask);
        PlayContentViewModel viewModel = fragment.viewModel;
        viewModel.messageHandler.removeCallbacks(viewModel.idleChecker);
    }

    // 離開畫面時記錄播放狀態並暫停
    @Override
    public final void onPause() {
        super.onPause();
        PlayerController videoPlayer = viewModel.player;
        // Captured before pausing. A null player counts as not playing, so onResume will not start
        // anything.
        wasPlaying = videoPlayer != null ? videoPlayer.isPlaying() : false;
        PlayerController currentPlayer = viewModel.player;
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    // 回到畫面時若先前播放中則繼續播放
    @Override
    public final void onResume() {
        super.onResume();
        // wasPlaying is never cleared here; it keeps the value from the last onPause until the
        // next one.
        if (wasPlaying) {
            PlayerController videoPlayer = viewModel.player;
            if (videoPlayer != null) {
                videoPlayer.play();
            }
        }
    }

    // 恢復畫面
    public final void restoreControls() {
        binding.rlController.setVisibility(View.VISIBLE);
        // The close button is revealed, and the control bar or sub-menu brought back through
        // showControlView, only while the chat room is showing.
        if (binding.networkLiveChatRoomView.getVisibility() == View.VISIBLE) {
            binding.networkLiveChatRoomView.setCloseVisibility(View.VISIBLE);
            showControlView();
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Copies focus into the view's selected state. onCreateView registers this listener on the
        // chat room.
        v.setSelected(hasFocus);
    }

    /** 隱藏設定畫面*/
    public final void hideControls() {
        // Drops any timed hide still pending, since this call does the hiding now.
        mainHandler.removeCallbacks(hideControlsTask);
        // In state 1 the whole controller layout disappears at once.
        if (contentState == 1) {
            binding.rlController.setVisibility(View.GONE);
        } else if (contentState == 2) {
            // In state 2 the sub-menu selects row 0 with hideActionPanel true. About 100 ms later
            // its SelectItemTask shows and focuses the control bar, sets state 1 and hides
            // rlController, so in this state the hiding happens later rather than here.
            Fragment fragment = subFragment;
            if (fragment instanceof VideoContentFragment) {
                VideoContentFragment videoContentFragment = (VideoContentFragment) subFragment;
                videoContentFragment.selectFirstRow(true);

            } else if (fragment instanceof NetworkContentFragment) {
                NetworkContentFragment networkContentFragment = (NetworkContentFragment) subFragment;
                networkContentFragment.selectFirstRow(true);

            } else if (fragment instanceof NetworkLiveContentFragment) {
                NetworkLiveContentFragment networkLiveContentFragment = (NetworkLiveContentFragment) subFragment;
                networkLiveContentFragment.selectFirstRow(true);

            } else if (fragment instanceof TVLiveContentFragment) {
                TVLiveContentFragment tvLiveContentFragment = (TVLiveContentFragment) subFragment;
                tvLiveContentFragment.selectFirstRow(true);
            }
            // Set at once, before the delayed task sets it to 1 again.
            contentState = 1;
        }
        // The chat room's close button is hidden in both states.
        binding.networkLiveChatRoomView.setCloseVisibility(View.GONE);
    }

    /**
     * 帶開子畫面
     * @param fragment 子畫面
     */
    public final void showSubFragment(Fragment fragment) {
        // Stored before the transaction, and commit only schedules the replacement, so subFragment
        // can refer to a fragment that is not yet attached.
        subFragment = fragment;
        // The class name serves as the tag, and replace removes whatever fragment already sits in
        // rlSubContent.
        String tag = fragment.getClass().getName();
        FragmentManager fragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 替換畫面
        transaction.replace(R.id.rlSubContent, fragment, tag);
        // 提交變動
        transaction.commit();
    }

    /**
     * 子畫面回呼, 持有父畫面
     */
    public final class SubFragmentListener implements PlayContentSubFragment.Listener {
        public final PlayContentFragment fragment;

        public SubFragmentListener(PlayContentFragment fragment) {
            this.fragment = fragment;
        }

    }

    /**
     * 顯示控制介面狀態
     */
    public final void showControlView() {
        // In sub-menu state, focus returns to the sub-menu instead of the control bar.
        if(contentState == 2){
            showSubContent();
            return;
        }
        binding.playContentControlView.setVisibility(View.VISIBLE);
        binding.playContentControlView.requestFocus();
        contentState = 1;
    }

    /**
     * 隱藏聊天室並依播放模式設定開啟聊天按鈕
     */
    public final void updateControlVisibility() {
        // The chat room is hidden in every play mode, but the open-chat button shows only in mode
        // 3; for example, mode 2 hides it.
        binding.networkLiveChatRoomView.setVisibility(View.GONE);
        binding.playContentControlView.setOpenChatVisibility(
                viewModel.playMode.getValue().intValue() == 3 ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        AppLog.debug("onCreateView " + getClass().getSimpleName());
        View root = inflater.inflate(R.layout.fragment_play_content, container, false);
        // 逐一取得必要的子 view, 缺少時丟出例外
        int missingId = R.id.flContentFrame;
        // missingId is set to each id just before that id is looked up. If any lookup returns
        // null, the nested ifs fall through to the throw at the end, which names that id.
        FrameLayout flContentFrame = (FrameLayout) ViewUtils.findChildViewById(root, R.id.flContentFrame);
        if (flContentFrame != null) {
            missingId = R.id.ivMask;
            ImageView ivMask = (ImageView) ViewUtils.findChildViewById(root, R.id.ivMask);
            if (ivMask != null) {
                missingId = R.id.networkLiveChatRoomView;
                NetworkLiveChatRoomView networkLiveChatRoomView = (NetworkLiveChatRoomView) ViewUtils.findChildViewById(root,
                        R.id.networkLiveChatRoomView);
                if (networkLiveChatRoomView != null) {
                    missingId = R.id.playContentControlView;
                    PlayContentControlView playContentControlView = (PlayContentControlView) ViewUtils.findChildViewById(root,
                            R.id.playContentControlView);
                    if (playContentControlView != null) {
                        missingId = R.id.playerSurfaceView;
                        SurfaceView playerSurfaceView = (SurfaceView) ViewUtils.findChildViewById(root, R.id.playerSurfaceView);
                        if (playerSurfaceView != null) {
                            missingId = R.id.progressBar;
                            ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(root, R.id.progressBar);
                            if (progressBar != null) {
                                missingId = R.id.rlController;
                                RelativeLayout rlController = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlController);
                                if (rlController != null) {
                                    missingId = R.id.rlSubContent;
                                    // rlSubContent is only checked for presence; it is not put in
                                    // the binding and is reached by id in showSubFragment.
                                    if (ViewUtils.findChildViewById(root, R.id.rlSubContent) != null) {
                                        // root is cast to RelativeLayout, so the layout's root
                                        // view must be one.
                                        binding = new PlayContentBinding((RelativeLayout) root, flContentFrame,
                                                ivMask, networkLiveChatRoomView, playContentControlView,
                                                playerSurfaceView, progressBar, rlController);
                                        // Cleared first so a recreated view does not add a second
                                        // set. Keys 0 to 5 map to rates 0.5x, 0.75x, 1.0x, 1.25x,
                                        // 1.5x and 2.0x, with key 2 as normal speed.
                                        speedOptions.clear();
                                        speedOptions.add(new ValuePair(0, 0.5f));
                                        speedOptions.add(new ValuePair(1, 0.75f));
                                        speedOptions.add(new ValuePair(2, 1.0f));
                                        speedOptions.add(new ValuePair(3, 1.25f));
                                        speedOptions.add(new ValuePair(4, 1.5f));
                                        speedOptions.add(new ValuePair(5, 2.0f));
                                        // Surface lifecycle events go to a
                                        // SurfaceCallbackForwarder that is given this fragment.
                                        binding.playerSurfaceView.getHolder()
                                                .addCallback(new SurfaceCallbackForwarder(this));
                                        binding.networkLiveChatRoomView.setListener(chatRoomListener);
                                        binding.networkLiveChatRoomView.setOnFocusChangeListener(this);
                                        // Scoped to the activity, so the same
                                        // PlayContentViewModel, and the player it holds, outlives
                                        // this fragment's view and is returned to anything in that
                                        // activity asking for it.
                                        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
                                                .get(PlayContentViewModel.class);
                                        // Each LiveData gets a handler built with this fragment
                                        // and an int code. PlayContentStateHandler uses codes 0 to
                                        // 8 and PlayContentEventHandler codes 0 to 7, and all
                                        // observe on the view lifecycle owner, so LiveData drops
                                        // them when the view is destroyed.
                                        viewModel.errorMessage.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 0));
                                        viewModel.toastMessage.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 4));
                                        viewModel.loadingState.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 4));
                                        viewModel.playRequest.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 5));
                                        viewModel.playMode.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 5));
                                        viewModel.currentEpisode.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 6));
                                        viewModel.playlistReady.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 6));
                                        viewModel.idleTimeout.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 7));
                                        viewModel.playerReady.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 7));
                                        viewModel.playbackError.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 8));
                                        viewModel.playingItem.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 0));
                                        viewModel.episode.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 1));
                                        viewModel.channelDetail.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 1));
                                        viewModel.programSelection.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 2));
                                        viewModel.pushEvent.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 2));
                                        viewModel.progress.observe(getViewLifecycleOwner(), new PlayContentStateHandler(this, 3));
                                        viewModel.chatMessages.observe(getViewLifecycleOwner(), new PlayContentEventHandler(this, 3));

                                        // The ViewModel itself observes the view's lifecycle, so
                                        // it receives this view's lifecycle events.
                                        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
                                        // Arguments are read and playback requested only on a
                                        // fresh creation. After a state restore, neither happens
                                        // again.
                                        if (savedInstanceState == null) {
                                            BaseBundle bundle = getArguments();
                                            // Defaults when there are no arguments: all ids and
                                            // the play index are 0, there is no schedule or
                                            // episode list, and the title is null.
                                            int keyAction = 0;
                                            int episodeID = 0;
                                            int playlistType = 0;
                                            int playlistID = 0;
                                            int channelID = 0;
                                            int programChannel = 0;
                                            int playIndex = 0;
                                            String googlePlaylistName = null;
                                            Playlist episodes = null;
                                            TvSchedule allSchedule = null;
                                            LookbackItem schedule = null;

                                            if (bundle != null) {
                                                keyAction = bundle.getInt("BUNDLE_KEY_ACTION", 0);
                                                episodeID = bundle.getInt("BUNDLE_KEY_EPISODE_ID", 0);
                                                playlistType = bundle.getInt("BUNDLE_KEY_PLAYLIST_TYPE", 0);
                                                playlistID = bundle.getInt("BUNDLE_KEY_PLAYLIST_ID", 0);
                                                channelID = bundle.getInt("BUNDLE_KEY_CHANNEL_ID", 0);
                                                programChannel = bundle.getInt("BUNDLE_KEY_PROGRAM_CHANNEL", 0);
                                                // With arguments present, the title defaults to an
                                                // empty string instead of null.
                                                googlePlaylistName = bundle.getString("BUNDLE_KEY_GA_PLAYLISTNAME", "");
                                                String s = bundle.getString("BUNDLE_KEY_PROGRAM_SCHEDULE", "");
                                                // An empty schedule string gives null rather than
                                                // being parsed. The episode list, by contrast, is
                                                // built even from an empty string.
                                                schedule = TextUtils.isEmpty(s) ? null : new LookbackItem(s);
                                                s = bundle.getString("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE", "");
                                                allSchedule = TextUtils.isEmpty(s) ? null : new TvSchedule(s);
                                                episodes = new Playlist(bundle.getString("BUNDLE_KEY_EPISODE_LIST", ""));
                                                playIndex = bundle.getInt("BUNDLE_KEY_PLAY_IDX", 0);
                                            }
                                            // reset is called on the shared ViewModel before play,
                                            // on every fresh creation of this view.
                                            this.viewModel.reset();
                                            this.viewModel.play(keyAction, episodeID, playlistType, playlistID,
                                                    channelID, programChannel, schedule, allSchedule, episodes, playIndex);
                                            this.viewModel.currentTitle = googlePlaylistName;
                                        }
                                        return binding.root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed, and missingId holds the id of that view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void showSubContent() {
        // Does nothing until showSubFragment has set a sub-fragment.
        if (this.subFragment == null) return;
        // The chat room is hidden first, even if the sub-menu then declines focus.
        updateControlVisibility();
        // Stays false for any sub-fragment type not listed below.
        boolean handled = false;
        Fragment fragment = this.subFragment;
        if (fragment instanceof VideoContentFragment) {
            handled = ((VideoContentFragment) fragment).focusSubContent();
        } else if (fragment instanceof NetworkContentFragment) {
            handled = ((NetworkContentFragment) fragment).focusSubContent();
        } else if (fragment instanceof NetworkLiveContentFragment) {
            handled = ((NetworkLiveContentFragment) fragment).focusSubContent();
        } else if (fragment instanceof TVLiveContentFragment) {
            handled = ((TVLiveContentFragment) fragment).focusSubContent();
        }
        // Only when the sub-menu took focus. INVISIBLE keeps the control bar's layout space,
        // unlike GONE.
        if (handled) {
            binding.playContentControlView.setVisibility(View.INVISIBLE);
            contentState = 2;
        }
    }

    // 依播放模式更新控制列標題文字
    public final void updateTitles() {
        PlayingItem playbackState = viewModel.playingItem.getValue();
        EpisodeRecord currentEpisode = playbackState != null ? playbackState.mediaTag : null;
        // All three texts start empty, so a play mode other than 1 to 4 blanks them.
        String titleText = "";
        String subtitleText = "";
        String detailText = "";
        int playMode = viewModel.playMode.getValue().intValue();
        // Mode 1 takes the title from the episode name. The subtitle is the JSON playlistName when
        // that key exists and is not JSON null, else the program name; a null episode leaves all
        // three empty.
        if (playMode == 1) {
            if (currentEpisode != null) {
                titleText = currentEpisode.getEpisodeName();
                subtitleText = null;
                JSONObject json = currentEpisode.json;
                if (json != null && !json.isNull("playlistName")) {
                    subtitleText = currentEpisode.json.optString("playlistName");
                }
                // subtitleText was set to null above, so both a missing key and a JSON null reach
                // this fallback.
                if (subtitleText == null) {
                    subtitleText = currentEpisode.getProgramName();
                }
            }
        } else if (playMode == 2 || playMode == 3) {
            // Modes 2 and 3 take the title from the channel detail's name, the subtitle from the
            // episode name and the detail from the program name.
            Playlist2 channelPlaylist = viewModel.channelDetail.getValue();
            titleText = channelPlaylist != null ? channelPlaylist.getName() : "";
            if (currentEpisode != null) {
                subtitleText = currentEpisode.getEpisodeName();
                detailText = currentEpisode.getProgramName();
            }
        } else if (playMode == 4) {
            // Mode 4 reads the program selection with roles swapped: program name as subtitle,
            // episode name as detail. The title comes from the ViewModel's channel name even when
            // no program is selected.
            ProgramSelection playTarget = viewModel.programSelection.getValue();
            LookbackItem programItem = playTarget != null ? playTarget.program : null;
            if (programItem != null) {
                subtitleText = programItem.getProgramName();
                detailText = programItem.getEpisodeName();
            }
            titleText = viewModel.getChannelName();
        }
        PlayContentControlView controlView = binding.playContentControlView;
        controlView.binding.tvTitle.setText(titleText);
        controlView.binding.tvSubtitle.setText(subtitleText);
        controlView.binding.tvDetail.setText(detailText);
    }

    /** Marks the observers' shared state value; the observers only read it. */
    public static final int DEFAULT_STATE = 0;

    /** 1 while the player surface exists, 0 after it is destroyed (SurfaceCallbackForwarder keeps it). */
    public int playerState = 0;

    /** A D-pad key on the player screen: hidden controls come back and the hide timer restarts. */
    public final void onNavigationKey() {
        // Guards calls arriving before onCreateView has built the binding and the ViewModel.
        if (binding == null || viewModel == null) {
            return;
        }
        // When the controller is already visible nothing changes, and the hide timer is not
        // restarted.
        if (binding.rlController.getVisibility() != View.VISIBLE) {
            restoreControls();
            showControlView();
            resetHideTimer(this);
        }
    }

    /** The control view's callback: moves out of the controls come back to this fragment. */
    public static class FragmentActionCallback implements PlayContentControlView.Callback {
        public final PlayContentFragment fragment;

        public FragmentActionCallback(PlayContentFragment fragment) {
            this.fragment = fragment;
        }

        /** Moves focus to the chat room when it shows; true if focus moved. */
        public boolean focusChatRoom() {
            // The base version returns false. controlViewListener overrides it, together with
            // onControlEvent and onShowSubContent.
            return false;
        }

        public void onControlEvent() {
        }

        public void onShowSubContent() {
        }

        /**
         * A move to the right reports whether focusChatRoom moved focus.
         */
        public final boolean onMoveRight() {
            return focusChatRoom();
        }

        /**
         * onMoveDown, moveFocusDown and onFocusDown all call onShowSubContent; onFocusUp does
         * nothing.
         */
        public final void onMoveDown() {
            onShowSubContent();
        }

        public final void moveFocusDown() {
            onShowSubContent();
        }

        /**
         * Back is routed to onControlEvent, which controlViewListener leaves empty.
         */
        public final void onBackRequested() {
            onControlEvent();
        }

        public void onFocusUp() {
        }

        public void onFocusDown() {
            onShowSubContent();
        }
    }

    /** The chat room's listener: its keys reach this fragment's hide timer and controls. */
    public static class ChatListener implements NetworkLiveChatRoomView.ChatRoomListener {
        public final PlayContentFragment fragment;

        public ChatListener(PlayContentFragment fragment) {
            this.fragment = fragment;
        }
    }
}
