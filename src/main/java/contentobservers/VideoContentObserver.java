package contentobservers;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.videocontent.VideoContentFragment;

import app.model.EpisodeList;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Observers of the video sub page. Kind 0 (the episode's details): the page view waits for them, so it is
 * logged now if still due. Kind 1 (the related episodes): row 3 is rebuilt from them.
 */
public final class VideoContentObserver implements Observer<Object> {
    public final VideoContentFragment fragment;
    public final int kind;

    public VideoContentObserver(VideoContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 0) {
            if (value != null && fragment.needsLoad) {
                fragment.logPageView();
            }
            return;
        }
        EpisodeList related = (EpisodeList) value;
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        int index = fragment.findRowIndex(3);
        if (index >= 0) {
            fragment.rowsAdapter.removeItems(index, 1);
        }
        if (related == null || related.getEpisodeCount() == 0) {
            return;
        }
        ListRow row = fragment.createRow(3, fragment.getString(R.string.play_content_more_episode_title));
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
        for (int i = 0; i < related.getEpisodeCount(); i++) {
            adapter.add(related.getEpisode(i));
        }
        insertRow(fragment.rowsAdapter, row);
    }

    /** Puts a content row among the rows after the menu so that their ids ascend. */
    public static void insertRow(ArrayObjectAdapter rows, ListRow row) {
        int at = rows.size();
        for (int i = 2; i < rows.size(); i++) {
            if (((ListRow) rows.get(i)).getId() > row.getId()) {
                at = i;
                break;
            }
        }
        rows.add(at, row);
    }
}
