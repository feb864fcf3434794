/*
 * Observes two of the playlist content page's values, chosen by kind. Kind 0 toasts a non-empty
 * message. Any other kind writes the opened playlist's name and video count into the title, the
 * info line and the menu card.
 */
package playlist;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.model.CustomPlaylist;

import com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentFragment;

import tv.goodtv.app.goodtv.cn.R;

/**
 * kind 0 toasts a non-empty message; any other kind shows the opened playlist (its card, name and
 * number of videos) in the page's menu column.
 */
public final class ValueObserver implements Observer<Object> {
    public final MyPlayListContentFragment fragment;
    public final int kind;

    public ValueObserver(MyPlayListContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                // A null or empty message shows nothing, so clearing the value is quiet.
                String message = (String) obj;
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                CustomPlaylist playlist = (CustomPlaylist) obj;
                // A null playlist leaves the title and card as they were.
                if (playlist == null) {
                    return;
                }
                // One formatted count string is shared by the info text and the card.
                String count = fragment.getString(R.string.playlist_episode_count, playlist.getEpisodeCount());
                // A null or empty name shows as an empty title; the card is given getName()
                // unchanged.
                fragment.binding.tvPlaylistTitle.setText(TextUtils.isEmpty(playlist.getName()) ? "" : playlist.getName());
                fragment.binding.tvPlaylistInfo.setText(count);
                fragment.binding.playlistCard.bind(playlist.getName(), count, playlist.getImg(), R.drawable.default_image_video);
                return;
            }
        }
    }
}
