package com.midero.goodtv.ui.home.program.programcontent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.b_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;
import androidx.lifecycle.w_2;

import app.callbacks.ContentObserver;
import app.callbacks.KeyHandler;
import app.callbacks.TitleObserver;
import app.cards2.CardPresenter;
import app.common.AppLog;
import app.dialog.ConfirmDialog;
import app.grid.GridPresenter;
import app.items.ContentItem;
import app.items.ProgramRequest;
import app.model.Action;
import app.model.EpisodeSummary;
import app.model.ProgramNode;
import app.model.ProgramTree;
import app.playlist.PlaylistDialog;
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

public class ProgramContentFragment extends RowsSupportFragment implements q0, r0_2 {
    @Override
    public final void d(y0_2.a_2 itemViewHolder, Object clickedItem, e1_2.b_2 rowViewHolder, Object rowItem) {
        final b1_2 row = (b1_2) rowItem;
        // Only taps on program nodes in the node row open a deeper level. Taps in the title and
        // episode rows are ignored here.
        if (itemViewHolder != null && rowViewHolder != null && row.a() == ProgramContentFragment.ROW_ID_NODE && clickedItem instanceof ProgramNode) {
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
            // The child opens with isProgram false and inherits rootProgram. Its parentId is -1,
            // not UNSET_ID, when the node JSON lacks "pranentId" or holds null there.
            p0(
                ProgramContentActivity.createIntent(
                            l(), item.getName(), item.getNodeId(), json != null && !json.isNull("pranentId") ? item.json.optInt("pranentId", -1) : -1, false, rootProgram));
        }
    }

    @Override
    public final void f(y0_2.a_2 itemViewHolder, Object selectedItem, e1_2.b_2 rowViewHolder, Object rowItem) {
        final b1_2 row = (b1_2) rowItem;
        if (itemViewHolder != null && rowViewHolder != null) {
            ((b_2) ((i0) row).d).m(selectedItem);
            // Kept so onTopEdge can step to the row above the current one.
            selectedRowIndex = rowsAdapter.m(row);
            itemViewHolder.a.setOnKeyListener(new KeyHandler(this));
        }
    }

    /**
     * Row ids are 1 for title, 2 for nodes and 3 for episodes. findRowIndex looks rows up by these
     * values.
     */
    public static final int UNSET_ID = 0;
    private static final long ROW_ID_TITLE = 1L;
    private static final long ROW_ID_NODE = 2L;
    static final long ROW_ID_EPISODE = 3L;

    static final String BUNDLE_KEY_IS_PROGRAM = "BUNDLE_KEY_IS_PROGRAM";
    static final String BUNDLE_KEY_PROGRAM = "BUNDLE_KEY_PROGRAM";
    static final String BUNDLE_KEY_NODE_ID = "BUNDLE_KEY_NODE_ID";
    static final String BUNDLE_KEY_ROOT_PROGRAM = "BUNDLE_KEY_ROOT_PROGRAM";
    static final String BUNDLE_KEY_PARENT_ID = "BUNDLE_KEY_PARENT_ID";

    public String programName = "";
    public String rootProgram = "";
    public int nodeId = 0;
    public int parentId = 0;
    public boolean isProgram = true;
    public ProgramContentViewModel viewModel = null;
    public b_2 rowsAdapter = null;
    public int selectedRowIndex = 0;
    public PlaylistDialog contentLoader = null;
    public ProgressDialog progressDialog = null;
    public ArrayList<String> nodePath = new ArrayList<>();
    public boolean needsTracking = true;
    public ConfirmDialog cachedNode = null;

