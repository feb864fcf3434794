/*
 * Handles a choice from the add-to-playlist dialog. The entry id is parsed back to an index into
 * the playlist array. A Member/customPlaylist request is then sent through the view model, with
 * the chosen playlist's id and the stored id each wrapped in a one-element JSON array.
 */
package app.playcontent.listener;

import app.common.AppLog;
import app.model.ChannelEntry;
import app.model.CustomPlaylist;
import app.model.PlaylistArray;
import app.dialog.PlaylistDialog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import java.util.Objects;

import org.json.JSONArray;

public final class PlaylistAddListener implements PlaylistDialog.SelectListener {
    private final PlayContentFragment fragment;
    private final PlaylistArray playlist;
    private final int playlistId;

    public PlaylistAddListener(PlayContentFragment fragment, PlaylistArray playlist, int playlistId) {
        this.fragment = fragment;
        this.playlist = playlist;
        this.playlistId = playlistId;
    }

    @Override
    public final void onSelected(ChannelEntry entry) {
        int index;
        try {
            index = Integer.parseInt(entry.getId());
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }

        // An id that is not a number gives -1, and then no request is sent.
        if (index != -1) {
            CustomPlaylist customPlaylist = this.playlist.getCustomPlaylist(index);
            PlayContentViewModel viewModel = this.fragment.viewModel;
            int customPlaylistId = customPlaylist.getId();
            int playlistId = this.playlistId;
            Objects.requireNonNull(viewModel);
            JSONArray periodIds = new JSONArray();
            periodIds.put(customPlaylistId);
            JSONArray playlistIds = new JSONArray();
            playlistIds.put(playlistId);
            // The reply is handled by a PlayContentCallback built with type 1.
            viewModel.runRequest(AppLog.buildRequest(viewModel.application, "Member/customPlaylist", AppLog.buildPlaylistBody(periodIds, playlistIds), true, null), new PlayContentCallback(viewModel, 1));
        }
    }
}
