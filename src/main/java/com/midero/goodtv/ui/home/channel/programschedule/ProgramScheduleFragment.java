/*
 * Builds the channel's program-schedule screen from a date grid, a program list grid and a preview
 * pane whose SurfaceView plays either the live channel or a lookback recording. onCreateView binds
 * every view and attaches the activity-scoped ProgramScheduleModel and its LiveData observers. On
 * first creation only, it also requests schedules for nine days around today. Focus moves between
 * the two grids through the two listener objects, and leaving the list stops playback.
 * showProgramDetail fills the preview for one program, picks the live or lookback player, loads a
 * one-item playlist and creates a fresh key listener bound to that player.
 */
package com.midero.goodtv.ui.home.channel.programschedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.media.PlayerAdapter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;
import binding.FragmentProgramScheduleBinding;
import callbacks.PreviewSurfaceCallback;
import callbacks.ScheduleObserverA;
import callbacks.ScheduleObserverB;
import app.player.ProviderCallback;
import app.config.PreferenceCache;
import app.config.RefDataManager;
import app.dialog.ConfirmDialog;
import app.model.Channel;
import app.model.ChannelList;
import app.model.EpisodeRecord;
import app.model.LookbackItem;
import app.model.MediaItem;
import app.model.TypedArray2;
import app.schedule.view.ProgramScheduleKeyListener;
import app.schedule.view.ProgramScheduleSurfaceHolder;
import app.player2.PlayerController;
import state.PlayingItem;
import app.common.AppLog;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleDateGridView;
import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleListGridView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

import tv.goodtv.app.goodtv.cn.R;

/**
 * 主頁 >> 頻道 >> 節目表
 */
public class ProgramScheduleFragment extends Fragment
{
    
    /**
     * Fallback channel id used when neither the intent nor the fragment arguments carry one; the
     * static block below sets it to 0, which matches the literal 0 that onCreateView starts from.
     */
    public static final int DEFAULT_CHANNEL;
    /**
     * Package-private key shared with ProgramScheduleActivity, which writes the channel id under
     * it into this fragment's arguments.
     */
    static final String BUNDLE_KEY_PROGRAM_CHANNEL = "BUNDLE_KEY_PROGRAM_CHANNEL";
    
    public ProgramScheduleModel viewModel = null;
    public FragmentProgramScheduleBinding binding = null;
    public ProgramScheduleKeyListener keyListener = null;
    public SurfaceHolder.Callback surfaceCallback = null;
    /** 1 while the preview surface exists, 0 after it is destroyed (PreviewSurfaceCallback). */
    public int surfaceState = 0;
    
    public int pendingIndex = 0;
    /**
     * Reset to -1 whenever focus goes back from the program list to the date grid.
     */
    public int lastSelectedIndex = -1;
    /**
     * Takes the custom state of the selected program when onResume rebuilds the preview; cleared
     * to 0 when focus returns to the date grid.
     */
    public int lookbackState = 0;
    /**
     * Set in onPause from the player's state before playback is stopped, and read in onResume to
     * decide whether to rebuild the preview.
     */
    public boolean wasPlaying = false;
    
    public ConfirmDialog confirmDialog = null;
    
