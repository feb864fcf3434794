package app.callbacks;

import app.model.ApiResult;
import app.model.PlaylistArray;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentViewModel;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Replies of ProgramContentViewModel's playlist calls. Kind 0 (Member/customPlaylists): the
 * member's playlists for the node in the tag go to the picker; kind 1 (Member/customPlaylist,
 * add): a toast on success. Failures go to errorMessage.
 */
public final class PlaylistCallback implements FragmentViewModel.ResponseCallback {
    public final ProgramContentViewModel viewModel;
    public final int kind;

    public PlaylistCallback(ProgramContentViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        if (result == null || !result.isSuccess()) {
            viewModel.errorMessage.setValue(result != null ? (String) result.message : "");
            return;
        }
        if (kind == 0) {
            if (result.getJson() != null) {
                viewModel.selectedNodeLiveData.setValue(new ProgramContentViewModel.NodeItem(
                        (Integer) result.getTag(), PlaylistArray.fromCustomPlaylists(result.getJson())));
            }
        } else {
            viewModel.titleLiveData.setValue(viewModel.getApplication().getString(R.string.alert_dialog_add_to_playlist_ok));
        }
    }
}
