/*
 * Reacts to the filter page's view-model values by kind. Kind 0 toasts a non-empty message, kind 1
 * writes the value to the debug log, and any other kind rebuilds the result row. That rebuild
 * drops every row with id 2 and, unless the value is null, appends a new row whose single
 * FilterTextItem a three-column GridPresenter turns into a grid. ResultHandler sends the grid's
 * edge keys and clicks back to the fragment.
 */
package filter;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import app.base2.BaseActivity;
import app.common.AppLog;
import app.model.EpisodeCollection;
import app.model.EpisodeInfo3;
import app.model.FilterTextItem;
import app.searchgrid.SearchGridView;

import callback.FilterFooterCallback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import grid.GridPresenter;

import tv.goodtv.app.goodtv.cn.R;

import ui.advancedfilter.FilterFooterPresenter;

/**
 * The filter page's data observer: kind 0 toasts a non-empty message, kind 1 logs the selected
 * ids, kind 2 replaces the result row (id 2) with a grid of the found videos and its "to top"
 * footer.
 */
public final class FilterDataObserver implements Observer<Object> {
    /**
     * One id is shared by the result ListRow, its HeaderItem and its FilterTextItem, and the
     * removal loop below matches rows by it.
     */
    public static final int ROW_ID_RESULT = 2;

    public final AdvancedFilterFragment fragment;
    public final int kind;

    public FilterDataObserver(AdvancedFilterFragment fragment, int kind) {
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
            case 1: {
                AppLog.logDebug("AdvancedFilter selectedIds " + obj);
                return;
            }
            default: {
                EpisodeCollection episodes = (EpisodeCollection) obj;
                // The walk runs backward so that removeItems never shifts an index still to be
                // visited. Every row with id 2 is removed, so repeated replies cannot stack result
                // rows.
                for (int i = fragment.rowsAdapter.size() - 1; i >= 0; i--) {
                    ListRow row = (ListRow) fragment.rowsAdapter.get(i);
                    if (row.getId() == ROW_ID_RESULT) {
                        fragment.rowsAdapter.removeItems(i, 1);
                    }
                }
                // A null collection only clears the old results and adds no new row.
                if (episodes == null) {
                    return;
                }
                // The two-argument constructor gives a grid of 3 columns, and its width is the
                // padding_870dp dimension in pixels.
                GridPresenter gridPresenter = new GridPresenter(
                        fragment.getResources().getDimensionPixelSize(R.dimen.padding_870dp), new ResultHandler(fragment));
                gridPresenter.footerPresenter = new FilterFooterPresenter(new FilterFooterCallback(fragment));
                ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(gridPresenter);
                gridAdapter.add(new FilterTextItem(ROW_ID_RESULT, fragment.getString(R.string.search_video_title), episodes));
                // The row is added at the end of rowsAdapter, after the chip row the state
                // observer places at id 0.
                fragment.rowsAdapter.add(new ListRow(ROW_ID_RESULT, new HeaderItem(ROW_ID_RESULT, ""), gridAdapter));
                return;
            }
        }
    }

    /**
     * The result grid's edges and clicks: UP on its first row selects the chip rows, LEFT on its
     * first column shows the side menu, CENTER plays the video. After "to top" the grid starts
     * again from its first video.
     */
    public static final class ResultHandler implements SearchGridView.GridItemHandler {
        public final AdvancedFilterFragment fragment;

        public ResultHandler(AdvancedFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTopEdge() {
            // Selects the row just above fragment.currentRow.
            fragment.setSelectedPosition(fragment.currentRow - 1, true);
        }

        @Override
        public void onLeftEdge() {
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            if (activity != null) {
                activity.openSideMenu();
            }
        }

        @Override
        public boolean hasItems() {
            // The flag is read and cleared in one step, so each time it is set it yields true
            // once. Later calls return false until something sets it again.
            boolean restart = fragment.pendingFlag;
            fragment.pendingFlag = false;
            return restart;
        }

        @Override
        public void onItemClick(Object item) {
            // Only EpisodeInfo3 items open the player; clicks on anything else are ignored.
            if (item instanceof EpisodeInfo3) {
                EpisodeInfo3 episode = (EpisodeInfo3) item;
                fragment.startActivity(PlayContentActivity.createEpisodeIntent(fragment.getActivity(), episode.getId()));
            }
        }
    }
}
