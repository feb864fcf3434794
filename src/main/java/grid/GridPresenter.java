package grid;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import app.cards2.ProgramCardPresenter;
import app.model.EpisodeCollection;
import app.model.FilterTextItem;
import app.model.MoreList;
import app.model.ProgramTree;
import app.presenters.VideoListHeader;
import app.programcontent.HeaderPresenter;
import app.searchgrid.SearchGridView;

/**
 * Presents one row item as a SearchGridView: a grid of episode cards (itemPresenter, by default
 * ProgramCardPresenter's medium video cards) with a header above it and an optional footer below.
 * The item is a FilterTextItem (name, data) or a VideoListHeader; its data is a ProgramTree,
 * EpisodeCollection or MoreList, whose episodes fill the grid.
 */
public final class GridPresenter extends Presenter {
    public final int columns;
    public final int width;
    /** The screen height the caller measured (kept for the caller; the grid clamps its own height). */
    public final int height;
    public final SearchGridView.GridItemHandler itemHandler;
    public Presenter itemPresenter = new ProgramCardPresenter();
    /** Header presenter bound with the row item; without one a plain HeaderPresenter shows the item's name. */
    public Presenter headerPresenter = null;
    public Presenter footerPresenter = null;

    public GridPresenter(int width, SearchGridView.GridItemHandler itemHandler) {
        this(3, width, -1, itemHandler);
    }

    public GridPresenter(int columns, int width, int height, SearchGridView.GridItemHandler itemHandler) {
        this.columns = columns;
        this.width = width;
        this.height = height;
        this.itemHandler = itemHandler;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        SearchGridView grid = new SearchGridView(parent.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Presenter.ViewHolder(grid);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        SearchGridView grid = (SearchGridView) viewHolder.view;
        Object data = null;
        Object headerItem = item;
        if (item instanceof FilterTextItem) {
            data = ((FilterTextItem) item).data;
        } else if (item instanceof VideoListHeader) {
            VideoListHeader header = (VideoListHeader) item;
            data = header.data;
            headerItem = new FilterTextItem(-1, !TextUtils.isEmpty(header.title) ? header.title : header.prefix, data);
        }
        grid.itemHandler = itemHandler;
        grid.columns = columns;
        grid.data = data;
        grid.selected = 0;
        grid.adapter = new ArrayObjectAdapter(itemPresenter);
        if (data instanceof ProgramTree) {
            ProgramTree tree = (ProgramTree) data;
            for (int i = 0; i < tree.getEpisodeCount(); i++) {
                grid.adapter.add(tree.getEpisode(i));
            }
        } else if (data instanceof EpisodeCollection) {
            EpisodeCollection episodes = (EpisodeCollection) data;
            for (int i = 0; i < episodes.getCount(); i++) {
                grid.adapter.add(episodes.getEpisode(i));
            }
        } else if (data instanceof MoreList) {
            MoreList list = (MoreList) data;
            for (int i = 0; i < list.size(); i++) {
                grid.adapter.add(list.getItem(i));
            }
        }
        VerticalGridView gridView = (VerticalGridView) grid.binding.progressBar;
        gridView.setNumColumns(columns);
        gridView.setAdapter(new ItemBridgeAdapter(grid.adapter));

        Presenter header = headerPresenter != null ? headerPresenter : new HeaderPresenter();
        Presenter.ViewHolder headerHolder = header.onCreateViewHolder(grid);
        header.onBindViewHolder(headerHolder, headerItem);
        grid.setHeader(headerHolder.view);
        if (footerPresenter != null) {
            Presenter.ViewHolder footerHolder = footerPresenter.onCreateViewHolder(grid);
            footerPresenter.onBindViewHolder(footerHolder, headerItem);
            grid.setFooter(footerHolder.view);
        }
        grid.updateGridHeight(grid.selected);
        SearchGridView.updateFooter(grid, grid.isLastRow(grid.selected));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
