/*
 * Holds the recently watched channel list for SolreRenFragment and fetches it with the
 * Member/recentChannels request. The constructor loads once; onPause then sets reloadPending, and
 * the next onResume clears it and loads again, so returning to the page refreshes the list while
 * the first resume adds no second load.
 */
package com.midero.goodtv.ui.home.member.solreren;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.model.RawArray;
import app.player.ProviderCallback;

import com.midero.goodtv.ui.base.FragmentViewModel;

import org.json.JSONObject;

import app.common.AppLog;

public class SolreRenViewModel extends FragmentViewModel {

    /**
     * Trace: construct (false, load), resume (no load), pause (true), resume (false, load).
     */
    public boolean reloadPending;
    public MutableLiveData<String> statusMessage;
    public MutableLiveData<RawArray> channels;

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.logDebug("onResume " + this.getClass().getSimpleName());

        if (reloadPending) {
            reloadPending = false;
            reloadRecentChannels();
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.logDebug("onPause " + this.getClass().getSimpleName());
        // channels watched while the page was away show on the next resume
        reloadPending = true;
    }

    public final void reloadRecentChannels() {
        // Both values go back to null before the request so no earlier result is held while the
        // new one is pending.
        statusMessage.setValue(null);
        channels.setValue(null);

        JSONObject requestInput = new JSONObject();
        runRequest(AppLog.buildRequest(getApplication(), "Member/recentChannels", requestInput, true, null), new ProviderCallback(this, 13));
    }

    public SolreRenViewModel(Application application) {
        super(application);

        this.reloadPending = false;
        this.statusMessage = new MutableLiveData<String>();
        this.channels = new MutableLiveData<RawArray>();

        // Runs once per view model instance, when the activity's provider creates it.
        reloadRecentChannels();
    }
}
