/*
 * Handles the episode playlist reply for one requested episode. The reply is dropped unless the
 * current PlayRequest still names this episodeId. A reply whose JSON gives a playlist with at
 * least one episode stores that playlist and plays it from this episode. Any other successful
 * reply loads the episode alone.
 */
package response;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.model.ApiResult;
import app.model.Playlist;
import state.CurrentEpisode;
import state.PlayRequest;

/**
 * Reply of PlayEpisode/episodePlaylist for one episode: when the episode sits in a playlist the whole
 * list plays from it, otherwise the episode's details are loaded and it plays alone.
 */
public final class IdResponseHandler implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    public final int episodeId;
    public final int kind;

    public IdResponseHandler(PlayContentViewModel viewModel, int episodeId, int kind) {
        this.viewModel = viewModel;
        this.episodeId = episodeId;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        PlayRequest request = viewModel.playRequest.getValue();
        // A null request, or one for another episode, means the reply is stale.
        if (request == null || request.episodeId != episodeId) {
            return;
        }
        if (result == null || !result.isSuccess()) {
            // A null result sets an empty toast message; a refused one sets the server's message.
            viewModel.toastMessage.setValue(result == null ? "" : (String) result.message);
            return;
        }
        // Missing JSON and an empty playlist both fall through to playing the single episode.
        Playlist playlist = result.getJson() == null ? null : new Playlist(result.getJson());
        if (playlist != null && playlist.getEpisodeCount() > 0) {
            viewModel.playlist.setValue(playlist);
            viewModel.playPlaylist(playlist, episodeId);
        } else {
            // The episode is loaded with vodDisabled set to false.
            viewModel.loadEpisode(new CurrentEpisode(episodeId, false), true);
        }
    }
}