    static
    {
        DEFAULT_CHANNEL = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        AppLog.log("onCreateView " + getClass().getSimpleName());
        
        View view = inflater.inflate(R.layout.fragment_program_schedule, container, false);
        
        // 逐一取得版面元件, 缺少時拋出例外
        int missingId;
        // Each lookup stores its id in missingId first, so breaking out of this block on a null
        // view leaves the id of the first missing view for the exception after the block; a full
        // pass returns from inside the block and never reaches the throw.
        bindViews:
        {
            missingId = R.id.dateGridView;
            ProgramScheduleDateGridView dateGridView = (ProgramScheduleDateGridView) ViewUtils.findChildViewById(view, R.id.dateGridView);
            if(dateGridView == null) break bindViews;
            missingId = R.id.flContentFrame;
            FrameLayout flContentFrame = (FrameLayout) ViewUtils.findChildViewById(view, R.id.flContentFrame);
            if(flContentFrame == null) break bindViews;
            missingId = R.id.ivMask;
            ImageView ivMask = (ImageView) ViewUtils.findChildViewById(view, R.id.ivMask);
            if(ivMask == null) break bindViews;
            missingId = R.id.listGridView;
            ProgramScheduleListGridView listGridView = (ProgramScheduleListGridView) ViewUtils.findChildViewById(view, R.id.listGridView);
            if(listGridView == null) break bindViews;
            missingId = R.id.llSchedule;
            // llSchedule is only checked for presence; it is not passed to the binding.
            if((LinearLayout) ViewUtils.findChildViewById(view, R.id.llSchedule) == null) break bindViews;
            missingId = R.id.playerSurfaceView;
            SurfaceView playerSurfaceView = (SurfaceView) ViewUtils.findChildViewById(view, R.id.playerSurfaceView);
            if(playerSurfaceView == null) break bindViews;
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(view, R.id.progressBar);
            if(progressBar == null) break bindViews;
            missingId = R.id.rlPreview;
            RelativeLayout rlPreview = (RelativeLayout) ViewUtils.findChildViewById(view, R.id.rlPreview);
            if(rlPreview == null) break bindViews;
            missingId = R.id.tvChName;
            TextView tvChName = (TextView) ViewUtils.findChildViewById(view, R.id.tvChName);
            if(tvChName == null) break bindViews;
            missingId = R.id.tvNote;
            TextView tvNote = (TextView) ViewUtils.findChildViewById(view, R.id.tvNote);
            if(tvNote == null) break bindViews;
            missingId = R.id.tvSubTitle;
            TextView tvSubTitle = (TextView) ViewUtils.findChildViewById(view, R.id.tvSubTitle);
            if(tvSubTitle == null) break bindViews;
            missingId = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewUtils.findChildViewById(view, R.id.tvTitle);
            if(tvTitle == null) break bindViews;
            
            // The inflated root is cast to RelativeLayout, so the layout's root element must be
            // one or this throws ClassCastException.
            binding = new FragmentProgramScheduleBinding((RelativeLayout) view, dateGridView, flContentFrame, ivMask,
                    listGridView, playerSurfaceView, progressBar, rlPreview, tvChName, tvNote, tvSubTitle, tvTitle);
            
            // Both grids start hidden; the date grid's onFocusDown moves focus into the list only
            // once the list is VISIBLE and non-empty.
            binding.dateGridView.setVisibility(View.INVISIBLE);
            binding.dateGridView.setListener(dateGridCallbacks);
            
            binding.listGridView.setVisibility(View.INVISIBLE);
            binding.listGridView.setListener(listGridCallbacks);
            
            binding.playerSurfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));
            
            // The model is scoped to the activity, so it outlives this view and keeps its LiveData
            // across view recreation, which is why a restored instance skips the reload below.
            viewModel = new ViewModelProvider(
                    getActivity(),
                    new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
            ).get(ProgramScheduleModel.class);
            
            // Observers are tied to the view lifecycle owner, so they stop after onDestroyView and
            // are registered afresh on each onCreateView.
            viewModel.errorMessage.observe(getViewLifecycleOwner(), new ScheduleObserverB(this, 0));
            viewModel.queryLiveData.observe(getViewLifecycleOwner(), new ScheduleObserverA(this, 0));
            viewModel.scheduleLiveData.observe(getViewLifecycleOwner(), new ScheduleObserverB(this, 1));
            viewModel.dayLiveData.observe(getViewLifecycleOwner(), new ScheduleObserverA(this, 1));
            viewModel.programLiveData.observe(getViewLifecycleOwner(), new ScheduleObserverB(this, 2));
            
