/*
 * Keeps the schedule screen's state in an activity-scoped ViewModel: the channel id, schedule, day
 * and current-program LiveData, the episode being played, and a PlayerController created in the
 * constructor. A half-second refreshTask finds the program airing now in the loaded schedule. When
 * that program changes, it recomputes each program's state in the day list and publishes the new
 * one. The playback callback reads episodeLiveData to seek to the record's start offset once the
 * player is ready. reset stops playback, clears all LiveData and cancels the refresh loop.
 */
package com.midero.goodtv.ui.home.channel.programschedule;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;

import com.google.android.exoplayer2.MediaItem;
import app.config.RefDataManager;
import app.layout.SingleLiveEvent;
import app.model.Channel;
import app.model.ChannelList;
import app.model.DaySchedule;
import app.model.EpisodeRecord;
import app.model.LookbackItem;
import app.model.MenuItem;
import app.model.TvSchedule;
import app.player2.PlayerController;
import state.PlayingItem;
import app.common.AppLog;

import java.util.ArrayList;
import java.util.Calendar;

public class ProgramScheduleModel extends FragmentViewModel
{
    /**
     * Assigned in the constructor after reset has run, which is why stopPlayback checks for null.
     */
    public PlayerController playerController = null;
    
    public int channelId = 0;
    public MenuItem selectedMenuItem = null;
    
    /**
     * Passed to both the live stream and the lookback URL builders in the fragment.
     */
    public int streamType = 2;
    
    // 節目資料專用
    public final class ScheduleSnapshot
    {
        public String name;
        public ArrayList<LookbackItem> programs;
        public ScheduleSnapshot(String name, ArrayList<LookbackItem> programs)
        {
            this.name = name;
            this.programs = programs;
        }
    }
    
    public SingleLiveEvent<String> queryLiveData = new SingleLiveEvent<>();
    public MutableLiveData<TvSchedule> scheduleLiveData = new MutableLiveData<>();
    public MutableLiveData<DaySchedule> dayLiveData = new MutableLiveData<>();
    public MutableLiveData<LookbackItem> programLiveData = new MutableLiveData<>();
    /**
     * reset stores an empty PlayingItem rather than null; showProgramDetail sets the request being
     * played.
     */
    public MutableLiveData<PlayingItem> episodeLiveData = new MutableLiveData<>();
    
    /**
     * Field initializers, including the LiveData and refreshTask, run before this body, so reset
     * can use them; playerController is still null at that point and stopPlayback skips it.
     */
    public ProgramScheduleModel(Application application) {
        super(application);
        reset();
        playerController = new PlayerController(getApplication());
    }
    
    // 播放回呼
    public PlayerController.PlaybackCallback playbackCallback = new PlayerController.PlaybackCallback()
    {
        
        @Override
        public final void onTimelineChanged()
        {
        
        }
        
        @Override
        public final void onItemChanged(int index, boolean state)
        {
        
        }
        
        @Override
        public final void onPlayButtonUpdated()
        {
        
        }
        
        @Override
        public final void onItemEnded(MediaItem item)
        {
        
        }
        
        @Override
        public final void onPositionChanged()
        {
        
        }
        
        @Override
        public final void onProgressTick()
        {
        
        }
        
        // Seeks only when the current request's record has a positive start offset; live records
        // use 0, so they play without a seek.
        @Override
        public final void onReady()
        {
            PlayingItem request = episodeLiveData.getValue();
            EpisodeRecord record = request != null ? request.mediaTag : null;
            if(record != null)
            {
                long startPositionMs = record.getStartPositionMs();
                if(startPositionMs > 0L)
                {
                    playerController.seekTo(startPositionMs);
                }
            }
        }
    
    };
    
