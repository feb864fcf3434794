/*
 * Wraps a BaseActivityViewModel so one object can be registered as the listener for the version,
 * channel and speaker data managers; the class body only stores the view model.
 */
package app.base2;

import com.midero.goodtv.ui.base.BaseActivityViewModel;

import app.config.AppVersionManager;
import app.config.ChannelDataManager;
import app.config.SpeakerDataManager;

public final class BaseViewModelCallbacks implements AppVersionManager.VersionListener, ChannelDataManager.ChannelListener, SpeakerDataManager.SpeakerDataListener {
    public final BaseActivityViewModel viewModel;

    public BaseViewModelCallbacks(BaseActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