            // The model's onPause and onResume overrides now follow the view's lifecycle; in the
            // shown code they only log.
            getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
            
            // Only a first creation loads data; after a restore the activity-scoped model already
            // holds the schedule.
            if(savedInstanceState == null)
            {
                Bundle args = getArguments();
                int channelId = 0;
                if(args != null)
                {
                    channelId = args.getInt(BUNDLE_KEY_PROGRAM_CHANNEL, DEFAULT_CHANNEL);
                }
                // reset stops playback, clears every LiveData and cancels the model's refresh
                // loop, so no data from a previous channel survives.
                viewModel.reset();
                binding.progressBar.setVisibility(View.VISIBLE);
                
                // 主要節目表更新
                viewModel.reset();
                // The channel id must be set before the name lookup below and before
                // showProgramDetail builds stream URLs from it.
                viewModel.channelId = channelId;
                Calendar calendar = Calendar.getInstance();
                ArrayList<String> list = new ArrayList<>();
                // Collects dates in ascending order: i from 7 down to 0 gives today minus 7
                // through today (8 dates), and the next loop adds tomorrow, 9 in all; if today is
                // the 10th the list runs from the 3rd to the 11th.
                for(int i = 7; i >= 0; --i)
                {
                    Calendar clone = (Calendar) calendar.clone();
                    clone.add(Calendar.DATE, 0 - i);
                    list.add(AppLog.formatCalendar(clone, 8));
                }
                for(int i = 1; i <= 1; ++i)
                {
                    Calendar clone = (Calendar) calendar.clone();
                    clone.add(Calendar.DATE, i);
                    list.add(AppLog.formatCalendar(clone, 8));
                }
                // The nine dates and the channel id form the query for the
                // Channel/tvProgramSchedule request, whose result goes to the model through
                // ProviderCallback.
                viewModel.runRequestAlt(AppLog.buildUrl(viewModel.getApplication(), "Channel/tvProgramSchedule",
                        AppLog.buildQuery(channelId, list), false, channelId), new ProviderCallback(viewModel, 8));
                
                // Shows an empty name when the reference channel list is not loaded or lacks this
                // id.
                binding.tvChName.setText(viewModel.getChannelName());
            }
            
