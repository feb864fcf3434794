package app.player;

import android.content.ContentResolver;
import android.media.tv.TvContract;
import android.net.Uri;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;

import app.common.AppLog;
import app.config.ChannelProgramStore;
import app.model.Action;
import app.model.ApiResult;
import app.model.ProgramRef;
import app.tv.ProgramValues;
import app.video.render.DeepLinkData;

/**
 * The app's merged callback: one class is both an API ResponseCallback and a LiveData Observer,
 * and kind picks the branch (the target is what that branch casts it to). Each screen area writes
 * the kinds whose targets are its own classes: 6 Android TV popular programs (core); 7
 * AdvancedFilterViewModel, 8 ProgramScheduleFragment's model, 11 MyPlayListContentFragment's
 * model, 13 SolreRenViewModel, 14 ProgramTagSelectionListener's model (replies); 9
 * NetworkContentFragment, 10 NetworkLiveContentFragment, 12 SolreRenFragment (observers).
 */
public final class ProviderCallback implements FragmentViewModel.ResponseCallback, Observer<Object> {
    public final Object target;
    public final int kind;

    public ProviderCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        switch (kind) {
            case 6: {
                // System/popularPrograms → the "popular programs" channel of the TV home screen
                ChannelProgramStore store = (ChannelProgramStore) target;
                if (result == null || !result.isSuccess() || !store.providerIds.containsKey("PROVIDER_ID_POPULAR_PROGRAMS")) {
                    return;
                }
                ArrayList<ProgramRef> programs = new Action(result.getJson(), 2).getPopularPrograms();
                if (programs == null) {
                    programs = new ArrayList<>();
                }
                AppLog.logDebug("popular programs for the TV channel: " + programs.size());
                long channelId = store.providerIds.get("PROVIDER_ID_POPULAR_PROGRAMS");
                store.clearChannelPrograms(channelId);
                for (ProgramRef program : programs) {
                    ProgramValues.Builder builder = new ProgramValues.Builder();
                    builder.setChannelId(channelId);
                    builder.setBrowsable();
                    builder.setTitle(program.getName());
                    builder.setInternalProviderId("" + program.getProgramId());
                    builder.setIntentUri(Uri.parse(DeepLinkData.buildProgramUri(program.getProgramId())));
                    try {
                        ContentResolver resolver = store.context.getContentResolver();
                        resolver.insert(TvContract.PreviewPrograms.CONTENT_URI, new ProgramValues(builder).toContentValues());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 8: {
                // Channel/tvProgramSchedule → the schedule page's days, then the live-marker refresh
                com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel model =
                        (com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel) target;
                if (result != null && result.isSuccess() && result.getJson() != null) {
                    model.scheduleLiveData.setValue(new app.model.TvSchedule(result.getJson()));
                    model.messageHandler.removeCallbacks(model.refreshTask);
                    model.messageHandler.post(model.refreshTask);
                } else {
                    String message = result != null ? (String) result.message : null;
                    model.queryLiveData.setValue(message != null ? message : "");
                }
                return;
            }
            case 14: {
                // Program/programNodes → the cards of the selected tag; a reply for a tag that is
                // no longer selected (tag = its category id) is dropped
                com.midero.goodtv.ui.home.program.ProgramViewModel model =
                        (com.midero.goodtv.ui.home.program.ProgramViewModel) target;
                if (result != null && result.isSuccess()) {
                    if (result.getJson() != null && result.getTag() instanceof Integer
                            && (Integer) result.getTag() == model.categoryId) {
                        model.tags.setValue(new app.model.ProgramNodes(result.getJson()));
                    }
                } else {
                    model.errorMessage.setValue(result != null ? (String) result.message : "");
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            default:
                return;
        }
    }
}
