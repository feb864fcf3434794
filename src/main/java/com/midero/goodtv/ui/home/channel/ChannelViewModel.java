/*
 * Supplies the channel screen with two lists: channels from the RefDataManager reference data and
 * programs from the ChannelDataManager guide. loadChannels sets channels and then calls
 * refreshPrograms. The constructor loads once. onResume reloads when isReloadNeeded says so, after
 * raising loading and resetting the guide manager's counters.
 */
package com.midero.goodtv.ui.home.channel;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.config.ChannelDataManager;
import app.config.RefDataManager;
import app.layout.SingleLiveEvent;
import app.model.ChannelGuide;
import app.model.ChannelList;
import app.model.MediaItem;

import com.midero.goodtv.ui.base.FragmentViewModel;

public class ChannelViewModel
    extends FragmentViewModel
{
    public MutableLiveData<String> keyword = new MutableLiveData<>();

    public final MutableLiveData<ChannelList> channels = new MutableLiveData<>();
    public final MutableLiveData<ChannelList> programs = new MutableLiveData<>();

    public SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();

    public ChannelViewModel(Application application) {
        super(application);

        keyword.setValue(null);
        loadChannels();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        super.onResume(owner);

        if (isReloadNeeded()) {
            loading.setValue(true);

            ChannelDataManager instance = ChannelDataManager.getInstance();
            // These fields live on the shared singleton, so the reset applies to every user of
            // ChannelDataManager, not only this screen.
            instance.lastUpdateTime = 0L;
            instance.lastAttemptTime = 0L;
            instance.failureCount = 0;
            loadChannels();
        }
    }

    public final void loadChannels() {
        // With no reference data, channels keeps its previous value.
        boolean hasRefData = RefDataManager.getInstance().refData != null;
        if (hasRefData) {
            MediaItem refData = RefDataManager.getInstance().refData;
            if (refData != null) {
                // setValue must run on the main thread and notifies observers at once.
                channels.setValue(refData.getTvChannels());
            }
        }

        refreshPrograms();
    }

    public final void refreshPrograms() {
        if (ChannelDataManager.getInstance().hasChannelData()) {
            ChannelGuide channelData = ChannelDataManager.getInstance().channelData;
            if (channelData != null) {
                // postValue delivers later on the main thread; if it is called twice before
                // delivery, only the last value is dispatched.
                programs.postValue(channelData.getChannels());
            }
        }
    }

    // Called when the app's data managers report new data: rebuilds both channel rows.
    public final void refresh() {
        loadChannels();
    }
}
