/*
 * Tracks the selected video of the playlist content grid and gives each selected card its own key
 * handler. The selected position is written to the fragment's currentIndex, which the handler
 * reads when CENTER or ENTER builds the episode-list intent from the view model's playlist. LEFT
 * moves focus to the play-all button while it is visible, otherwise to the back button.
 */
package playlist;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Playlist;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentFragment;

/**
 * Remembers the selected video of the playlist grid and gives it its keys: CENTER plays the
 * playlist from that video, LEFT goes to the play-all button (or back while it is hidden).
 */
public final class ChildSelectedListener extends OnChildViewHolderSelectedListener {
    public final MyPlayListContentFragment fragment;

    public ChildSelectedListener(MyPlayListContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // The index is stored before the null check, so it follows the selection even when no view
        // holder comes with it.
        fragment.currentIndex = position;
        if (child == null) {
            return;
        }
        // The handler reads fragment.currentIndex when the key arrives instead of capturing
        // position, so it always starts from the latest selection.
        child.itemView.setOnKeyListener((view, keyCode, event) -> {
            // Key-up and other actions return false and fall through to default handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                Playlist playlist = fragment.viewModel.buildPlaylistData();
                // A null playlist starts nothing but still consumes the key.
                if (playlist != null) {
                    fragment.startActivity(PlayContentActivity.createEpisodeListIntent(fragment.requireContext(),
                            playlist, fragment.currentIndex, "自訂清單"));
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (fragment.binding.btnPlayAll.getVisibility() == View.VISIBLE) {
                    fragment.binding.btnPlayAll.requestFocus();
                } else {
                    fragment.binding.btnBack.requestFocus();
                }
                return true;
            }
            return false;
        });
    }
}
