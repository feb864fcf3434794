/*
 * Response callback for content view model requests, with three behaviours chosen by kind. Every
 * failure posts result.errorMessage to messageLiveData. On success, kind 0 posts nothing. Kind 1,
 * used after adding content to a custom playlist, posts the added-to-playlist text. Other kinds
 * parse an EpisodeList and post it to relatedLiveData, which ProgramVideoRowObserver uses to build
 * the related row.
 */
package program.videocontent.listeners;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import app.model.ApiResult;
import app.model.EpisodeList;

import java.util.Objects;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public final class ViewModelResultObserver implements FragmentViewModel.ResponseCallback {
    public final int kind;
    public final ProgramVideoContentViewModel viewModel;

    public ViewModelResultObserver(ProgramVideoContentViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override  // com.midero.goodtv.ui.base.FragmentViewModel.ResponseCallback
    public final void onResponse(ApiResult result) {
        switch (kind) {
            case 0 -> {
                ProgramVideoContentViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);

                if (result.isSuccess()) {
                    ((Integer) result.getTag()).intValue();
                } else {
                    String msg = (String) result.errorMessage;
                    viewModel.messageLiveData.postValue(msg);
                }
            }
            case 1 -> {
                ProgramVideoContentViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);

                if (result.isSuccess()) {
                    // The text is read through the Application context, so it does not depend on a
                    // fragment being attached when the response arrives.
                    String msg = viewModel.getApplication().getString(R.string.alert_dialog_add_to_playlist_ok);
                    viewModel.messageLiveData.postValue(msg);
                } else {
                    String msg = (String) result.errorMessage;
                    viewModel.messageLiveData.postValue(msg);
                }
            }
            default -> {
                ProgramVideoContentViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);

                if (!result.isSuccess()) {
                    String message = (String) result.errorMessage;
                    viewModel.messageLiveData.postValue(message);
                } else {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        EpisodeList episodeList = new EpisodeList(json);
                        // Only publish results for the episode still being shown
                        int tag = (Integer) result.getTag();
                        // For example, a response tagged 5 that arrives after episodeId has become
                        // 8 is dropped.
                        if (tag == viewModel.episodeId) {
                            viewModel.relatedLiveData.postValue(episodeList);
                        }
                    }
                }
            }
        }
    }
}
