/*
 * Click handler for play-all actions that starts PlayContentActivity with a playlist from index 0;
 * kind picks the screen it serves. Kind 0 expects target to be a CustomTitleView whose keyListener
 * is a TitleActionListener, and builds the playlist through that listener's owning fragment and
 * its view model. Any other kind expects target to be a MyPlayListContentFragment and uses its
 * view model. Nothing starts if the view model returns a null playlist, or for kind 0 if no key
 * listener is set.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.AppLog;
import app.model.Playlist;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.member.componnet.CustomTitleView;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment.TitleActionListener;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentFragment;

public final class PlayAllClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public PlayAllClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // A target of a different type throws ClassCastException at this cast.
                final CustomTitleView titleView = (CustomTitleView) target;
                TitleActionListener listener = (TitleActionListener) titleView.keyListener;
                if (listener != null) {
                    AppLog.log("onClickPlayAll");
                    Playlist playlist = listener.owner.viewModel.buildPlaylist();
                    if (playlist != null) {
                        Fragment fragment = listener.owner;
                        fragment.startActivity(PlayContentActivity.createEpisodeListIntent(fragment.requireContext(), playlist,
                                0, "喜愛的影片"));
                    }
                }
                break;
            default:
                // Every kind other than 0 lands here, so target must be a
                // MyPlayListContentFragment.
                final MyPlayListContentFragment playListFragment = (MyPlayListContentFragment) target;
                AppLog.log("play all");
                Playlist playlist = playListFragment.viewModel.buildPlaylistData();
                if (playlist != null) {
                    playListFragment.startActivity(PlayContentActivity.createEpisodeListIntent(playListFragment.requireContext(), playlist,
                            0, "自訂清單"));
                }
        }
    }
}
