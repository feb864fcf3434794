/*
 * Handles the playlist detail reply. It plays only while the current PlayRequest still names the
 * same playlistId, and then starts from the episode captured in the PlaylistRequest. A failed
 * reply only sets a toast message.
 */
package response;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.model.ApiResult;
import app.model.Playlist;
import state.PlayRequest;
import state.PlaylistRequest;

/** Reply of PlayEpisode/playlistDetail: the server playlist plays from the requested episode (or its first). */
public final class PlaylistResponseHandler implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    public final PlaylistRequest request;
    public final int kind;

    public PlaylistResponseHandler(PlayContentViewModel viewModel, PlaylistRequest request, int kind) {
        this.viewModel = viewModel;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        PlayRequest current = viewModel.playRequest.getValue();
        // Only the playlistId is compared, so a newer request for the same playlist still accepts
        // this reply.
        if (current == null || current.playlistId != request.playlistId) {
            return;
        }
        if (result == null || !result.isSuccess() || result.getJson() == null) {
            // A null result sets an empty message; a refused reply or one without JSON sets its
            // message.
            viewModel.toastMessage.setValue(result == null ? "" : (String) result.message);
            return;
        }
        Playlist playlist = new Playlist(result.getJson());
        viewModel.playlist.setValue(playlist);
        // The start episode comes from the request given at construction, not from the current
        // PlayRequest.
        viewModel.playPlaylist(playlist, request.episodeId);
    }
}
