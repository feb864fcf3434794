package app.callbacks;


import androidx.lifecycle.Observer;

import app.dialog.PlaylistDialog;
import app.model.ChannelEntry;
import app.model.PlaylistArray;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentViewModel;

import java.util.ArrayList;

import tv.goodtv.app.goodtv.cn.R;

/**
 * ProgramContentFragment's observers: kind 0 shows an error text in an alert, kind 1 shows or hides
 * the loading dialog, kind 2 opens the playlist picker for a node (a "no playlist" alert when the
 * member has none); a pick adds the node's episodes to that playlist.
 */
public final class ContentObserver implements Observer<Object> {
    public final ProgramContentFragment fragment;
    public final int kind;

    public ContentObserver(ProgramContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                if (fragment.cachedNode != null) {
                    fragment.cachedNode.dismiss();
                }
                fragment.cachedNode = AlertDialogs.showAlertDialog(fragment.getContext(), (String) value);
                return;
            }
            case 1: {
                fragment.progressDialog = AlertDialogs.updateLoadingDialog(fragment.getActivity(), fragment.progressDialog, Boolean.TRUE.equals(value));
                return;
            }
            default: {
                ProgramContentViewModel.NodeItem item = (ProgramContentViewModel.NodeItem) value;
                if (item == null || item.playlists == null) {
                    return;
                }
                PlaylistArray playlists = item.playlists;
                if (playlists.size() <= 0) {
                    AlertDialogs.showAlertDialog(fragment.getContext(), fragment.getString(R.string.alert_dialog_no_my_playlist));
                    return;
                }
                // Each entry's id is its index in the playlist array.
                ArrayList<ChannelEntry> entries = new ArrayList<>();
                for (int i = 0; i < playlists.size(); i++) {
                    entries.add(new ChannelEntry("" + i, playlists.getCustomPlaylist(i).getName(), false));
                }
                if (fragment.contentLoader != null) {
                    fragment.contentLoader.dismiss();
                }
                fragment.contentLoader = new PlaylistDialog(fragment.getActivity(), fragment.getString(R.string.program_video_content_add_playlist), entries,
                        new AddNodeListener(fragment, playlists, item.nodeId));
                fragment.contentLoader.show();
            }
        }
    }

    /** A pick in the node's playlist picker: the node's episodes go into the picked playlist. */
    public static final class AddNodeListener implements PlaylistDialog.SelectListener {
        public final ProgramContentFragment fragment;
        public final PlaylistArray playlists;
        public final int nodeId;

        public AddNodeListener(ProgramContentFragment fragment, PlaylistArray playlists, int nodeId) {
            this.fragment = fragment;
            this.playlists = playlists;
            this.nodeId = nodeId;
        }

        @Override
        public void onSelected(ChannelEntry entry) {
            int index;
            try {
                index = Integer.parseInt(entry.getId());
            } catch (Exception e) {
                return;
            }
            fragment.viewModel.addNodeToPlaylist(nodeId, playlists.getCustomPlaylist(index).getId());
        }
    }
}
