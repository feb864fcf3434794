/*
 * Hosts a leanback vertical grid of cards with optional header and footer frames, and keeps D-pad
 * focus moving between them. GridSelectListener writes selected on each selection and calls back
 * into showHeader, updateFooter and updateGridHeight. The header and footer layout listeners do
 * the same once a frame's height is known, sharing headerHeight and footerHeight with this view.
 * The grid's height is recomputed from the adapter's item count and the selected row. Header and
 * footer are attached after construction through setHeader and setFooter.
 */
package app.searchgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardLayouts;
import app.layout.FocusSiblingLayout;
import app.layout.FocusSiblingListener;
import app.util.ViewUtils;
import tv.goodtv.app.goodtv.cn.R;
import app.common.AppLog;

public final class SearchGridView extends RelativeLayout {
    /**
     * Built by the constructor; its progressBar is used as the VerticalGridView, and its labelView
     * and imageView frames host the header and footer.
     */
    public CardLayouts binding = null;

    public GridItemHandler itemHandler = null;
    public Object data = null;  // a MoreList, EpisodeCollection or ProgramTree
    public int selected = 0;
    /**
     * Cards per row; all row and edge arithmetic divides by this.
     */
    public int columns = 3;
    public View header = null;
    public int headerHeight = 0;
    /**
     * 0 until measured; updateFooter treats 0 as not yet laid out and defers to a
     * FooterLayoutListener.
     */
    public int footerHeight = 0;
    /**
     * -1 means no cached height, so getCardHeight falls back to a dimension resource for grids
     * with more than one row.
     */
    public int cachedCardHeight = -1;
    public View footer = null;
    public ArrayObjectAdapter adapter = null;

    public interface GridItemHandler {
        void onTopEdge();

        void onLeftEdge();

        boolean hasItems();

        void onItemClick(Object data);
    }

    /**
     * Moving down from the header reselects the stored card and focuses it once it is bound.
     */
    public FocusSiblingListener headerListener = new FocusSiblingListener() {
        @Override
        public void onFocusUp() {
        }

        @Override
        public void onFocusDown() {
            ((VerticalGridView) binding.progressBar).setSelectedPosition(selected, new FocusAfterBind());
        }
    };


    public FocusSiblingListener footerListener = new FocusSiblingListener() {
        @Override
        public void onFocusUp() {
            ((VerticalGridView) binding.progressBar).setSelectedPosition(selected, new FocusAfterBind());
        }

        @Override
        public void onFocusDown() {
        }
    };


