package com.midero.goodtv.ui.home.channel;

import android.app.Application;

import androidx.lifecycle.k_2;
import androidx.lifecycle.p_2;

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
    public p_2<String> keyword = new p_2<>();

    public final p_2<ChannelList> channels = new p_2<>();
    public final p_2<ChannelList> programs = new p_2<>();

    public SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();

    public ChannelViewModel(Application application) {
        super(application);

        keyword.j(null);
        loadChannels();
    }

    @Override
    public final void f(k_2 owner) {
        super.f(owner);

        if (isLoading()) {
            loading.j(true);

            ChannelDataManager instance = ChannelDataManager.getInstance();
            instance.lastUpdateTime = 0L;
            instance.lastAttemptTime = 0L;
            instance.failureCount = 0;
            loadChannels();
        }
    }

    public final void loadChannels() {
        boolean hasRefData = RefDataManager.getInstance().refData != null;
        if (hasRefData) {
            MediaItem refData = RefDataManager.getInstance().refData;
            if (refData != null) {
                channels.j(refData.getTvChannels());
            }
        }

        refreshPrograms();
    }

    public final void refreshPrograms() {
        if (ChannelDataManager.getInstance().hasChannelData()) {
            ChannelGuide channelData = ChannelDataManager.getInstance().channelData;
            if (channelData != null) {
                programs.k(channelData.getChannels());
            }
        }
    }
}
