/*
 * Response callback for the content view model, with three behaviours chosen by kind. Every
 * failure posts result.errorMessage to messageLiveData. On success with a JSON body, kind 0 builds
 * the user's custom playlists and posts them to navigationLiveData as a ContentRequest, with the
 * request tag as the content id; ProgramVideoObserver turns that into the playlist picker. Kind 1
 * parses a ProgramItem and posts it to detailLiveData. Other kinds parse a Playlist and post it to
 * playlistLiveData. A success with a null JSON body posts nothing.
 */
package program.videocontent.listeners;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import app.model.ApiResult;
import app.model.Playlist;
import app.model.PlaylistArray;
import app.model.ProgramItem;

import java.util.Objects;

import org.json.JSONObject;

public final class ViewModelLoadObserver implements FragmentViewModel.ResponseCallback {
    public final int kind;
    public final ProgramVideoContentViewModel viewModel;

    public ViewModelLoadObserver(ProgramVideoContentViewModel viewModel, int kind) {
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
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // The request's tag is an Integer; it becomes the contentId that the
                        // picker later adds to the chosen playlist.
                        int tag = (Integer) result.getTag();
                        PlaylistArray playlists = PlaylistArray.fromCustomPlaylists(json);
                        viewModel.navigationLiveData.postValue(new ProgramVideoContentViewModel.ContentRequest(tag, playlists));
                    }
                } else {
                    String message = (String) result.errorMessage;
                    viewModel.messageLiveData.postValue(message);
                }
            }
            case 1 -> {
                ProgramVideoContentViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        ProgramItem programItem = new ProgramItem(json);
                        // Stale responses are dropped: if the view model moved to episode 8 while
                        // episode 5 was loading, the episode 5 details are ignored.
                        if (programItem.getId() == viewModel.episodeId) {
                            viewModel.detailLiveData.postValue(programItem);
                        }
                    }
                } else {
                    String message = (String) result.errorMessage;
                    viewModel.messageLiveData.postValue(message);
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
                        Playlist playlist = new Playlist(json);
                        // A playlist with zero episodes is not posted, so observers keep the
                        // previous value.
                        if (playlist.getEpisodeCount() > 0) {
                            viewModel.playlistLiveData.postValue(playlist);
                        }
                    }
                }
            }
        }
    }
}
