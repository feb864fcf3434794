/*
 * Sends each API reply (onResponse) or observed LiveData value (onChanged) to one screen's
 * handling, choosing the branch by the kind fixed at construction and casting target to the class
 * that branch needs. A kind that a method's switch does not list falls to default and does nothing
 * there. Kind 6 rebuilds the popular-programs preview channel of the Android TV home screen. The
 * other reply kinds put a successful payload into one LiveData of their view model and a failure
 * message into another. The observer kinds fill fragment rows or show a dialog.
 */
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
    /**
     * Its runtime class must match the cast in the branch for kind; a mismatch throws
     * ClassCastException on the first callback, not at construction.
     */
    public final Object target;
    /**
     * One instance serves a single branch; for example, an instance of kind 9 that is given to
     * onResponse reaches default and ignores the reply.
     */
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
                // Leaves the channel untouched when the reply is missing or failed, or when no
                // channel id is registered under the popular key. The containsKey check also
                // guarantees that the key exists before its value is unboxed to long below.
                if (result == null || !result.isSuccess() || !store.providerIds.containsKey("PROVIDER_ID_POPULAR_PROGRAMS")) {
                    return;
                }
                ArrayList<ProgramRef> programs = new Action(result.getJson(), 2).getPopularPrograms();
                // A null list is treated as empty, so a successful reply with no programs still
                // clears the channel.
                if (programs == null) {
                    programs = new ArrayList<>();
                }
                AppLog.logDebug("popular programs for the TV channel: " + programs.size());
                long channelId = store.providerIds.get("PROVIDER_ID_POPULAR_PROGRAMS");
                // Clearing before inserting replaces the channel's contents rather than appending
                // to them; a reply with an empty list leaves the channel empty.
                store.clearChannelPrograms(channelId);
                for (ProgramRef program : programs) {
                    ProgramValues.Builder builder = new ProgramValues.Builder();
                    builder.setChannelId(channelId);
                    builder.setBrowsable();
                    builder.setTitle(program.getName());
                    // The program id is stored as text, for example 1234 becomes "1234".
                    builder.setInternalProviderId("" + program.getProgramId());
                    // This is the intent URI the home screen launches when the card is chosen,
                    // built from the program id.
                    builder.setIntentUri(Uri.parse(DeepLinkData.buildProgramUri(program.getProgramId())));
                    // Each insert is caught on its own, so one failed insert only prints its trace
                    // and the remaining programs are still inserted.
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
                // Publishes the parsed schedule first so the refresh task reads the new days.
                if (result != null && result.isSuccess() && result.getJson() != null) {
                    model.scheduleLiveData.setValue(new app.model.TvSchedule(result.getJson()));
                    // Removing any queued refreshTask before posting it leaves exactly one pending
                    // refresh, even when replies arrive in quick succession.
                    model.messageHandler.removeCallbacks(model.refreshTask);
                    model.messageHandler.post(model.refreshTask);
                } else {
                    // The cast needs message to hold a String or null. A null result or message
                    // sends "" to queryLiveData.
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
                    // The reply is kept only when its tag is an Integer equal to the current
                    // categoryId. For example, tag 3 while categoryId is 5 is dropped without
                    // setting any error.
                    if (result.getJson() != null && result.getTag() instanceof Integer
                            && (Integer) result.getTag() == model.categoryId) {
                        model.tags.setValue(new app.model.ProgramNodes(result.getJson()));
                    }
                } else {
                    // A failed or null reply goes to errorMessage; a null result gives "".
                    model.errorMessage.setValue(result != null ? (String) result.message : "");
                }
                return;
            }
            case 7: {
                // Search/episode (advanced filter) → the result grid; a failure is toasted
                com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterViewModel model =
                        (com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterViewModel) target;
                // A success whose JSON is null publishes nothing; only a failure writes its
                // message, which goes to keyword.
                if (result != null && result.isSuccess()) {
                    if (result.getJson() != null) {
                        model.searchResult.setValue(app.model.EpisodeCollection.fromJson(result.getJson()));
                    }
                } else {
                    model.keyword.setValue(result != null ? (String) result.message : "");
                }
                return;
            }
            case 11: {
                // Member/customPlaylist → the videos of the opened custom playlist; a failure is toasted
                com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentViewModel model =
                        (com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentViewModel) target;
                if (result != null && result.isSuccess()) {
                    if (result.getJson() != null) {
                        // The catalog is built from the JSON's text form, not from the JSONObject
                        // itself.
                        model.playlistDataLiveData.setValue(new app.model.EpisodeCatalog(result.getJson().toString()));
                    }
                } else {
                    model.titleLiveData.setValue(result != null ? (String) result.message : "");
                }
                return;
            }
            case 13: {
                // Member/recentChannels → the member's recently watched channels; a failure is toasted
                com.midero.goodtv.ui.home.member.solreren.SolreRenViewModel model =
                        (com.midero.goodtv.ui.home.member.solreren.SolreRenViewModel) target;
                if (result != null && result.isSuccess()) {
                    if (result.getJson() != null) {
                        // optJSONArray yields null when recentChannels is missing or is not an
                        // array, so RawArray can receive null.
                        model.channels.setValue(new app.model.RawArray(result.getJson().optJSONArray("recentChannels")));
                    }
                } else {
                    model.statusMessage.setValue(result != null ? (String) result.message : "");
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
            // The value is cast to Playlist2 even when it is null, and a null detail is still
            // passed to showEpisodes. The channel row and the page-view log need a non-null
            // detail.
            case 9: {
                // channelDetail → the network channel page's episode row and its category's other channels
                com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment fragment =
                        (com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment) target;
                app.model.Playlist2 detail = (app.model.Playlist2) value;
                network.NetworkObserver.showEpisodes(fragment, detail);
                if (detail != null) {
                    network.NetworkObserver.showChannels(fragment, detail.getId());
                    // The page view is logged only while needsLoad is set on the fragment.
                    if (fragment.needsLoad) {
                        fragment.logPageView();
                    }
                }
                return;
            }
            case 10: {
                // playRequest → the live network channel page's "more channels" row
                com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveContentFragment fragment =
                        (com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveContentFragment) target;
                state.PlayRequest request = (state.PlayRequest) value;
                // A null play request does nothing, so no channels are shown and no page view is
                // logged.
                if (request != null) {
                    network.NetworkObserver.showChannels(fragment, request.channelId);
                    if (fragment.needsLoad) {
                        fragment.logPageView();
                    }
                }
                return;
            }
            case 12: {
                // SolreRenFragment's errorMessage → an error dialog whose OK reloads the activity's data
                com.midero.goodtv.ui.home.member.solreren.SolreRenFragment fragment =
                        (com.midero.goodtv.ui.home.member.solreren.SolreRenFragment) target;
                // Dismisses the dialog that is already open before a new one is shown, so that at
                // most one dialog from this path stays on screen. The field then points to the new
                // dialog.
                if (fragment.pendingAction != null) {
                    fragment.pendingAction.dismiss();
                }
                // The observed value must be a String and becomes the dialog text; the callback
                // receives the fragment.
                fragment.pendingAction = app.util.AlertDialogs.showAlertDialogWithCallback(fragment.getContext(),
                        (String) value, new app.solreren.SolreRenCallback(fragment));
                return;
            }
            default:
                return;
        }
    }
}
