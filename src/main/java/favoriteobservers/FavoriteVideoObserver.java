package favoriteobservers;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.member.observers.MemberGridRows;
import app.model.EpisodeArray;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;

import tv.goodtv.app.goodtv.cn.R;

/**
 * kind 0 toasts a non-empty message; any other kind fills the page's grid with the episodes:
 * null (a reload running) leaves it, an empty list shows one no-data card.
 */
public final class FavoriteVideoObserver implements Observer<Object> {
    public final FavoriteVideoFragment fragment;
    public final int kind;

    public FavoriteVideoObserver(FavoriteVideoFragment fragment, int kind) {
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
                EpisodeArray list = (EpisodeArray) obj;
                if (list == null) {
                    return;   // a reload is running: the rows stay until its reply, so a focused card keeps the focus
                }
                // play-all is offered only while there is something to play
                fragment.setTitleKeyEnabled(list.size() > 0);
                MemberGridRows.fill(fragment.rowsAdapter, list.size(), list::getEpisode, fragment.getString(R.string.favorite_video_no_data1),
                        fragment.getString(R.string.favorite_video_no_data2));
                return;
            }
        }
    }
}
