/*
 * Handles API responses for the play-content screen, with the branch chosen by a type code fixed
 * at construction. For types 0 to 2, a failure posts the result's message as a toast. On success,
 * type 1 posts an add-to-playlist confirmation and type 2 parses a related-episode list. Every
 * other type parses an announcement list and ignores failures.
 */
package app.playcontent.listener;

import androidx.annotation.NonNull;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.model.ApiResult;
import app.model.EpisodeList;
import app.model.MoreList;
import state.CurrentEpisode;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

final public class PlayContentCallback implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    /**
     * Picks the branch in onResponse: 0, 1 or 2, and any other value is handled as an announcement
     * request.
     */
    final public int type;

    public PlayContentCallback(PlayContentViewModel vm, int type) {
        this.type = type;
        this.viewModel = vm;
    }


    @Override
    public final void onResponse(@NonNull ApiResult result) {
        switch (this.type) {
            case 0:
                if (result.isSuccess()) {
                    ((Integer) result.getTag()).intValue();
                    viewModel.currentEpisode.getValue();
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            case 1:
                if (result.isSuccess()) {
                    viewModel.toastMessage.postValue(viewModel.application.getString(R.string.alert_dialog_add_to_playlist_ok));
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            case 2:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        EpisodeList episodeList = new EpisodeList(json);
                        CurrentEpisode current = viewModel.currentEpisode.getValue();
                        // The tag must be the Integer episode id set when the request was made,
                        // because unboxing a null tag throws NullPointerException.
                        int id = (Integer) result.getTag();
                        // only apply when the response belongs to the episode still selected
                        if (current != null && id == current.episodeId) {
                            // postValue hands the list to the main thread asynchronously, so
                            // observers see it on a later main-loop pass.
                            viewModel.relatedList.postValue(episodeList);
                        }
                    }
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            default:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // A success with no JSON body posts nothing, and a failure is dropped
                        // without a toast.
                        viewModel.announcement.postValue(MoreList.fromJson(json));
                    }
                }
                break;
        }
    }
}
