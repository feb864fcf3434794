/*
 * Base for the playback screen's sub-menus, built on a Leanback rows list. onViewCreated lays out
 * a spacer as row 0 and a search/home menu as row 1, then calls the subclass's setupRows. Content
 * rows with ids 2 to 7 are then built by createRow and added, replaced or removed by showRow, kept
 * in ascending id order after the menu. Each selection records the row and item that
 * focusSubContent later restores, and writes the parent PlayContentFragment's contentState through
 * the listener. SelectItemTask moves focus to the chosen card and, for row 0, back to the parent's
 * control bar. A page view is logged on resume, once per pause.
 */
package com.midero.goodtv.ui.home.home.playcontent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;

import app.util.AnalyticsBundles;
import app.cards2.EmptyChannelSource;
import app.cards2.ProgramCardPresenter;
import app.cards2.EmptyRowPresenter;
import app.cards2.TagCardPresenter;
import app.common.AppLog;
import app.model.MenuItem;
import app.playcontent.listener.PlayContentKeyListener;
import state.PlayingItem;
import program.videocontent.presenters.VideoContentRowPresenter;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import tv.goodtv.app.goodtv.cn.R;

/** 播放畫面子功能表的共通功能 */
public abstract class PlayContentSubFragment extends RowsSupportFragment
        implements OnItemViewClickedListener, OnItemViewSelectedListener {
    // 預設橫列索引
    public static final int DEFAULT_ROW_INDEX = 0;

    /**
     * Must be set before a selection moves into row 2 or 4, because onItemSelected reads its
     * playingItem there.
     */
    public PlayContentViewModel viewModel = null;
    // 頻道子列列表
    public ArrayObjectAdapter rowsAdapter = null;
    // 父畫面回呼
    public Listener listener = null;

    /**
     * 目前選取的橫列索引
     */
    public int selectedRowIndex = DEFAULT_ROW_INDEX;

    // 記錄選定 項目索引
    public int selectedItemIndex = DEFAULT_ROW_INDEX + 1;
    /**
     * selectedItemIndex (the row, default 1 for the menu) and this item position are what
     * focusSubContent restores. Selections in row 0 never change them.
     */
    public int selectedItemPosition = 0;
    // 是否需要送出頁面瀏覽紀錄
    public boolean needsLoad = true;

    @Override
    public final void onPause() {
        super.onPause();
        // Set on every pause, so each later resume logs a page view again.
        needsLoad = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(needsLoad) logPageView();
    }

    public abstract String getPageName();
    /**
     * 子項目初始化按鈕功能的準備
     */
    public abstract void setupRows();

    /**
     * Builds the fixed top of the list: row 0 is a spacer with one blank entry, and row 1 holds
     * the menu cards search (id 1) and home (id 2). setupRows runs last, so both rows are already
     * in place when a subclass adds its own.
     */
    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug("onViewCreated " + getClass().getSimpleName());
        rowsAdapter = new ArrayObjectAdapter(new VideoContentRowPresenter());
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
        setAdapter(rowsAdapter);
        // 空白橫列與子選單選項: 搜尋、首頁
        ArrayObjectAdapter emptyAdapter = new ArrayObjectAdapter(new EmptyRowPresenter(getResources()
                .getDimensionPixelSize(R.dimen.play_content_subview_empity_height)));
        ListRow emptyRow = new ListRow(0L, null, emptyAdapter);
        emptyAdapter.add("");
        rowsAdapter.add(emptyRow);
        ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(new TagCardPresenter(false));
        ListRow menuRow = new ListRow(1L, null, menuAdapter);
        Context context = getContext();
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(1, context.getResources().getString(R.string.play_content_search),
                R.drawable.size_20_name_search_state_selector2));
        menuItems.add(new MenuItem(2, context.getResources().getString(R.string.play_content_home),
                R.drawable.size_20_name_home_state_selector2));
        for (MenuItem menuItem : menuItems) {
            menuAdapter.add(menuItem);
        }
        rowsAdapter.add(menuRow);
        this.setupRows();
    }

    public final void logPageView() {
        String page = getPageName();
        // An empty or null page name skips logging and leaves needsLoad true, so the next resume
        // tries again.
        if(!TextUtils.isEmpty(page)){
            AnalyticsBundles.trackScreen(page,getClass());
            needsLoad = false;
        }
    }

    /**
     * 依 id 建立使用對應 presenter 的橫列
     */
    public final ListRow createRow(int id, String title) {
        final Presenter presenter;
        // Ids 2, 3, 4 and 7 use program cards. Ids 5 and 6 use an EmptyChannelSource in style 2,
        // and id 6 also gets a start padding of padding_0dp and an end padding of padding_30dp.
        // Any other id gets a null presenter.
        switch (id) {
            case 2:
                presenter = new ProgramCardPresenter();
                break;
            case 3:
                presenter = new ProgramCardPresenter();
                break;
            case 4:
                presenter = new ProgramCardPresenter();
                break;
            case 5:
                {
                    EmptyChannelSource presenter2 = new EmptyChannelSource();
                    presenter2.style = 2;
                    presenter = presenter2;
                }
                break;
            case 6:
                {
                    EmptyChannelSource presenter2 = new EmptyChannelSource();
                    presenter2.style = 2;
                    int width = 0;
                    width = getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.padding_0dp);
                    int height = 0;
                    height = getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.padding_30dp);
                    presenter2.startPadding = width;
                    presenter2.endPadding = height;
                    presenter = presenter2;
                }
                break;
            case 7:
                presenter = new ProgramCardPresenter();
                break;
            default:
                presenter = null;
                break;
        }
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
        // The row and its header share the id, which findRowIndex and showRow use to find and
        // order rows.
        return new ListRow(id, new HeaderItem(id, title), adapter);
    }

    // 點擊項目: 不處理
    @Override
    public void onItemClicked(
            Presenter.ViewHolder holetVH,
            Object item,
            RowPresenter.ViewHolder iHolder,
            Row row
    ) {
    }


    @Override
    public final void onItemSelected(
            Presenter.ViewHolder holetVH,
            Object item,
            RowPresenter.ViewHolder iHolder,
            Row rowIem
    ) {
        Row row = rowIem;
        // Acts only when both view holders exist. The local rowsAdapter below is the selected
        // row's own item adapter, shadowing the field of the same name.
        if (holetVH != null && iHolder != null) {
            ArrayObjectAdapter rowsAdapter =
                    (ArrayObjectAdapter) ((ListRow) row).getAdapter();
            // 判斷哪一個子列
            int rowIndex = this.rowsAdapter.indexOf(row);
            int id = (int) row.getId();
            boolean rowChanged = false;
            if (selectedRowIndex != rowIndex) {
                rowChanged = true;
                selectedRowIndex = rowIndex;
            }
            // 換到另一子列時選回目前播放的項目
            if (rowChanged) {
                // Entering row 2 or 4 reselects the playing item's index in that row without
                // animation; for example, playing index 3 selects card 3. A missing row or a
                // negative index skips this.
                if (id == 2 || id == 4) {
                    int position = viewModel.playingItem.getValue().index;
                    int selectedIndex = findRowIndex(id);
                    if (selectedIndex >= 0 && position >= 0) {
                        setSelectedPosition(selectedIndex, false, new SelectItemTask(selectedIndex, position, false));
                    }
                }
            }
            // 記錄選取位置
            if (rowIndex > 0) {
                // The position is taken within the row's item adapter.
                selectedItemPosition = rowsAdapter.indexOf(item);
                selectedItemIndex = rowIndex;
            }
            // Row index 0 (or -1 for a row not in the list) sets the parent to control-bar state
            // 1; any later row sets sub-menu state 2.
            boolean rIsActive = rowIndex <= 0;
            if (listener != null) {
                ((PlayContentFragment.SubFragmentListener) listener)
                        .fragment.contentState = rIsActive ? 1 : 2;
            }
            View v = holetVH.view;
            // A new key listener is attached to the selected item's view on every selection.
            v.setOnKeyListener(new PlayContentKeyListener(this));
        }
    }

    /*
   取得指定 id 的橫列索引
   Param-rowId 橫列 id
  */
    public final int findRowIndex(int rowId) {
        // Linear scan by row id. Every row must be a ListRow for the cast to succeed.
        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (((ListRow) rowsAdapter.get(i)).getId() == rowId)
                return i;
        }
        return -1; // indicating not found.
    }

    /**聚焦到上次選取的項目*/
    public final boolean focusSubContent() {
        // A null adapter counts as one row, so before onViewCreated this returns false and the
        // parent keeps its state.
        int rowCount = rowsAdapter == null ? 1 : rowsAdapter.size();
        if (rowCount > 1) {
            int row = selectedItemIndex;
            // Smoothly selects the remembered row and item. Returning true tells the parent to
            // hide its control bar and switch to state 2.
            setSelectedPosition(row, true, new SelectItemTask(row, selectedItemPosition, false));
            if (listener != null) {
                PlayContentFragment.resetHideTimer(((PlayContentFragment.SubFragmentListener) listener).fragment);
            }
            return true;
        }
        return false;
    }

    public final void selectFirstRow(boolean hideActionPanel) {
        final int selectedIndex = 0;
        // Row 0 is the spacer, so SelectItemTask then hands focus to the parent's control bar.
        setSelectedPosition(selectedIndex, true, new SelectItemTask(selectedIndex, 0, hideActionPanel));
    }

    /**
     * Marker type. Every cast in this class assumes the PlayContentFragment.SubFragmentListener
     * implementation.
     */
    public interface Listener {
    }

    /** Item選定後狀態 進行執行 */
    public final class SelectItemTask extends ListRowPresenter.SelectItemViewHolderTask {

        /**
         * Despite the parameter order, targetPosition holds the row index (pos), while the item
         * position (targetPos) goes to the superclass.
         */
        public int targetPosition;
        public boolean hideActionPanel;

        public SelectItemTask(int pos, int targetPos, boolean vis1) {
            super(targetPos);
            targetPosition = pos;
            hideActionPanel = vis1;
        }

        @Override
        public final void run(Presenter.ViewHolder holder) {
            // The superclass selects the item first. After 100 ms the item's view takes focus; for
            // row 0, focus then moves on to the parent's control bar, the parent's state becomes
            // 1, and rlController is hidden when hideActionPanel is set.
            super.run(holder);
            holder.view.postDelayed(new Runnable() {
                                     @Override
                                     public final void run() {
                                         holder.view.requestFocus();
                                         if (targetPosition == 0) {
                                             if (listener != null) {
                                                 PlayContentFragment parent = ((PlayContentFragment.SubFragmentListener) listener).fragment;
                                                 parent.binding.playContentControlView.setVisibility(View.VISIBLE);
                                                 parent.binding.playContentControlView.requestFocus();
                                                 parent.contentState = 1;
                                                 if (hideActionPanel) {
                                                     parent.binding.rlController.setVisibility(View.GONE);
                                                 }
                                             }
                                         }
                                     }
                                 }
                    , 100L);
        }
    }


    /**
     * Replaces the content row with this id by one titled title whose entry i of size is item(i); with no entries the
     * row just goes. The rows after the menu keep their ids ascending. Returns whether the row shows.
     */
    public final boolean showRow(int id, String title, int size, IntFunction<?> item) {
        // Any existing row with this id is removed first, so a size of 0 leaves no row at all.
        int index = findRowIndex(id);
        if (index >= 0) {
            rowsAdapter.removeItems(index, 1);
        }
        if (size == 0) {
            return false;
        }
        ListRow row = createRow(id, title);
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
        // item is called once per index, from 0 to size-1, in order.
        for (int i = 0; i < size; i++) {
            adapter.add(item.apply(i));
        }
        // The insertion point is found by scanning from index 2, past the spacer and the menu, for
        // the first row with a larger id; if there is none, the row is appended. For example, ids
        // [0,1,2,5] plus id 4 inserts at index 3, giving [0,1,2,4,5].
        int at = rowsAdapter.size();
        for (int i = 2; i < rowsAdapter.size(); i++) {
            if (((ListRow) rowsAdapter.get(i)).getId() > id) {
                at = i;
                break;
            }
        }
        rowsAdapter.add(at, row);
        return true;
    }

    /**
     * Marks the card of the playing item (its index; none when item is null) in the row with this id through
     * setPlaying, and makes it the card focus returns to when that row is the selected one.
     */
    public final void markPlaying(int rowId, PlayingItem item, BiConsumer<Object, Boolean> setPlaying) {
        // With no adapter yet, or no row with this id, nothing is marked.
        int rowIndex = rowsAdapter == null ? -1 : findRowIndex(rowId);
        if (rowIndex < 0) {
            return;
        }
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) rowsAdapter.get(rowIndex)).getAdapter();
        int playing = item == null ? -1 : item.index;
        // Every card is told its state, true only at the playing index. For example, index 3 in a
        // 6-card row gives false, false, false, true, false, false.
        for (int i = 0; i < adapter.size(); i++) {
            setPlaying.accept(adapter.get(i), i == playing);
        }
        // The whole range is reported as changed, so the row rebinds all its cards.
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
        // Only when this row is the remembered one does focusSubContent later return to the
        // playing card.
        if (playing >= 0 && selectedItemIndex == rowIndex) {
            selectedItemPosition = playing;
        }
    }
}