    @Override
    public final void W(final View view, final Bundle bundle) {
        super.W(view, bundle);
        AppLog.log("onViewCreated " + getClass().getSimpleName());
        // A null saved state means a first creation. On recreation the cached tree is reused
        // instead of requesting again.
        final boolean isFirstCreation = bundle == null;
        final Bundle arguments = l;
        if (arguments != null) {
            isProgram = arguments.getBoolean(ProgramContentFragment.BUNDLE_KEY_IS_PROGRAM, true);
            programName = arguments.getString(ProgramContentFragment.BUNDLE_KEY_PROGRAM, "");
            rootProgram = arguments.getString(ProgramContentFragment.BUNDLE_KEY_ROOT_PROGRAM, "");
            nodeId = arguments.getInt(ProgramContentFragment.BUNDLE_KEY_NODE_ID, ProgramContentFragment.UNSET_ID);
            parentId = arguments.getInt(ProgramContentFragment.BUNDLE_KEY_PARENT_ID, ProgramContentFragment.UNSET_ID);
        }
        // A program is its own root, so any root passed in is overridden.
        if (isProgram) { rootProgram = programName; }
        final e1_2 presenterSelector = new ContentGridPresenter();
        final HeaderPresenter presenterSelector2 = new HeaderPresenter();
        presenterSelector2.contentPresenter = new TitlePresenter(retryListener);
        presenterSelector.b = presenterSelector2;
        rowsAdapter = new b_2(presenterSelector);
        E0(this);
        F0(this);
        w0(rowsAdapter);
        final String rootProgram = this.rootProgram;
        final b_2 titleAdapter = new b_2(new TitlePresenter(retryListener));
        final i0 titleRow = new i0(ProgramContentFragment.ROW_ID_TITLE, null, titleAdapter);
        // Until data arrives, the title row shows only the root program name.
        titleAdapter.k(rootProgram);
        rowsAdapter.j(0, titleRow);
        viewModel = new w_2(l(), new w_2.a_2(e0().getApplication())).a(ProgramContentViewModel.class);
        viewModel.statusLiveData.e(F(), new ContentObserver(this, 0));
        viewModel.titleLiveData.e(F(), new TitleObserver(this, 0));
        viewModel.loadingState.e(F(), new ContentObserver(this, 1));
        viewModel.programLiveData.e(F(), new TitleObserver(this, 1));
        viewModel.selectedNodeLiveData.e(F(), new ContentObserver(this, 2));
        final androidx.fragment.app.i0 lifecycleOwner = (androidx.fragment.app.i0) F();
        lifecycleOwner.e();
        lifecycleOwner.h.a(viewModel);
        if (isFirstCreation) {
            // Request id 1 is the only id the view model's onUuidReady acts on.
            viewModel.request(1, new ProgramRequest(this.nodeId, this.parentId, this.rootProgram));
        } else {
            // A node missing from programCache gives null, which removes the title row and adds no
            // other rows.
            applyProgramData(viewModel.programCache.get(nodeId));
        }
    }

    /**
     * Rows are appended after the title row, nodes first and then episodes. Tracking runs only
     * after nodePath is rebuilt.
     */
    public final void applyProgramData(final ProgramTree in) {
        int parentCount = 0;
        int size = 0;
        if (in != null) {
            parentCount = in.getParentCount();
            size = in.getNodes().size();
            in.getEpisodeCount();
        }
        // With no root passed in, the parent at the highest index names the root.
        if (TextUtils.isEmpty(rootProgram) && parentCount > 0) {
            rootProgram = in.getParent(parentCount - 1).getName();
        }
        final int rowIndex = findRowIndex(1);
        if (rowIndex >= 0) {
            final i0 titleRow = (i0) rowsAdapter.a(rowIndex);
            // The title row is dropped when there are no child nodes. Otherwise its content is
            // replaced by the tree.
            if (size <= 0) {
                rowsAdapter.n(titleRow);
            }
            else {
                final b_2 titleAdapter = (b_2) titleRow.d;
                titleAdapter.l();
                titleAdapter.k(in);
                titleAdapter.c(0, 1);
            }
        }
        nodePath.clear();
        final int pathCount = in != null ? in.getParentCount() : 0;
        // Walks parents from the highest index down, so the path starts at the root. With 3
        // parents it adds 2, then 1, then 0.
        for (int i = pathCount - 1; i >= 0; --i) {
            final Action parent = in.getParent(i);
            nodePath.add(parent.getName());
        }
        if (in != null) {
            final int size2 = in.getNodes().size();
            if (size2 > 0) {
                // For 5 nodes this gives the node title followed by "(5)".
                final String format = String.format(Locale.getDefault(), "%s(%d)", D(R.string.program_content_node_title), size2);
                final CardPresenter presenterSelector = new CardPresenter(l());
                final i0 row = new i0(ProgramContentFragment.ROW_ID_NODE, new PayloadRow(ProgramContentFragment.ROW_ID_NODE, format, in), new b_2(presenterSelector));
                for (final ProgramNode obj : in.getNodes()) {
                    ((b_2) row.d).k(obj);
                }
                rowsAdapter.k(row);
            }
        }
        if (in != null) {
            final int episodeCount = in.getEpisodeCount();
            final int size3 = in.getNodes().size();
            // A sub-node always gets an episode row, even an empty one. A program gets one only
            // when it has episodes. With 0 episodes the header text stays null.
            if (!isProgram || episodeCount != 0) {
                String s = null;
                if (episodeCount > 0) {
                    s = String.format(Locale.getDefault(), "%s(%d)", this.D(R.string.program_content_episode_title), episodeCount);
                }
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                l().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int widthPixels = displayMetrics.widthPixels;
                final int dimensionPixelSize = this.z().getDimensionPixelSize(R.dimen.padding_30dp);

                // Grid width is the screen width minus padding on both sides. A 1920-px screen
                // with 45-px padding leaves 1830 px.
                final GridPresenter gridPresenter = new GridPresenter(3, widthPixels - dimensionPixelSize * 2, displayMetrics.heightPixels, cardListener);

                final HeaderPresenter presenterSelector3 = new HeaderPresenter();
                // The header gets a title presenter only when no node row sits above it.
                if (size3 == 0) {
                    presenterSelector3.contentPresenter = new TitlePresenter(retryListener);
                }
                gridPresenter.headerPresenter = presenterSelector3;
                // Only sub-nodes get the footer with moreListener.
                if (!isProgram) {
                    gridPresenter.footerPresenter = (new FooterPresenter(moreListener));
                }
                final i0 row2 = new i0(ProgramContentFragment.ROW_ID_EPISODE, new PayloadRow(ProgramContentFragment.ROW_ID_EPISODE, null, in), new b_2(gridPresenter));
                ((b_2) row2.d).k(new ContentItem(s, in));
                rowsAdapter.k(row2);
            }
        }

        // Tracked here as well as in S, so the screen is logged as soon as the path becomes known.
        if (needsTracking) {
            trackPath();
        }
        int nodeCount = 0;
        if (in != null) {
            nodeCount = in.getNodes().size();
            in.getEpisodeCount();
        }
        int initialSelectedRowIndex = 0;
        // Selection starts on the node row when there are nodes, and on row 0 otherwise.
        if (nodeCount > 0) {
            initialSelectedRowIndex = findRowIndex(2);
        }
        if (initialSelectedRowIndex >= 0) {
            this.y0(initialSelectedRowIndex, true);
        }
    }

