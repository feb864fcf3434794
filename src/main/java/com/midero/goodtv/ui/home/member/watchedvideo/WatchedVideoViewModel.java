/*
 * Holds the recently watched episode list for WatchedVideoFragment and fetches it with the
 * Member/recentEpisodes request. The constructor loads once; onPause sets reloadPending, and the
 * next onResume clears it and reloads, so the first resume after creation does not load twice.
 */
package com.midero.goodtv.ui.home.member.watchedvideo;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.model.EpisodeArray;
import app.player.ResultDispatcher;

import com.midero.goodtv.ui.base.FragmentViewModel;

import org.json.JSONObject;

import app.common.AppLog;

public class WatchedVideoViewModel extends FragmentViewModel {

    /**
     * Trace: construct (false, load), resume (nothing), pause (true), resume (false, load).
     */
    public boolean reloadPending;
    public MutableLiveData<String> statusMessage;
    public MutableLiveData<EpisodeArray> episodes;

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.logDebug("onResume " + this.getClass().getSimpleName());

        if (reloadPending) {
            reloadPending = false;
            reloadRecentEpisodes();
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.logDebug("onPause " + this.getClass().getSimpleName());
        // what was watched while the page was away shows on the next resume
        reloadPending = true;
    }

    public final void reloadRecentEpisodes() {
        // Status and episodes are reset to null first, so no earlier reply stays held while the
        // request runs.
        statusMessage.setValue(null);
        episodes.setValue(null);

        JSONObject requestInput = new JSONObject();
        runRequest(AppLog.buildRequest(getApplication(), "Member/recentEpisodes", requestInput, true, null), new ResultDispatcher(this, 18));
    }

    public WatchedVideoViewModel(Application application) {
        super(application);

        this.reloadPending = false;
        this.statusMessage = new MutableLiveData<String>();
        this.episodes = new MutableLiveData<EpisodeArray>();

        // One load per view model instance, at creation.
        reloadRecentEpisodes();
    }
}
