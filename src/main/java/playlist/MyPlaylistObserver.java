package playlist;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.member.observers.MemberGridRows;
import app.model.PlaylistArray;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;

import tv.goodtv.app.goodtv.cn.R;

/**
 * kind 0 toasts a non-empty message; any other kind fills the page's grid with the custom playlists:
 * null (a reload running) leaves it, an empty list shows one no-data card.
 */
public final class MyPlaylistObserver implements Observer<Object> {
    public final MyPlaylistFragment fragment;
    public final int kind;

    public MyPlaylistObserver(MyPlaylistFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                String message = (String) obj;
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                PlaylistArray list = (PlaylistArray) obj;
                if (list == null) {
                    return;   // a reload is running: the rows stay until its reply, so a focused card keeps the focus
                }
                MemberGridRows.fill(fragment.rowsAdapter, list.size(), list::getCustomPlaylist, fragment.getString(R.string.my_playlist_no_data1),
                        fragment.getString(R.string.my_playlist_no_data2));
                return;
            }
        }
    }
}
