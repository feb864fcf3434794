/*
 * Shows channel rows in a Leanback rows list and reacts to selection and clicks. In onViewCreated
 * it gets the activity-scoped ChannelViewModel and observes its channels, programs and loading
 * values with listener objects bound to the view lifecycle. It also registers the view model as a
 * lifecycle observer. Each selection records the row and item indices; items in row id 2 get a key
 * listener, and clicking a Channel there opens PlayContentActivity. getSelectedChannel reads the
 * recorded item index from the row with id 1.
 */
package com.midero.goodtv.ui.home.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;

import app.cards.LargeChannelButtonCard;
import app.common.AppLog;
import app.model.Channel;
import app.player.ResultDispatcher;
import app.util.AnalyticsBundles;

import channel.listeners.ChannelKeyListener;
import channel.listeners.ChannelObserver;
import channel.listeners.FocusRunnable;
import program.videocontent.presenters.VideoContentRowPresenter;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

public class ChannelFragment
    extends RowsSupportFragment
    implements BaseOnItemViewClickedListener, BaseOnItemViewSelectedListener
{
    public static final int INITIAL_ROW = 0;

    public ChannelViewModel viewModel = null;
    public ArrayObjectAdapter rowsAdapter = null;

    /**
     * Set from the latest selection event: the row's index in rowsAdapter and the item's index
     * within that row. getSelectedChannel applies selectedItem to row id 1, whichever row it came
     * from.
     */
    public int selectedRow = 0;
    public int selectedItem = 0;

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        rowsAdapter = new ArrayObjectAdapter(new VideoContentRowPresenter());
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
        setAdapter(rowsAdapter);

        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        // Scoped to the activity, so fragments of that activity share one ChannelViewModel and it
        // outlives this fragment's view.
        viewModel = new ViewModelProvider(getActivity(), factory).get(ChannelViewModel.class);

        // One ChannelObserver class serves both channels (code 0) and loading (code 1); all three
        // observers are removed when the view is destroyed.
        viewModel.channels.observe(getViewLifecycleOwner(), new ChannelObserver(this, 0));
        viewModel.programs.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 9));
        viewModel.loading.observe(getViewLifecycleOwner(), new ChannelObserver(this, 1));

        // Lets the view model's onResume run with this view's lifecycle; that is where it decides
        // whether to reload.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {

        Row row_value = (Row) row;
        // Leanback passes null holders when the selection is cleared; the indices then keep their
        // last values.
        if (itemViewHolder != null && rowViewHolder != null) {
            // Every row is cast to ListRow with an ArrayObjectAdapter; indexOf gives -1 when the
            // item is not found.
            selectedItem = ((ArrayObjectAdapter) ((ListRow) row_value).getAdapter()).indexOf(item);
            selectedRow = rowsAdapter.indexOf(row_value);

            long id = row_value.getId();
            if (id == 2L) {
                View view = itemViewHolder.view;
                // Set on each selection, replacing any key listener the view already had.
                view.setOnKeyListener(new ChannelKeyListener(this));
            }
        }
    }

    /**
     * Linear scan by row id; returns the first matching index, or -1 when none matches.
     */
    public final int findRowIndex(int id) {
        for (int i = 0; i < rowsAdapter.size(); i++) {
            ListRow row = (ListRow) rowsAdapter.get(i);
            if (row.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public static Channel getSelectedChannel(ChannelFragment instance) {
        int index = instance.findRowIndex(1);
        if (index >= 0) {
            ListRow row = (ListRow) instance.rowsAdapter.get(index);
            ArrayObjectAdapter arrayObjectAdapter = (ArrayObjectAdapter) row.getAdapter();
            int position = instance.selectedItem;
            // Returns null when selectedItem is outside row id 1 or that slot does not hold a
            // Channel.
            if (position >= 0 && position < arrayObjectAdapter.size()) {
                Object item = arrayObjectAdapter.get(instance.selectedItem);
                if (item instanceof Channel) {
                    return (Channel) item;
                }
            }
        }
        return null;
    }

    public LargeChannelButtonCard.Listener selectionListener = new ChannelFragmentListener(this);

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {

        Row row_value = (Row) row;
        if (itemViewHolder != null && rowViewHolder != null) {

            long id = row_value.getId();
            // Only Channel items in row id 2 react: an analytics bundle is built, then
            // PlayContentActivity is started with that channel's id.
            if (id == 2L) {
                Object item_value = item;
                if (item_value instanceof Channel) {
                    Channel channel = (Channel) item_value;
                    AnalyticsBundles.buildChannelBundle("", channel.getName(), channel.getId(), "");

                    Intent intent = PlayContentActivity.createChannelIntent(getActivity(), channel.getId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The constructor argument goes to Leanback as the item position to select; run then posts a
     * FocusRunnable on the selected item's view 100 ms later.
     */
    public static final class ChannelFocusTarget extends ListRowPresenter.SelectItemViewHolderTask {

        public ChannelFocusTarget(int zoom) {
            super(zoom);
        }

        @Override
        public final void run(Presenter.ViewHolder vh) {
            super.run(vh);

            long delay = 100L;
            vh.view.postDelayed(new FocusRunnable(vh, 0), delay);
        }
    }
}