            return binding.rootView;
        }
        // Reached only when a lookup above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the date that onFocusDown stored in the PreferenceCache singleton, so it does not
        // outlive this view.
        PreferenceCache.getInstance().selectedScheduleDate = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The playing state must be read before stopPlayback, which resets and releases the
        // player; a null controller counts as not playing.
        wasPlaying = viewModel.playerController != null ? viewModel.playerController.isPlaying() : false;
        AppLog.log("移除播放器");
        viewModel.stopPlayback();
        // Hides the player frame until a preview is shown again.
        binding.flContentFrame.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The preview is rebuilt only when it was playing at pause time and the list still has a
        // selected item, whose custom state is copied into lookbackState first.
        if(wasPlaying)
        {
            LookbackItem item = (LookbackItem) binding.listGridView.getSelObject();
            if(item != null)
            {
                lookbackState = item.getCustomState();
                showProgramDetail(item);
            }
        }
        // The formatted name always includes the fixed prefix, so the screen is tracked even when
        // the channel name is empty.
        String screen = String.format("節目表~%s", viewModel.getChannelName());
        if(!TextUtils.isEmpty(screen))
        {
            AnalyticsBundles.trackScreen(screen, getClass());
        }
    }

    // 日期表焦點移至節目表
    public ProgramScheduleDateGridView.DateSelectListener dateGridCallbacks = new ProgramScheduleDateGridView.DateSelectListener()
    {
        
        // Enters the program list only when its adapter holds items and the list is visible; the
        // selected date menu item is saved to PreferenceCache before focus moves.
        @Override
        public final void onFocusDown()
        {
            androidx.leanback.widget.ArrayObjectAdapter adapter = binding.listGridView.adapter;
            if((adapter != null ? adapter.size() : 0) > 0 && binding.listGridView.getVisibility() == View.VISIBLE)
            {
                PreferenceCache.getInstance().selectedScheduleDate = viewModel.selectedMenuItem;
                binding.listGridView.requestFocus();
            }
        }
        
        @Override
        public final void onFocusUp()
        {
            
        }

        @Override
        public final ProgramScheduleFragment getFragment()
        {
            return ProgramScheduleFragment.this;
        }
    
    };

    // 節目表焦點返回日期表並停止播放
    public ProgramScheduleListGridView.ItemSelectListener listGridCallbacks = new ProgramScheduleListGridView.ItemSelectListener()
    {
        
        @Override
        public final void onFocusDown()
        {
        
        }

        @Override
        public final ProgramScheduleFragment getFragment()
        {
            return ProgramScheduleFragment.this;
        }
        
        // Returns to the date grid only if it has items, and on the way tears down the preview:
        // state and selection index are cleared, the preview pane and player frame hidden,
        // playback stopped and the cached date dropped.
        @Override
        public final void onFocusUp()
        {
            androidx.leanback.widget.ArrayObjectAdapter adapter = binding.dateGridView.adapter;
            if((adapter != null ? adapter.size() : 0) > 0)
            {
                lookbackState = 0;
                lastSelectedIndex = -1;
                binding.rlPreview.setVisibility(View.INVISIBLE);
                AppLog.log("移除播放器");
                viewModel.stopPlayback();
                binding.flContentFrame.setVisibility(View.INVISIBLE);
                PreferenceCache.getInstance().selectedScheduleDate = null;
                binding.dateGridView.requestFocus();
            }
        }
    
    };
    
    public final void showProgramDetail(LookbackItem program)
    {
        
        binding.rlPreview.setVisibility(View.VISIBLE);
        
        binding.tvTitle.setText(program.getProgramName());
        binding.tvSubTitle.setText(getString(R.string.program_schedule_episode_title, program.getEpisodeName()));
        
        binding.ivMask.setVisibility(View.INVISIBLE);
        
        // setSkipEnabled mutes the player; false here unmutes it before the state checks below
        // decide.
        viewModel.setSkipEnabled(false);
        binding.flContentFrame.setVisibility(View.VISIBLE);
        
        binding.tvNote.setVisibility(View.GONE);
        
        if(program.isStateFive())
        {
            binding.ivMask.setImageResource(R.drawable.type_img_name_copyright_small_state_none);
            binding.ivMask.setVisibility(View.VISIBLE);
            
            viewModel.setSkipEnabled(true);
            
            binding.tvNote.setText(R.string.program_schedule_note_not_look_back);
            binding.tvNote.setVisibility(View.VISIBLE);
        }
        else if(program.isStateThree())
        {
            binding.ivMask.setImageResource(R.drawable.type_img_name_preparing_small_state_none);
            binding.ivMask.setVisibility(View.VISIBLE);
            
            viewModel.setSkipEnabled(true);
            
            binding.tvNote.setText(R.string.program_schedule_note_prepare);
            binding.tvNote.setVisibility(View.VISIBLE);
        }
        
        // After the state checks the player frame ends up INVISIBLE, overriding the VISIBLE set
        // above.
        binding.flContentFrame.setVisibility(View.INVISIBLE);
        
        // 播放清單更新
        ProgramScheduleModel model = viewModel;
        // Type 2 is chosen for the program airing now and type 1 for any other; the player is
        // swapped only when the type changes, after stopping the old one, so moving between
        // lookback items keeps the same player.
        int currentType = model.playerController.playerType;
        int newType;
        if(model.isCurrentProgram(program))
        {
            newType = 2;
        }
        else
        {
            newType = 1;
        }
        if(newType != currentType)
        {
            model.stopPlayback();
            model.playerController.selectPlayer(newType, model.playbackCallback);
            // Re-applies the mute rule for states five and three to the newly selected player.
            model.setSkipEnabled(program.isStateFive() || program.isStateThree());
        }
        // The artwork URL stays empty when the channel list or the channel is missing.
        ChannelList channelList = RefDataManager.getInstance().refData.getChannelList();
        String url = "";
        String imgUrl = "";
        if(channelList != null)
        {
            Channel channel = channelList.findById(model.channelId);
            if(channel != null)
            {
                imgUrl = AppLog.resolveImageUrl(channel.getImg());
            }
        }
        String startDate;
        String endDate;
        String fullStart;
        int recordType;
        long startPositionMs;
        // The airing program plays the channel's live stream with no start offset and record type
        // 3; the URL stays empty when the channel id is 0.
        if(model.isCurrentProgram(program))
        {
            int channelId = model.channelId;
            if(channelId != 0)
            {
                url = AppLog.buildStreamUrl(model.streamType, channelId);
            }
            startDate = null;
            endDate = null;
            fullStart = null;
            startPositionMs = 0L;
            recordType = 3;
        }
        else
        {
            // Any other program plays a lookback URL built from part of its full start text and
            // its start day, starting at the program's own offset, with record type 2.
            startDate = AppLog.substring(program.getFullStart(), 11, 14);
            endDate = program.getStartDay();
            String chKey = "ch" + model.channelId;
            // chKey always carries the ch prefix, so only an empty start day leaves the URL empty.
            if (!TextUtils.isEmpty(chKey) && !TextUtils.isEmpty(endDate))
            {
                url = AppLog.buildLookbackUrl(model.streamType, chKey, startDate, endDate);
            }
            startPositionMs = program.getOffsetMillis();
            fullStart = program.getFullStart();
            recordType = 2;
        }
        // Without a URL nothing is loaded and episodeLiveData keeps its previous value.
        if(!TextUtils.isEmpty(url))
        {
            AppLog.log("影片URL:" + url + "[startPositionMs]" + startPositionMs);
            // Wraps the program in a one-item playlist; the record's JSON travels with the media
            // item under mediaOther.
            JSONArray array = new JSONArray();
            TypedArray2 playlist = new TypedArray2(array, 1);
            EpisodeRecord record = new EpisodeRecord(recordType, startDate, endDate, startPositionMs, fullStart);
            MediaItem item = new MediaItem();
            item.putValue("mediaOther", record.json);
            item.setMediaId(program.getEpisodeId());
            item.setMediaUri(url);
            item.setTitle(program.getEpisodeName());
            item.setArtist(program.getProgramName());
            item.setArtworkUri(imgUrl);
            playlist.addItem(item);
            String episodeId = program.getEpisodeId();
            PlayingItem request = new PlayingItem(episodeId, record, -1, 0);
            request.markStart();
            // episodeLiveData is set before the playlist is loaded so the model's onReady callback
            // can read the record and seek to its start position.
            model.episodeLiveData.setValue(request);
            model.playerController.loadPlaylistFromJson(playlist, 0, 0);
        }
        
        androidx.fragment.app.FragmentActivity activity = getActivity();
        PlayerController controller = viewModel.playerController;
        PlayerAdapter session = null;
        // Type 1 gives the key listener the session connector, type 2 the local player adapter,
        // and any other type no session.
        int playerType = controller.playerType;
        if(playerType != 1)
        {
            if(playerType == 2)
            {
                session = controller.localPlayerAdapter;
            }
        }
        else
        {
            session = controller.sessionConnector;
        }
        // A new key listener replaces the previous one on every call, bound to whichever player is
        // now active.
        keyListener = new ProgramScheduleKeyListener(
                activity,
                session,
                0
        );
        keyListener.setHost(new ProgramScheduleSurfaceHolder(this));
        keyListener.playWhenPrepared();
        
    }
    
}