    public SearchGridView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.gridview_medium_video_card, null, false);
        // missingId is advanced just before each lookup, so a null result leaves it naming the
        // first missing view for the exception below.
        int missingId = R.id.rlFooterView;
        FrameLayout footerFrame = (FrameLayout) ViewUtils.findChildViewById(root, R.id.rlFooterView);
        if (footerFrame != null) {
            missingId = R.id.rlHeaderView;
            FrameLayout headerFrame = (FrameLayout) ViewUtils.findChildViewById(root, R.id.rlHeaderView);
            if (headerFrame != null) {
                missingId = R.id.rlRoot;
                RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
                if (rootLayout != null) {
                    missingId = R.id.vgvContent;
                    VerticalGridView gridView = (VerticalGridView) ViewUtils.findChildViewById(root, R.id.vgvContent);
                    if (gridView != null) {
                        binding = new CardLayouts((RelativeLayout) root, footerFrame, headerFrame, rootLayout, gridView);
                        addView(binding.getRelativeContainer());

                        ((VerticalGridView) binding.progressBar).setOnChildViewHolderSelectedListener(new GridSelectListener(this));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, a layout without rlRoot ends here
        // with a message naming rlRoot.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public final void showHeader(boolean visible) {
        boolean hasHeader = header != null;
        if (hasHeader && visible)
            ((FrameLayout) binding.labelView).setVisibility(View.VISIBLE);
        else
            ((FrameLayout) binding.labelView).setVisibility(View.GONE);
    }

    /**
     * Takes the height from getCardHeight, then caps it against the padding_540dp height so the
     * header or footer still fits. For example, with that height at 540, headerHeight 100 and a
     * 540-tall grid on its top row, 540 + 100 > 540 gives a grid height of 440. When the top row
     * is also the last row, no cap applies.
     */
    public final void updateGridHeight(int selected) {
        int count = 0;
        if (adapter != null)
            count = adapter.size();
        int displayedHeight = getCardHeight(count);
        int finalHeight = displayedHeight;

        boolean topRow = selected < columns;
        boolean lastRow = isLastRow(selected);
        int scrollviewHeight = getResources().getDimensionPixelSize(R.dimen.padding_540dp);

        // leave room for the header on the top row and for the footer on the last row
        if (topRow && lastRow);
        else if (topRow) {
            if (displayedHeight + headerHeight > scrollviewHeight)
                finalHeight = scrollviewHeight - headerHeight;
        } else if (lastRow) {
            if (displayedHeight + footerHeight > scrollviewHeight)
                finalHeight = scrollviewHeight - footerHeight;
        }
        ((VerticalGridView) binding.progressBar).getLayoutParams().height = finalHeight;

    }

    /**
     * Rows are rounded up: 4 items in 3 columns give 1 + 1 = 2 rows, which uses cachedCardHeight
     * or the padding_540dp dimension. 3 items give one row and the medium card height, and 0 items
     * give 0.
     */
    public final int getCardHeight(int count)
    {
        if (count==0)
            return 0;
        int countPerRow = columns;
        int rows = count / countPerRow;
        if (count % countPerRow !=0)
            rows++;
        if (rows>1)
        {
            if (cachedCardHeight!=-1)
                return cachedCardHeight;
            else
                return getResources().getDimensionPixelSize(R.dimen.padding_540dp);
        }
        else
            return  getResources().getDimensionPixelSize(R.dimen.medium_video_card_height);
    }

    /**
     * Applies footer visibility now if the footer's height is already known, otherwise after a
     * layout pass measures it; without a footer, the footer frame is just hidden.
     */
    public static void updateFooter(SearchGridView grid, boolean visible) {
        if (grid.hasFooter()) {
            if (grid.footerHeight == 0)
                grid.footer.getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(grid, visible));
            else {
                grid.showFooter(visible);
                grid.updateGridHeight(grid.selected);
            }
        } else {
            ((FrameLayout) grid.binding.imageView).setVisibility(View.GONE);
        }
    }

    public final boolean hasFooter() {
        return footer != null;
    }

    /**
     * With 7 items and 3 columns, rows is 2 + 1 = 3, so index 6 (row 2) is the last row and index
     * 5 (row 1) is not. With no items, rows is 0 and any non-negative index gives false.
     */
    public final boolean isLastRow(int selected) {
        int count = 0;
        if (adapter != null)
            count = adapter.size();
        int countPerRow = columns;
        int rows = count / countPerRow;
        if (count % countPerRow !=0)
            rows++;
        int row = selected / countPerRow;
        return (row == rows - 1);
    }

    public final void showFooter(boolean visible) {
        if (hasFooter() && visible) {
            ((FrameLayout) binding.imageView).setVisibility(View.VISIBLE);
        } else {
            ((FrameLayout) binding.imageView).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier footer in its frame and, for a FocusSiblingLayout, wires footerListener
     * so an up move returns to the stored card.
     */
    public void setFooter(View footer) {
        this.footer = footer;
        ((FrameLayout) binding.imageView).removeAllViews();
        ((FrameLayout) binding.imageView).addView(footer);
        if (this.footer instanceof FocusSiblingLayout)
            ((FocusSiblingLayout) this.footer).setOnFocusSiblingListener(footerListener);
    }


    /**
     * Same as setFooter, but for the header frame, with headerListener handling down moves.
     */
    public void setHeader(View header) {
        this.header = header;
        ((FrameLayout) binding.labelView).removeAllViews();
        ((FrameLayout) binding.labelView).addView(header);
        if (this.header instanceof FocusSiblingLayout)
            ((FocusSiblingLayout) this.header).setOnFocusSiblingListener(headerListener);
    }


    /**
     * Passed to setSelectedPosition; it receives the view holder at the target position and
     * focuses its item view 100 ms later through FocusRunnable.
     */
    public final class FocusAfterBind implements ViewHolderTask {
        public FocusAfterBind() {
        }

        @Override
        public void run(RecyclerView.ViewHolder vh) {
            vh.itemView.postDelayed(new FocusRunnable(vh, 0), 100);
        }
    }


    /**
     * Besides the normal View behaviour, a true value hands focus inward: to the stored card if
     * the adapter has items, otherwise to the header or footer; a false value only logs.
     */
    @Override
    public void setSelected(boolean selected) {
        AppLog.log("SearchGridView setSelected " + selected);
        if (selected) {
            FocusSiblingLayout c_header = null;
            if (header instanceof FocusSiblingLayout)
                c_header = (FocusSiblingLayout) header;
            FocusSiblingLayout c_footer = null;
            if (footer instanceof FocusSiblingLayout)
                c_footer = (FocusSiblingLayout) footer;

            // the handler may ask to restart from the first item with a smooth scroll
            boolean t = false;
            if (itemHandler != null && itemHandler.hasItems()) {
                t = true;
                this.selected = 0;
            }
            if (adapter.size() > 0) {
                if (t)
                    ((VerticalGridView) binding.progressBar).setSelectedPositionSmooth(this.selected, new FocusAfterBind());
                else
                    ((VerticalGridView) binding.progressBar).setSelectedPosition(this.selected, new FocusAfterBind());
            } else {
                // The header is tried before the footer; if neither can take focus, focus stays
                // where it is.
                if (c_header != null && c_header.canHandleFocus()) {
                    c_header.requestFocus();
                } else if (c_footer != null && c_footer.canHandleFocus()) {
                    c_footer.requestFocus();
                }
            }
        }
    }

}
