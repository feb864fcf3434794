/*
 * Lists the member's recently watched channels in a leanback vertical grid and starts playback for
 * the channel clicked. onCreate sets the title, the grid presenter, both listeners and an
 * ArrayObjectAdapter whose selector picks a card presenter by item type. onViewCreated then gets
 * the activity-scoped SolreRenViewModel, observes its error, status, loading and channel LiveData
 * against the view lifecycle, and registers the view model on that lifecycle. Selecting a card
 * records its adapter index and attaches a key listener built around this fragment, and clicking a
 * channel item opens PlayContentActivity.
 */
package com.midero.goodtv.ui.home.member.solreren;

import app.cards2.EmptyChannelSource;
import app.cards2.TextCardPresenter;
import app.dialog.ConfirmDialog;
import app.listeners.FocusGridPresenter;
import app.common.AppLog;
import app.model.IdNamePair;
import app.model.StringPair;
import app.player.ProviderCallback;
import observers.LoadingStateObserver;
import app.util.AnalyticsBundles;
import app.solreren.SolreRenKeyListener;
import app.solreren.SolreRenObserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import tv.goodtv.app.goodtv.cn.R;

/**
 * 會員最近觀看頻道
 */
public class SolreRenFragment extends VerticalGridSupportFragment
        implements OnItemViewSelectedListener, OnItemViewClickedListener {

    public static final int INITIAL_INDEX = 0;

    /**
     * Assigned in onViewCreated, so it stays null until the view exists; the provider returns the
     * same instance to every fragment of the activity that asks for this class.
     */
    public SolreRenViewModel viewModel;
    /**
     * Created in onCreate and given to the grid; onItemSelected looks the selected item up in it
     * to get its index.
     */
    public ArrayObjectAdapter rowsAdapter;
    public FocusGridPresenter gridPresenter;
    /**
     * Adapter index of the focused card: 0 until the first selection, and -1 if the selected item
     * is not found in rowsAdapter.
     */
    public int currentIndex;
    public ConfirmDialog pendingAction;

    public SolreRenFragment() {
        this.viewModel = null;
        this.rowsAdapter = null;
        this.gridPresenter = null;
        this.currentIndex = 0;
        this.pendingAction = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.watched_channel_title));

        gridPresenter = new FocusGridPresenter();
        // getDimensionPixelSize turns the dp resource into whole pixels for the current screen, so
        // the stored value changes with screen density.
        gridPresenter.selectedPosition = getResources().getDimensionPixelSize(R.dimen.padding_72dp);

        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
        setGridPresenter(gridPresenter);
        rowsAdapter = new ArrayObjectAdapter(new ChannelPresenterSelector());
        setAdapter(rowsAdapter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.logDebug("onViewCreated " + this.getClass().getSimpleName());

        // Scoping to the activity keeps one view model across view recreation, so its
        // constructor's load runs only when the activity holds no instance yet, not each time this
        // view is built.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(SolreRenViewModel.class);
        // Observers tied to the view lifecycle owner are removed when the view is destroyed, so a
        // rebuilt view does not stack duplicates, and each new observer gets the latest value
        // already held.
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new ProviderCallback(this, 12));
        viewModel.statusMessage.observe(getViewLifecycleOwner(), new SolreRenObserver(this, 0));
        viewModel.loadingState.observe(getViewLifecycleOwner(), LoadingStateObserver.INSTANCE);
        viewModel.channels.observe(getViewLifecycleOwner(), new SolreRenObserver(this, 1));

        // Registered on the view lifecycle, so the view model's onResume and onPause follow this
        // view being shown and left.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so coming back from playback records the screen again.
        AnalyticsBundles.trackScreen("會員~最近觀看頻道", this.getClass());
    }

    @Override
    public final View onInflateTitleView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces leanback's default title view; attachToRoot is false because the fragment adds
        // the returned view itself.
        return inflater.inflate(R.layout.view_custom_title_wrapper, container, false);
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // A selection can arrive with a null holder; then nothing is recorded and currentIndex
        // keeps its last value.
        if (itemViewHolder != null) {
            this.currentIndex = rowsAdapter.indexOf(item);

            AppLog.log(new StringBuilder("curr index "), this.currentIndex);

            View view = itemViewHolder.view;
            // Each selection puts a new listener on that card's view, replacing any earlier one,
            // and the listener gets this fragment rather than the index.
            view.setOnKeyListener(new SolreRenKeyListener(this));
        }
    }

    @Override // leanback
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (itemViewHolder != null) {
            AppLog.logDebug("onItemClicked");

            // Only channel items start playback; StringPair text cards fall through without
            // action.
            if (item instanceof IdNamePair) {
                IdNamePair pair = (IdNamePair) item;
                AnalyticsBundles.buildChannelBundle("會員~最近觀看頻道", pair.getName(), pair.getId(), "");
                // The intent is built from the channel id alone; the name is used only for the
                // analytics bundle above.
                Intent intent = PlayContentActivity.createChannelIntent(getActivity(), pair.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * 頻道卡片選擇器
     */
    public final class ChannelPresenterSelector extends PresenterSelector {

        @Override
        public final Presenter getPresenter(Object i) {
            // A new presenter is made on each call.
            if (i instanceof IdNamePair) {
                return new EmptyChannelSource();
            }

            if (i instanceof StringPair) {
                return new TextCardPresenter(SolreRenFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_468dp));
            }

            // Any other item type gets no presenter, so the adapter is meant to hold only these
            // two types.
            return null;
        }
    }
}