    // 擷取現行節目
    public final Runnable refreshTask = new Runnable()
    {
        
        // The task reposts itself on every run whether or not anything changed; only reset removes
        // it from messageHandler.
        @Override
        public final void run()
        {
            // Finds today's day in the schedule by today's date as formatted by AppLog, then the
            // program airing now within it.
            TvSchedule schedule = scheduleLiveData.getValue();
            DaySchedule day = schedule != null ? schedule.findDay(AppLog.formatCalendar(Calendar.getInstance(), 14)) : null;
            LookbackItem current = day != null ? day.findCurrentProgram() : null;
            // 比對現行節目
            LookbackItem last = programLiveData.getValue();
            // Counts as the same program when both are null or both exist with full start texts
            // equal ignoring case; only a change triggers the state pass.
            boolean isSameProgram = 
                    ((last == null && current == null) ||
                    (last != null && current != null && last.getFullStart().compareToIgnoreCase(current.getFullStart()) == 0));
            if(!isSameProgram)
            {
                // 節目狀態
                day = dayLiveData.getValue();
                if (day != null && day.programList != null)
                {
                    // begin is three hours before now, cut to the whole hour and passed through
                    // the same text format as the program times, so it is compared in the same
                    // form; with now at 14:25, begin is 11:00.
                    Calendar calendar = Calendar.getInstance();
                    Calendar begin = (Calendar) calendar.clone();
                    begin.add(Calendar.HOUR, -3);
                    begin.set(Calendar.MINUTE, 0);
                    begin.set(Calendar.SECOND, 0);
                    String startText = AppLog.formatCalendar(begin, 11);
                    begin = AppLog.toCalendar(startText, 11);
                    for(int i = 0, size = day.programList.size(); i < size; ++i)
                    {
                        LookbackItem item = day.programList.get(i);
                        Calendar pB = AppLog.toCalendar(item.getFullStart(), 11);
                        Calendar pE = AppLog.toCalendar(item.getEnd(), 11);
                        // With now 14:25 and begin 11:00: a program starting 10:30 gets 4 if it
                        // can be looked back, else 5; one starting 12:00 gets 3; one starting at
                        // or after now stays 1; the program on air gets 2, overriding the others.
                        int state = 1;
                        if (pB.compareTo(begin) < 0)
                        {
                            state = item.canLookback() ? 4 : 5;
                        }
                        if (pB.compareTo(begin) >= 0 && pB.compareTo(calendar) < 0)
                        {
                            state = 3;
                        }
                        // 目前為最後一筆
                        if(i == size - 1)
                        {
                            // The last program has no successor, so its own end bounds the on-air
                            // check, inclusive at both ends; every other program ends where the
                            // next one starts, exclusive.
                            if(pB.compareTo(calendar) <= 0 && calendar.compareTo(pE) <= 0)
                            {
                                state = 2;
                            }
                        }
                        else
                        {
                            LookbackItem next = day.programList.get(i + 1);
                            Calendar pN = AppLog.toCalendar(next.getFullStart(), 11);
                            if (pB.compareTo(calendar) <= 0 && calendar.compareTo(pN) < 0)
                            {
                                state = 2;
                            }
                        }
                        item.setCustomState(state);
                    }
                }
                // Publishing current updates what isCurrentProgram compares against and notifies
                // the fragment's observer.
                programLiveData.setValue(current);
            }
            // 每 1/2 秒
            messageHandler.postDelayed(this, 500L);
        }
        
    };
    
    @Override
    public final void onPause(LifecycleOwner owner)
    {
        AppLog.log("onPause " + getClass().getSimpleName());
    }
    
    @Override
    public final void onResume(LifecycleOwner owner)
    {
        AppLog.log("onResume " + getClass().getSimpleName());
    }
    
    @Override
    public final void onCleared()
    {
        reset();
    }
    
    /**
     * False when no current program is known; otherwise compares full start texts ignoring case,
     * so program must not be null.
     */
    public final boolean isCurrentProgram(LookbackItem program)
    {
        LookbackItem current = programLiveData.getValue();
        return current != null && current.getFullStart().compareToIgnoreCase(program.getFullStart()) == 0;
    }
    
    /**
     * The controller's state is reset before its player is released.
     */
    public final void stopPlayback()
    {
        // 回復本來狀態
        if(playerController != null)
        {
            playerController.resetState();
            playerController.releasePlayer();
        }
    }
    
    /**
     * Maps straight to PlayerController.setMuted, so true mutes playback.
     */
    public final void setSkipEnabled(boolean state)
    {
        playerController.setMuted(state);
    }
    
    /**
     * Returns an empty string when the channel list is not loaded or has no channel with
     * channelId.
     */
    public final String getChannelName()
    {
        ChannelList list = RefDataManager.getInstance().refData.getChannelList();
        if(list != null)
        {
            Channel channel = list.findById(channelId);
            if(channel != null)
            {
                return channel.getName();
            }
        }
        return "";
    }
    
    /**
     * episodeLiveData receives an empty PlayingItem instead of null, and removing refreshTask ends
     * the half-second loop.
     */
    public final void reset()
    {
        stopPlayback();
        queryLiveData.setValue(null);
        scheduleLiveData.setValue(null);
        dayLiveData.setValue(null);
        programLiveData.setValue(null);
        episodeLiveData.setValue(new PlayingItem());
        messageHandler.removeCallbacks(refreshTask);
    }
    
}
