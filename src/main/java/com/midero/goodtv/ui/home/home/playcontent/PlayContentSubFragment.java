package com.midero.goodtv.ui.home.home.playcontent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;

import app.util.AnalyticsBundles;
import app.cards2.EmptyChannelSource;
import app.cards2.ProgramCardPresenter;
import cards.SpacerPresenter;
import app.cards2.TagCardPresenter;
import log.AppLog;
import app.model.MenuItem;
import app.playcontent.listener.PlayContentKeyListener;
import rows.SubContentRowPresenter;

import java.util.ArrayList;

import tv.goodtv.app.goodtv.cn.R;

/** 播放畫面子功能表的共通功能 */
public abstract class PlayContentSubFragment extends RowsSupportFragment
        implements q0, r0_2 {
    // 預設橫列索引
    public static final int DEFAULT_ROW_INDEX = 0;

    public PlayContentViewModel viewModel = null;
    // 頻道子列列表
    public androidx.leanback.widget.b_2 rowsAdapter = null;
    // 父畫面回呼
    public Listener listener = null;

    /**
     * 目前選取的橫列索引
     */
    public int selectedRowIndex = DEFAULT_ROW_INDEX;

    // 記錄選定 項目索引
    public int selectedItemIndex = DEFAULT_ROW_INDEX + 1;
    /**
     * Position of the selected card inside the row stored in selectedItemIndex, which holds a row
     * index taken from rowIndex in f. Together they are the target for focusSubContent.
     */
    public int selectedItemPosition = 0;
    // 是否需要送出頁面瀏覽紀錄
    public boolean needsLoad = true;

    /**
     * needsLoad is set again on every Q, so S logs the page view once each time the screen comes
     * back.
     */
    @Override
    public final void Q() {
        I = true;
        needsLoad = true;
    }

    @Override
    public final void S() {
        I = true;
        if(needsLoad) logPageView();
    }

    public abstract String getPageName();
    /**
     * 子項目初始化按鈕功能的準備
     */
    public abstract void setupRows();

    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug("onViewCreated " + getClass().getSimpleName());
        // Row order is fixed: index 0 is the spacer row, index 1 the search/home menu, and rows
        // from setupRows follow. The row index checks in f rely on this order.
        rowsAdapter = new androidx.leanback.widget.b_2(new SubContentRowPresenter());
        E0((q0) this);
        F0((r0_2) this);
        w0(rowsAdapter);
        // 空白橫列與子選單選項: 搜尋、首頁
        androidx.leanback.widget.b_2 emptyAdapter = new androidx.leanback.widget.b_2(new SpacerPresenter(z()
                .getDimensionPixelSize(R.dimen.play_content_subview_empity_height)));
        i0 emptyRow = new i0(0L, null, emptyAdapter);
        // The spacer row holds one placeholder item.
        emptyAdapter.k("");
        rowsAdapter.k(emptyRow);
        androidx.leanback.widget.b_2 menuAdapter = new androidx.leanback.widget.b_2(new TagCardPresenter(false));
        i0 menuRow = new i0(1L, null, menuAdapter);
        Context context = o();
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(1, context.getResources().getString(R.string.play_content_search),
                R.drawable.size_20_name_search_state_selector2));
        menuItems.add(new MenuItem(2, context.getResources().getString(R.string.play_content_home),
                R.drawable.size_20_name_home_state_selector2));
        for (MenuItem menuItem : menuItems) {
            menuAdapter.k(menuItem);
        }
        rowsAdapter.k(menuRow);
        // setupRows runs last, so subclass rows always come after the spacer and menu rows.
        this.setupRows();
    }

    public final void logPageView() {
        String page = getPageName();
        // An empty page name logs nothing and leaves needsLoad set, so the next S tries again.
        if(!TextUtils.isEmpty(page)){
            AnalyticsBundles.logScreenView(page,getClass());
            needsLoad = false;
        }
    }

    /**
     * 依 id 建立使用對應 presenter 的橫列
     */
    public final i0 createRow(int id, String title) {
        // Ids 2, 3, 4 and 7 use program cards. Ids 5 and 6 use EmptyChannelSource with style 2,
        // and id 6 adds 0dp start and 30dp end padding. The id is also used as the row's header
        // id.
        final y0_2 presenter;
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
                    width = o()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.padding_0dp);
                    int height = 0;
                    height = o()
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
        androidx.leanback.widget.b_2 adapter = new androidx.leanback.widget.b_2(presenter);
        return new i0(id, new b0_2(id, title), adapter);
    }

    // 點擊項目: 不處理
    @Override
    public void d(
            y0_2.a_2 holetVH,
            Object item,
            androidx.leanback.widget.e1_2.b_2 iHolder,
            b1_2 row
    ) {
    }


    @Override
    public final void f(
            y0_2.a_2 holetVH,
            Object item,
            androidx.leanback.widget.e1_2.b_2 iHolder,
            Object rowIem
    ) {
        b1_2 row = (b1_2) rowIem;
        // Work is done only when both holders are non-null.
        if (holetVH != null && iHolder != null) {
            androidx.leanback.widget.b_2 rowsAdapter =
                    (androidx.leanback.widget.b_2) ((i0) row).d;
            // 判斷哪一個子列
            int rowIndex = this.rowsAdapter.m(row);
            int id = (int) row.a();
            boolean rowChanged = false;
            // The selection jumps back to the playing item only on entering a row with id 2 or 4.
            // Moving within the same row leaves the selection alone.
            if (selectedRowIndex != rowIndex) {
                rowChanged = true;
                selectedRowIndex = rowIndex;
            }
            // 換到另一子列時選回目前播放的項目
            if (rowChanged) {
                if (id == 2 || id == 4) {
                    int position = viewModel.playbackState.d().position;
                    int selectedIndex = findRowIndex(id);
                    if (selectedIndex >= 0 && position >= 0) {
                        H0(selectedIndex, false, new SelectItemTask(selectedIndex, position, false));
                    }
                }
            }
            // 記錄選取位置
            if (rowIndex > 0) {
                selectedItemPosition = rowsAdapter.m(item);
                selectedItemIndex = rowIndex;
            }
            // Selecting the spacer row puts the parent in state 1 (controls); any other row puts
            // it in state 2.
            boolean rIsActive = rowIndex <= 0;
            if (listener != null) {
                ((PlayContentFragment.SubFragmentListener) listener)
                        .fragment.contentState = rIsActive ? 1 : 2;
            }
            View v = holetVH.a;
            // The key listener is set again on every selection change.
            v.setOnKeyListener(new PlayContentKeyListener(this));
        }
    }

    /*
   取得指定 id 的橫列索引
   Param-rowId 橫列 id
  */
    public final int findRowIndex(int rowId) {
        // Linear scan by row id that returns -1 when no row matches.
        for (int i = 0; i < rowsAdapter.h(); i++) {
            if (((i0) rowsAdapter.a(i)).a() == rowId)
                return i;
        }
        return -1; // indicating not found.
    }

    /**聚焦到上次選取的項目*/
    public final boolean focusSubContent() {
        // A null adapter counts as one row. With only one row nothing is focused and false is
        // returned, so the parent keeps its control view.
        int rowCount = rowsAdapter == null ? 1 : rowsAdapter.h();
        if (rowCount > 1) {
            int row = selectedItemIndex;
            // Focus returns to the last recorded row and card, and the parent's hide timer
            // restarts.
            H0(row, true, new SelectItemTask(row, selectedItemPosition, false));
            if (listener != null) {
                PlayContentFragment.resetHideTimer(((PlayContentFragment.SubFragmentListener) listener).fragment);
            }
            return true;
        }
        return false;
    }

    public final void selectFirstRow(boolean hideActionPanel) {
        // Row 0, item 0, so SelectItemTask's targetPosition 0 branch hands focus back to the
        // parent control view.
        final int selectedIndex = 0;
        H0(selectedIndex, true, new SelectItemTask(selectedIndex, 0, hideActionPanel));
    }

    public interface Listener {
    }

    /** Item選定後狀態 進行執行 */
    public final class SelectItemTask extends j0_2.d {

        public int targetPosition;
        public boolean hideActionPanel;

        /**
         * pos is kept as targetPosition, and targetPos is passed to the superclass.
         */
        public SelectItemTask(int pos, int targetPos, boolean vis1) {
            super(targetPos);
            targetPosition = pos;
            hideActionPanel = vis1;
        }

        @Override
        public final void a(y0_2.a_2 holder) {
            super.a(holder);
            // Focus is requested 100 ms later. When row 0 was the target, the parent's control
            // view then takes focus and state 1, and the controller is hidden if hideActionPanel
            // is set.
            holder.a.postDelayed(new Runnable() {
                                     @Override
                                     public final void run() {
                                         holder.a.requestFocus();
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

}