    @Override
    public final void Q() {
        I = true;
        // Marks the screen to be tracked again the next time S runs.
        needsTracking = true;
    }

    @Override
    public final void S() {
        I = true;
        if (this.needsTracking) {
            trackPath();
        }
    }

    public final void trackPath() {
        final String pathString = getPathString();
        // needsTracking stays true while the path is empty, so a later call retries.
        if (!TextUtils.isEmpty(pathString)) {
            AnalyticsBundles.trackScreen(pathString, this.getClass());
            this.needsTracking = false;
        }
    }

    public final String getPathString() {
        // Returns null, not an empty string, when no path is known. trackPath treats both as
        // empty.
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

        // Segments are joined with "~" under a fixed prefix, so ["A", "B"] gives "隨選節目~A~B".
        return String.format("隨選節目~%s", str);
    }

    /**
     * 找尋ROW
     */
    public final int findRowIndex(int id) {
        // Returns the first row whose id matches, or -1 if none does.
        for(int i = 0; i < rowsAdapter.h(); ++i) {
            if(((i0)rowsAdapter.a(i)).a() == id) {
                return i;
            }
        }
        return -1;
    }

    public final TitleView.TitleListener retryListener = new TitleView.TitleListener() {
    };

    public final FooterView.FooterListener moreListener = new FooterView.FooterListener() {
    };

    public final SearchGridView.GridItemHandler cardListener = new SearchGridView.GridItemHandler() {
        @Override
        public final boolean getEnable() {
            return false;
        }

        @Override
        public final void onItemClick(Object in) {
            if(in instanceof EpisodeSummary) {
                final EpisodeSummary episodeSummary = (EpisodeSummary)in;
                final String pathString = ProgramContentFragment.this.getPathString();
                final String displayName = episodeSummary.getDisplayName();
                String s;
                // The analytics episode id is empty when the JSON lacks "episodeIdPms" or holds
                // null there.
                if(episodeSummary.json != null && !episodeSummary.json.isNull("episodeIdPms")) {
                    s = episodeSummary.json.optString("episodeIdPms", "");
                }
                else {
                    s = "";
                }
                AnalyticsBundles.logEvent("影片卡片", AnalyticsBundles.buildRelatedVideoBundle(pathString, displayName, s, false, episodeSummary.getProgramName(), ""));
                final Intent intent = new Intent(ProgramContentFragment.this.l(), ProgramVideoContentActivity.class);
                // The video screen receives only the episode id.
                intent.putExtra("BUNDLE_KEY_EPISODE_ID", episodeSummary.getId());
                ProgramContentFragment.this.p0(intent);
            }
        }

        @Override
        public final void onLeftEdge() {
        }

        @Override
        public final void onTopEdge() {
            // Steps selection to the row above the one recorded in f.
            ProgramContentFragment.this.y0(ProgramContentFragment.this.selectedRowIndex - 1, true);
        }
    };
}
