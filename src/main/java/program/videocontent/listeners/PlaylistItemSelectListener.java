/*
 * Runs when the user picks an entry in the playlist picker dialog. It turns the entry id back into
 * an index into the PlaylistArray and looks up that custom playlist. It then sends a
 * "Member/customPlaylist" request that adds this listener's content id to that playlist. The
 * response goes to ViewModelResultObserver kind 1, which posts either the added-to-playlist text
 * or the error message.
 */
package program.videocontent.listeners;

import app.common.AppLog;
import app.dialog.PlaylistDialog;
import app.model.ChannelEntry;
import app.model.CustomPlaylist;
import app.model.PlaylistArray;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentViewModel;

import java.util.Objects;

import org.json.JSONArray;

public final class PlaylistItemSelectListener implements PlaylistDialog.SelectListener {
    public final ProgramVideoContentFragment fragment;
    public final PlaylistArray playlist;
    public final int playlistId;

    public PlaylistItemSelectListener(ProgramVideoContentFragment fragment, PlaylistArray playlist, int playlistId) {
        this.fragment = fragment;
        this.playlist = playlist;
        this.playlistId = playlistId;
    }

    @Override  // app.dialog.PlaylistDialog.SelectListener
    public final void onSelected(ChannelEntry item) {
        int id;
        try {
            // The entry id is built from the loop index in ProgramVideoObserver, so it parses back
            // to a position. A non-numeric id becomes -1 and no request is sent.
            id = Integer.parseInt(item.getId());
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        if (id != -1) {
            CustomPlaylist customPlaylist = this.playlist.getCustomPlaylist(id);
            ProgramVideoContentViewModel viewModel = this.fragment.viewModel;
            int customPlaylistId = customPlaylist.getId();
            int contentId = this.playlistId;
            Objects.requireNonNull(viewModel);
            // Both ids go out as single-element JSON arrays; for example, playlist id 57 and
            // content id 12 give [57] and [12].
            JSONArray customPlaylistIds = new JSONArray();
            customPlaylistIds.put(customPlaylistId);
            JSONArray contentIds = new JSONArray();
            contentIds.put(contentId);
            viewModel.runRequest(AppLog.buildRequest(viewModel.getApplication(), "Member/customPlaylist", AppLog.buildPlaylistBody(customPlaylistIds, contentIds), true, null), new ViewModelResultObserver(viewModel, 1));
        }
    }
}
