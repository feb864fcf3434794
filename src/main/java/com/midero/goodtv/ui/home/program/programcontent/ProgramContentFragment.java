/*
 * Shows one level of the program tree as a vertical list of rows: a title row, a row of child
 * nodes and a three-column episode grid. onViewCreated reads the arguments, builds the title row
 * and asks the activity-scoped ProgramContentViewModel for the node, or reuses its programCache
 * after recreation. applyProgramData fills the rows from a ProgramTree and records the ancestor
 * names in nodePath. Clicking a node opens another ProgramContentActivity one level deeper, and
 * clicking an episode opens the video screen. Screen tracking uses the path string built from
 * nodePath and is re-armed on each pause.
 */
package com.midero.goodtv.ui.home.program.programcontent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.ContentObserver;
import app.callbacks.KeyHandler;
import app.callbacks.TitleObserver;
import app.cards2.CardPresenter;
import app.common.AppLog;
import app.dialog.ConfirmDialog;
import grid.GridPresenter;
import app.model.FilterTextItem;
import app.items.ProgramRequest;
import app.model.Action;
import app.model.EpisodeSummary;
import app.model.ProgramNode;
import app.model.ProgramTree;
import app.dialog.PlaylistDialog;
import app.programcontent.ContentGridPresenter;
import app.programcontent.FooterPresenter;
import app.programcontent.FooterView;
import app.programcontent.HeaderPresenter;
import app.programcontent.PayloadRow;
import app.programcontent.TitlePresenter;
import app.programcontent.TitleView;
import app.searchgrid.SearchGridView;
import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public class ProgramContentFragment extends RowsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {
    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object clickedItem, RowPresenter.ViewHolder rowViewHolder, Row rowItem) {
        final Row row = rowItem;
        // Only clicks on the node row open a child screen. The child is never program level and
        // inherits rootProgram. Its parent id comes from the node JSON's "pranentId" and falls
        // back to -1 when that key is absent or null, which differs from UNSET_ID (0).
        if (itemViewHolder != null && rowViewHolder != null && row.getId() == ProgramContentFragment.ROW_ID_NODE && clickedItem instanceof ProgramNode) {
            final ProgramNode item = (ProgramNode) clickedItem;
            final String program = rootProgram;
            final String name = item.getName();
            final Bundle bundle = new Bundle();
            String s;
            if (TextUtils.isEmpty(program)) {
                s = "";
            } else {
                s = program;
            }
            bundle.putString("節目", s);
            String s2;
            if (TextUtils.isEmpty(name)) {
                s2 = "";
            } else {
                s2 = name;
            }
            bundle.putString("節目子分類", s2);
            bundle.putString("會員ID", AnalyticsBundles.getMemberId());
            final JSONObject json = item.json;
            startActivity(
                ProgramContentActivity.createIntent(
                            getActivity(), item.getName(), item.getNodeId(), json != null && !json.isNull("pranentId") ? item.json.optInt("pranentId", -1) : -1, false, rootProgram));
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object selectedItem, RowPresenter.ViewHolder rowViewHolder, Row rowItem) {
        final Row row = rowItem;
        // selectedRowIndex is the adapter position of the row holding the focused item, which
        // onTopEdge uses to move focus one row up. The cast to ListRow holds because every row
        // this fragment adds is a ListRow.
        if (itemViewHolder != null && rowViewHolder != null) {
            ((ArrayObjectAdapter) ((ListRow) row).getAdapter()).indexOf(selectedItem);
            selectedRowIndex = rowsAdapter.indexOf(row);
            // Each newly selected item view gets a fresh KeyHandler bound to this fragment.
            itemViewHolder.view.setOnKeyListener(new KeyHandler(this));
        }
    }

    /**
     * UNSET_ID is used when no node or parent id was supplied. The ROW_ID values tag the three row
     * kinds, and findRowIndex is called with the literals 1 and 2 to find the title and node rows.
     */
    public static final int UNSET_ID = 0;
    private static final long ROW_ID_TITLE = 1L;
    private static final long ROW_ID_NODE = 2L;
    static final long ROW_ID_EPISODE = 3L;

    /**
     * Argument keys shared by ProgramContentActivity's intent extras and this fragment's
     * arguments.
     */
    static final String BUNDLE_KEY_IS_PROGRAM = "BUNDLE_KEY_IS_PROGRAM";
    static final String BUNDLE_KEY_PROGRAM = "BUNDLE_KEY_PROGRAM";
    static final String BUNDLE_KEY_NODE_ID = "BUNDLE_KEY_NODE_ID";
    static final String BUNDLE_KEY_ROOT_PROGRAM = "BUNDLE_KEY_ROOT_PROGRAM";
    static final String BUNDLE_KEY_PARENT_ID = "BUNDLE_KEY_PARENT_ID";

    /**
     * These mirror the fragment arguments. rootProgram is overwritten with programName at program
     * level, and it may later be filled from the tree's last parent.
     */
    public String programName = "";
    public String rootProgram = "";
    public int nodeId = 0;
    public int parentId = 0;
    public boolean isProgram = true;
    public ProgramContentViewModel viewModel = null;
    public ArrayObjectAdapter rowsAdapter = null;
    public int selectedRowIndex = 0;
    public PlaylistDialog contentLoader = null;
    public ProgressDialog progressDialog = null;
    /**
     * Ancestor names, ordered from the tree's last parent down to its first, which getPathString
     * joins.
     */
    public ArrayList<String> nodePath = new ArrayList<>();
    /**
     * Stays true until trackPath logs a non-empty path, and onPause sets it again.
     */
    public boolean needsTracking = true;
    public ConfirmDialog cachedNode = null;
    /** The tree the rows were last built from; the same tree is not appended twice. */
    public ProgramTree appliedTree = null;

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppLog.log("onViewCreated " + getClass().getSimpleName());
        // A null saved state means a fresh view, so the node is fetched. Otherwise the
        // activity-scoped view model still holds the tree in programCache, and the rows are
        // rebuilt from it.
        final boolean isFirstCreation = bundle == null;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            isProgram = arguments.getBoolean(ProgramContentFragment.BUNDLE_KEY_IS_PROGRAM, true);
            programName = arguments.getString(ProgramContentFragment.BUNDLE_KEY_PROGRAM, "");
            rootProgram = arguments.getString(ProgramContentFragment.BUNDLE_KEY_ROOT_PROGRAM, "");
            nodeId = arguments.getInt(ProgramContentFragment.BUNDLE_KEY_NODE_ID, ProgramContentFragment.UNSET_ID);
            parentId = arguments.getInt(ProgramContentFragment.BUNDLE_KEY_PARENT_ID, ProgramContentFragment.UNSET_ID);
        }
        // At program level the program itself is the root, so children opened from here receive
        // its name as rootProgram.
        if (isProgram) { rootProgram = programName; }
        final RowPresenter presenterSelector = new ContentGridPresenter();
        final HeaderPresenter presenterSelector2 = new HeaderPresenter();
        presenterSelector2.contentPresenter = new TitlePresenter(retryListener);
        presenterSelector.setHeaderPresenter(presenterSelector2);
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
        setAdapter(rowsAdapter);
        final String rootProgram = this.rootProgram;
        // The title row starts out holding only the root program name as text. applyProgramData
        // later replaces that item with the loaded tree, or removes the row when the tree has no
        // nodes.
        final ArrayObjectAdapter titleAdapter = new ArrayObjectAdapter(new TitlePresenter(retryListener));
        final ListRow titleRow = new ListRow(ProgramContentFragment.ROW_ID_TITLE, null, titleAdapter);
        titleAdapter.add(rootProgram);
        rowsAdapter.add(0, titleRow);
        // Passing getActivity() as the owner ties the view model to the activity, so it outlives
        // this fragment's view.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(ProgramContentViewModel.class);
        // The observers are registered with the view's lifecycle owner, so updates stop when the
        // view is destroyed and a recreated view registers afresh.
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new ContentObserver(this, 0));
        viewModel.titleLiveData.observe(getViewLifecycleOwner(), new TitleObserver(this, 0));
        viewModel.loadingState.observe(getViewLifecycleOwner(), new ContentObserver(this, 1));
        viewModel.programLiveData.observe(getViewLifecycleOwner(), new TitleObserver(this, 1));
        viewModel.selectedNodeLiveData.observe(getViewLifecycleOwner(), new ContentObserver(this, 2));
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
        if (isFirstCreation) {
            // Request id 1 is the one the view model's onUuidReady answers by sending the
            // Program/programContent request.
            viewModel.fetchUuidThen(1, new ProgramRequest(this.nodeId, this.parentId, this.rootProgram));
        } else {
            // If the cache has no entry for nodeId, null is passed, and applyProgramData then
            // builds the screen as for an empty tree.
            applyProgramData(viewModel.programCache.get(nodeId));
        }
    }

    public final void applyProgramData(final ProgramTree in) {
        // Only a repeated non-null tree is ignored; null passed twice is processed both times.
        if (in != null && in == appliedTree) {
            return;
        }
        appliedTree = in;
        int parentCount = 0;
        int size = 0;
        if (in != null) {
            parentCount = in.getParentCount();
            size = in.getNodes().size();
            in.getEpisodeCount();
        }
        // The last parent is taken as the root, so a screen opened without a root program still
        // gets one once the tree arrives.
        if (TextUtils.isEmpty(rootProgram) && parentCount > 0) {
            rootProgram = in.getParent(parentCount - 1).getName();
        }
        final int rowIndex = findRowIndex(1);
        if (rowIndex >= 0) {
            final ListRow titleRow = (ListRow) rowsAdapter.get(rowIndex);
            // With no child nodes the title row is dropped entirely. Otherwise its single item
            // becomes the tree itself, and the changed range makes the presenter rebind it.
            if (size <= 0) {
                rowsAdapter.remove(titleRow);
            }
            else {
                final ArrayObjectAdapter titleAdapter = (ArrayObjectAdapter) titleRow.getAdapter();
                titleAdapter.clear();
                titleAdapter.add(in);
                titleAdapter.notifyArrayItemRangeChanged(0, 1);
            }
        }
        nodePath.clear();
        final int pathCount = in != null ? in.getParentCount() : 0;
        // Walking the parents from the highest index down puts the root first: parents [B, A] give
        // nodePath [A, B].
        for (int i = pathCount - 1; i >= 0; --i) {
            final Action parent = in.getParent(i);
            nodePath.add(parent.getName());
        }
        if (in != null) {
            final int size2 = in.getNodes().size();
            if (size2 > 0) {
                // The row header is the localized node title followed by the count, so five nodes
                // give "<title>(5)".
                final String format = String.format(Locale.getDefault(), "%s(%d)", getString(R.string.program_content_node_title), size2);
                final CardPresenter presenterSelector = new CardPresenter(getActivity());
                final ListRow row = new ListRow(ProgramContentFragment.ROW_ID_NODE, new PayloadRow(ProgramContentFragment.ROW_ID_NODE, format, in), new ArrayObjectAdapter(presenterSelector));
                for (final ProgramNode obj : in.getNodes()) {
                    ((ArrayObjectAdapter) row.getAdapter()).add(obj);
                }
                rowsAdapter.add(row);
            }
        }
        if (in != null) {
            final int episodeCount = in.getEpisodeCount();
            final int size3 = in.getNodes().size();
            // Below program level the episode grid is shown even when empty; at program level it
            // appears only if there are episodes. The label stays null when episodeCount is 0.
            if (!isProgram || episodeCount != 0) {
                String s = null;
                if (episodeCount > 0) {
                    s = String.format(Locale.getDefault(), "%s(%d)", this.getString(R.string.program_content_episode_title), episodeCount);
                }
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int widthPixels = displayMetrics.widthPixels;
                final int dimensionPixelSize = this.getResources().getDimensionPixelSize(R.dimen.padding_30dp);

                // The grid has three columns spanning the screen width less the 30dp padding on
                // both sides, and the full screen height is passed as its height.
                final GridPresenter gridPresenter = new GridPresenter(3, widthPixels - dimensionPixelSize * 2, displayMetrics.heightPixels, cardListener);

                final HeaderPresenter presenterSelector3 = new HeaderPresenter();
                // The grid header gets a TitlePresenter only when the tree has no nodes, the same
                // case in which the title row was removed above.
                if (size3 == 0) {
                    presenterSelector3.contentPresenter = new TitlePresenter(retryListener);
                }
                gridPresenter.headerPresenter = presenterSelector3;
                // The footer with the back-to-root listener appears only on child screens, not at
                // program level.
                if (!isProgram) {
                    gridPresenter.footerPresenter = (new FooterPresenter(moreListener));
                }
                // The grid row holds a single FilterTextItem that carries the episode label and
                // the whole tree, with ROW_ID_EPISODE cast to int as its id.
                final ListRow row2 = new ListRow(ProgramContentFragment.ROW_ID_EPISODE, new PayloadRow(ProgramContentFragment.ROW_ID_EPISODE, null, in), new ArrayObjectAdapter(gridPresenter));
                ((ArrayObjectAdapter) row2.getAdapter()).add(new FilterTextItem((int) ProgramContentFragment.ROW_ID_EPISODE, s, in));
                rowsAdapter.add(row2);
            }
        }

        // Tracked here as well as in onResume, so the screen is logged as soon as the path becomes known.
        if (needsTracking) {
            trackPath();
        }
        int nodeCount = 0;
        if (in != null) {
            nodeCount = in.getNodes().size();
            in.getEpisodeCount();
        }
        int initialSelectedRowIndex = 0;
        // Focus starts on the node row when there is one, and on row 0 otherwise. If no node row
        // is found (-1), the selection is left untouched.
        if (nodeCount > 0) {
            initialSelectedRowIndex = findRowIndex(2);
        }
        if (initialSelectedRowIndex >= 0) {
            this.setSelectedPosition(initialSelectedRowIndex, true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Re-arming tracking here makes the next onResume log the screen again.
        needsTracking = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.needsTracking) {
            trackPath();
        }
    }

    public final void trackPath() {
        final String pathString = getPathString();
        // Before the tree loads the path is empty, so nothing is logged and needsTracking stays
        // true; applyProgramData then logs the screen once the path is known.
        if (!TextUtils.isEmpty(pathString)) {
            AnalyticsBundles.trackScreen(pathString, this.getClass());
            this.needsTracking = false;
        }
    }

    public final String getPathString() {
        // Null, not an empty string, signals that no path is known yet.
        if (nodePath.isEmpty()) {
            return null;
        }
        ArrayList<String> list = nodePath;
        int size = 0;
        if (list != null)
            size = list.size();

        String str = "";
        for (int i = 0; i < size; i++) {
            if (i > 0)
                str = str + "~";

            str = str + list.get(i);
        }

        // The segments are joined with "~" after a fixed prefix, so nodePath [A, B] gives
        // "隨選節目~A~B".
        return String.format("隨選節目~%s", str);
    }

    /**
     * 找尋ROW
     */
    public final int findRowIndex(int id) {
        // The int argument is compared against each row's long id, and -1 means no row has that
        // id. Every row is assumed to be a ListRow.
        for(int i = 0; i < rowsAdapter.size(); ++i) {
            if(((ListRow)rowsAdapter.get(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public final TitleView.TitleListener retryListener = new AddListener(this);

    public final FooterView.FooterListener moreListener = new PopToListener(this);

    /**
     * Handles clicks and edge navigation inside the episode grid.
     */
    public final SearchGridView.GridItemHandler cardListener = new SearchGridView.GridItemHandler() {
        @Override
        public final boolean hasItems() {
            return false;
        }

        @Override
        public final void onItemClick(Object in) {
            // Only EpisodeSummary cards react. The logged event carries the current path, the
            // display name, the program name and the episode's "episodeIdPms" (or "" when that is
            // absent or null); then the video screen opens with the episode id.
            if(in instanceof EpisodeSummary) {
                final EpisodeSummary episodeSummary = (EpisodeSummary)in;
                final String pathString = ProgramContentFragment.this.getPathString();
                final String displayName = episodeSummary.getDisplayName();
                String s;
                if(episodeSummary.json != null && !episodeSummary.json.isNull("episodeIdPms")) {
                    s = episodeSummary.json.optString("episodeIdPms", "");
                }
                else {
                    s = "";
                }
                AnalyticsBundles.logEvent("影片卡片", AnalyticsBundles.buildRelatedVideoBundle(pathString, displayName, s, false, episodeSummary.getProgramName(), ""));
                final Intent intent = new Intent(ProgramContentFragment.this.getActivity(), ProgramVideoContentActivity.class);
                intent.putExtra("BUNDLE_KEY_EPISODE_ID", episodeSummary.getId());
                ProgramContentFragment.this.startActivity(intent);
            }
        }

        @Override
        public final void onLeftEdge() {
        }

        @Override
        public final void onTopEdge() {
            // Moves focus to the row above the one last selected, for example from a grid at index
            // 2 to the node row at index 1.
            ProgramContentFragment.this.setSelectedPosition(ProgramContentFragment.this.selectedRowIndex - 1, true);
        }
    };

    /** The title row's add button listener (TitleView casts its listener to this). */
    public static final class AddListener implements TitleView.TitleListener {
        public final ProgramContentFragment fragment;

        public AddListener(ProgramContentFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The episode grid footer's "back to root" listener (FooterView casts its listener to this). */
    public static final class PopToListener implements FooterView.FooterListener {
        public final ProgramContentFragment fragment;

        public PopToListener(ProgramContentFragment fragment) {
            this.fragment = fragment;
        }
    }
}
