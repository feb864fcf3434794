package tvlive;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.tvlivecontent.TVLiveContentFragment;

import app.model.MoreList;
import contentobservers.VideoContentObserver;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Observers of the TV channel sub page. Kind 0 (the chosen program) logs the page view if still due.
 * Kind 1 (the recommended episodes) rebuilds the "more episodes" row (7).
 */
public final class TvLiveObserver implements Observer<Object> {
    public final TVLiveContentFragment fragment;
    public final int kind;

    public TvLiveObserver(TVLiveContentFragment fragment, int kind) {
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
        MoreList list = (MoreList) value;
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        int index = fragment.findRowIndex(7);
        if (index >= 0) {
            fragment.rowsAdapter.removeItems(index, 1);
        }
        if (list == null || list.size() == 0) {
            return;
        }
        ListRow row = fragment.createRow(7, fragment.getString(R.string.play_content_more_episode_title));
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
        for (int i = 0; i < list.size(); i++) {
            adapter.add(list.getItem(i));
        }
        VideoContentObserver.insertRow(fragment.rowsAdapter, row);
    }
}
