package playlist;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.Observer;

import app.cards2.ProgramCardPresenter;
import app.model.EpisodeCatalog;
import app.model.Playlist;
import app.solreren.SolreRenCallback;
import app.util.AlertDialogs;

import com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentFragment;

import tv.goodtv.app.goodtv.cn.R;

/**
 * The playlist content page's observer: kind 0 shows an error dialog (OK reloads the activity's
 * data), kind 1 shows or closes the loading dialog, kind 2 fills the grid with the loaded videos.
 */
public final class PlaylistContentObserver implements Observer<Object> {
    public final MyPlayListContentFragment fragment;
    public final int kind;

    public PlaylistContentObserver(MyPlayListContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // only the latest error dialog stays open
                if (fragment.adapterHelper != null) {
                    fragment.adapterHelper.dismiss();
                }
                fragment.adapterHelper = AlertDialogs.showAlertDialogWithCallback(fragment.getContext(), (String) obj, new SolreRenCallback(fragment));
                return;
            }
            case 1: {
                fragment.progressDialog = AlertDialogs.updateLoadingDialog(fragment.getActivity(), fragment.progressDialog, (Boolean) obj);
                return;
            }
            default: {
                EpisodeCatalog catalog = (EpisodeCatalog) obj;
                if (catalog == null) {
                    return;
                }
                // the grid shows the same list that play-all and a click play, so positions match
                Playlist playlist = fragment.viewModel.buildPlaylistData();
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ProgramCardPresenter());
                int count = playlist != null ? playlist.getEpisodeCount() : 0;
                for (int i = 0; i < count; i++) {
                    adapter.add(playlist.getEpisode(i));
                }
                fragment.binding.vgvContent.setAdapter(new ItemBridgeAdapter(adapter));
                fragment.binding.btnPlayAll.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                fragment.binding.tvPlaylistInfo.setText(fragment.getString(R.string.playlist_episode_count, count));
                if (count > 0) {
                    fragment.binding.vgvContent.setSelectedPosition(0, fragment.new ChildLaidOutListener());
                }
                return;
            }
        }
    }
}
