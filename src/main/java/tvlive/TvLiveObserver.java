package tvlive;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.tvlivecontent.TVLiveContentFragment;

import app.model.MoreList;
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
        fragment.showRow(7, fragment.getString(R.string.play_content_more_episode_title),
                list == null ? 0 : list.size(), i -> list.getItem(i));
    }
}
