package com.midero.goodtv.ui.home.program.searchresult;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.b_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;

import app.cards2.PlaylistCardPresenter;
import app.common.AppUtils;
import app.dialog.ConfirmDialog;
import app.focus.FocusRunnable;
import app.grid.GridConfig;
import app.listeners.DataObserver;
import app.listeners.RowKeyListener;
import app.listeners.StateObserver;
import app.logging.AppLog;
import app.model.Chapter;
import app.model.ChannelEntry;
import app.model.EpisodeCollection;
import app.model.EpisodeInfo3;
import app.model.PlaylistCollection;
import app.model.PlaylistInfo;
import app.presenters.HeaderPresenter;
import app.presenters.SectionPresenter;
import app.presenters.VideoCardPresenter;
import app.presenters.VideoListHeader;
import app.rows.FocusTarget;
import app.searchgrid.SearchGridView;
import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.util.ArrayList;
import java.util.Locale;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Shows search results by topic, speaker or scripture as rows: an optional playlist row followed
 * by an episode grid row.
 */
public class SearchResultFragment extends RowsSupportFragment implements q0, r0_2 {
    public static final int INITIAL_SECTION_TYPE = 0;

    /**
     * Waits 100 ms before posting focus work, so it runs on a later pass of the view's message
     * queue.
     */
    public final class DelayedFocusSetup extends j0_2.d {
        public DelayedFocusSetup() {
            super(0);
        }

        @Override
        public final void a(y0_2.a_2 vh) {
            super.a(vh);

            View view = vh.a;
            long delay = 100L;
            view.postDelayed(new FocusRunnable(vh, 1), delay);
        }
    }

    /**
     * A section starts with null data, and updateRows treats null as not loaded yet. Type 1 holds
     * a PlaylistCollection and type 2 an EpisodeCollection.
     */
    public final class SectionEntry {
        public int sectionType;
        public Object sectionData;

        public SectionEntry(int type) {
            this.sectionType = type;
            this.sectionData = null;
        }
    }

    public SearchResultViewModel viewModel;
    public b_2 rowsAdapter;
    public ProgressDialog progressDialog;
    public int currentRow;
    public int currentColumn;
    public ArrayList<SectionEntry> sections;
    public ConfirmDialog pendingPresenter;

    /**
     * Builds the episode grid row with row id 2. The title is passed to VideoListHeader as given
     * and may be null.
     */
    public final i0 createEpisodeRow(EpisodeCollection data, String title) {
        int padding = z().getDimensionPixelSize(R.dimen.padding_900dp);
        GridConfig gridConfig = new GridConfig(padding, new SearchGridView.GridItemHandler() {
            @Override
            public final void onTopEdge() {
                // Moving up from the grid targets the row above the one last recorded in f().
                SearchResultFragment.this.y0(SearchResultFragment.this.currentRow - 1, true);
            }

            @Override
            public final void onItemClick(Object item) {
                // Only EpisodeInfo3 items react. The click is logged to analytics before the
                // player is opened.
                if (item instanceof EpisodeInfo3) {
                    EpisodeInfo3 ei = (EpisodeInfo3) item;

                    String searchTitle = buildSearchTitle();
                    String title = ei.getDisplayName();
                    String pmsId = ei.getEpisodeIdPms();
                    String source = ei.getProgramName();
                    AnalyticsBundles.logEvent("影片卡片", AnalyticsBundles.buildRelatedVideoBundle(searchTitle, title, pmsId, false, source, ""));

                    p0(PlayContentActivity.createEpisodeIntent(l(), ei.getId()));
                }
            }

            @Override
            public final void onLeftEdge() {}

            @Override
            public final boolean shouldHandleKey() {
                return false;
            }
        });
        VideoCardPresenter videoCardPresenter = new VideoCardPresenter();
        gridConfig.presenter = videoCardPresenter;
        b_2 gridAdapter = new b_2(gridConfig);
        i0 gridRow = new i0(2L, new b0_2(""), gridAdapter);
        VideoListHeader gridHeader = new VideoListHeader(D(R.string.search_result_video_list_header), data, title);
        gridAdapter.k(gridHeader);
        return gridRow;
    }

    /**
     * Row id 0. The header text is inserted through the search_result_header format string.
     */
    public final i0 createHeaderRow(String headerText) {
        HeaderPresenter headerPresenter = new HeaderPresenter();
        b_2 headerAdapter = new b_2(headerPresenter);
        i0 headerRow = new i0(0L, new b0_2(""), headerAdapter);
        headerAdapter.k(String.format(Locale.getDefault(), D(R.string.search_result_header), headerText));
        return headerRow;
    }

    /**
     * Returns the first entry of that type, or null if there is none.
     */
    public final SectionEntry findSectionByType(int type) {
        for (SectionEntry entry : this.sections) {
            if (entry.sectionType == type) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Rebuilds rows only once every section in the list has data, so the order in which responses
     * arrive does not matter.
     */
    public final void updateRows() {
        // Wait until every section has received its data
        boolean allLoaded = true;
        for (SectionEntry entry : this.sections) {
            if (entry.sectionData == null) {
                allLoaded = false;
                break;
            }
        }
        if (!allLoaded) {
            return;
        }

        int totalCount = 0;
        for (SectionEntry entry : this.sections) {
            int count;
            // Types other than 1 and 2 are skipped when counting.
            if (entry.sectionType == 1) {
                count = ((PlaylistCollection) entry.sectionData).getCount();
            } else if (entry.sectionType == 2) {
                count = ((EpisodeCollection) entry.sectionData).getCount();
            } else {
                continue;
            }
            totalCount += count;
        }
        // If every section is empty, no rows are added or removed.
        if (totalCount == 0) {
            return;
        }

        boolean hasPlaylists = false;
        for (SectionEntry entry : this.sections) {
            if (entry.sectionType == 1 && ((PlaylistCollection) entry.sectionData).getCount() > 0) {
                hasPlaylists = true;
                break;
            }
        }

        // With playlists, rows are appended in section order (playlists, then episodes) without
        // clearing rowsAdapter first.
        if (hasPlaylists) {
            for (SectionEntry entry : this.sections) {
                int type = entry.sectionType;
                if (type == 1) {
                    PlaylistCollection playlists = (PlaylistCollection) entry.sectionData;
                    if (playlists.getCount() > 0) {
                        b_2 rowAdapter = this.rowsAdapter;
                        PlaylistCardPresenter coverPresenter = new PlaylistCardPresenter(this.l());
                        b_2 playlistAdapter = new b_2(coverPresenter);
                        // The playlist row always uses id 1 and a fixed header string.
                        long identifier = 1L;
                        b0_2 header = new b0_2(D(R.string.search_result_play_list_header));
                        i0 playlistRow = new i0(identifier, header, playlistAdapter);
                        int count = playlists.getCount();
                        for (int k = 0; k < count; ++k) {
                            playlistAdapter.k(playlists.getPlaylist(k));
                        }
                        rowAdapter.k(playlistRow);
                    }
                    continue;
                }
                if (type == 2) {
                    EpisodeCollection episodes = (EpisodeCollection) entry.sectionData;
                    if (episodes.getCount() > 0) {
                        // The episode row gets a null title here because the playlist row already
                        // sits above it.
                        this.rowsAdapter.k(this.createEpisodeRow(episodes, null));
                    }
                }
            }

            // Playlists present: 1 is passed along with the 100 ms delayed focus setup.
            this.H0(1, false, new DelayedFocusSetup());
        } else {
            // Without playlists the adapter is cleared, and the episode row gets a header naming
            // the search criteria.
            this.rowsAdapter.l();
            for (SectionEntry entry : this.sections) {
                if (entry.sectionType == 2) {
                    EpisodeCollection episodes = (EpisodeCollection) entry.sectionData;
                    if (episodes.getCount() > 0) {
                        b_2 rowAdapter = this.rowsAdapter;
                        Locale locale = Locale.getDefault();
                        String headerFormat = D(R.string.search_result_header);
                        Object[] headerArgs = new Object[1];
                        SearchResultViewModel model = this.viewModel;
                        // Title priority matches buildSearchTitle: topic first, then speaker, then
                        // scripture.
                        ChannelEntry topicInfo = model.topicInfo.d();
                        String displayTitle;
                        if (topicInfo != null) {
                            displayTitle = topicInfo.getName();
                        } else {
                            displayTitle = model.speakerName.d();
                            if (TextUtils.isEmpty(displayTitle)) {
                                Chapter chapterInfo = model.scriptureInfo.d();
                                if (chapterInfo != null) {
                                    // A chapter id of zero stands for the whole scripture. Chapter
                                    // 3 yields "<name> 3", while zero yields "<name> " plus the
                                    // all-chapter string.
                                    if (chapterInfo.isChapterIdZero()) {
                                        displayTitle = String.format(Locale.getDefault(), "%s %s",
                                                chapterInfo.getScriptureInfo().getName(),
                                                model.getApplication().getString(R.string.search_result_all_chapter));
                                    } else {
                                        displayTitle = String.format(Locale.getDefault(), "%s %d",
                                                chapterInfo.getScriptureInfo().getName(),
                                                Integer.valueOf(chapterInfo.getChapterId()));
                                    }
                                } else {
                                    displayTitle = null;
                                }
                            }
                        }
                        headerArgs[0] = displayTitle;
                        rowAdapter.k(createEpisodeRow(episodes, String.format(locale, headerFormat, headerArgs)));
                    }
                }
            }

            this.H0(0, false, new FocusTarget(0));
        }
    }

    /**
     * Builds the analytics title from the same topic, speaker, scripture priority. A speaker "X"
     * yields "講員檢索~X". Returns null when no criterion is set.
     */
    public final String buildSearchTitle() {
        SearchResultViewModel model = this.viewModel;
        ChannelEntry topicInfo = model.topicInfo.d();
        String title;
        if (topicInfo != null) {
            title = String.format("主題檢索~%s", topicInfo.getName());
        } else {
            String speakerName = model.speakerName.d();
            if (!TextUtils.isEmpty(speakerName)) {
                title = String.format("講員檢索~%s", speakerName);
            } else {
                Chapter chapter = model.scriptureInfo.d();
                if (chapter != null) {
                    int chapterIndex = chapter.getChapterId();
                    boolean allChapters = chapter.isChapterIdZero();
                    String suffix = allChapters ?
                            D(R.string.search_result_all_chapter) :
                            AppLog.concat("", chapterIndex);

                    title = String.format("經文檢索~%s%s", chapter.getScriptureInfo().getName(), suffix);
                } else {
                    title = null;
                }
            }
        }
        return title;
    }

    @Override
    public final void S() {
        super.S();
        String searchTitle = buildSearchTitle();
        // Screen tracking is skipped when no criterion is set.
        if (!TextUtils.isEmpty(searchTitle)) {
            AnalyticsBundles.trackScreen(searchTitle, getClass());
        }
    }

    @Override
    public final void W(View view, Bundle savedInstanceState) {
        super.W(view, savedInstanceState);
        AppUtils.log("onViewCreated " + this.getClass().getSimpleName());
        this.rowsAdapter = new b_2(new SectionPresenter());
        this.E0(this);
        this.F0(this);
        this.w0(this.rowsAdapter);

        // The order here fixes the row order in updateRows: playlists (1) before episodes (2).
        this.sections.add(new SectionEntry(1));
        this.sections.add(new SectionEntry(2));

        this.viewModel = new androidx.lifecycle.w_2(this.l(),
                new androidx.lifecycle.w_2.a_2(this.e0().getApplication()))
                .a(SearchResultViewModel.class);
        // The second argument tells the shared observer classes which field fired.
        this.viewModel.errorMessage.e(F(), new StateObserver(this, 0));
        this.viewModel.uuid2.e(F(), new DataObserver(this, 0));
        this.viewModel.loadingState.e(F(), new StateObserver(this, 1));
        this.viewModel.topicInfo.e(F(), new DataObserver(this, 1));
        this.viewModel.speakerName.e(F(), new StateObserver(this, 2));
        this.viewModel.scriptureInfo.e(F(), new DataObserver(this, 2));
        this.viewModel.episodeSection.e(F(), new StateObserver(this, 3));
        this.viewModel.playlistSection.e(F(), new DataObserver(this, 3));

        // Let the view model follow the view lifecycle
        androidx.fragment.app.i0 lifecycleOwner = (androidx.fragment.app.i0) F();
        lifecycleOwner.e();
        lifecycleOwner.h.a(this.viewModel);

        Bundle arguments = l;
        if (arguments != null) {
            // The criteria are set only after the observers exist. Each one then starts a request
            // of type 1, the only type onUuidReady handles.
            String param = arguments.getString("BUNDLE_KEY_TOPIC_INFO", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                ChannelEntry topicInfo = new ChannelEntry(param);
                model.topicInfo.j(topicInfo);
                model.fetchUuidThen(1, null);
            }

            param = arguments.getString("BUNDLE_KEY_SPEAKER_NAME", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                model.speakerName.j(param);
                model.fetchUuidThen(1, null);
            }

            param = arguments.getString("BUNDLE_KEY_SCRIPTURE_OBJECT", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                Chapter chapter = new Chapter(param);
                model.scriptureInfo.j(chapter);
                model.fetchUuidThen(1, null);
            }
        }
    }

    @Override
    public final void d(y0_2.a_2 vh, Object item, e1_2.b_2 rowViewHolder, Object row) {
        // Only playlist clicks are handled here; episode clicks go through the grid handler in
        // createEpisodeRow.
        if (vh != null && rowViewHolder != null && item instanceof PlaylistInfo) {
            PlaylistInfo playlist = (PlaylistInfo) item;

            String searchTitle = buildSearchTitle();
            String title = playlist.getDisplayName();
            int playlistType = playlist.getPlaylistType();

            String playlistTypeName = null;

            // Playlist type 1 is labelled 系列 and type 2 主題; any other type gets a null label.
            if (playlistType == 1) {
                playlistTypeName = "系列";
            } else if (playlistType == 2) {
                playlistTypeName = "主題";
            }
            AnalyticsBundles.buildListBundle(searchTitle, title, playlistTypeName);

            p0(PlayContentActivity.createPlaylistIntent(this.l(), playlist.getPlaylistType(), playlist.getPlaylistId()));
        }
    }

    @Override
    public final void f(y0_2.a_2 vh, Object item, e1_2.b_2 rowViewHolder, Object row) {
        // Assumes every row is an i0 backed by a b_2 adapter, as all rows built in this class are.
        b1_2 selectedRow = (b1_2) row;
        if (vh != null && rowViewHolder != null) {
            // The recorded row and column are what onTopEdge uses for upward moves.
            this.currentColumn = ((b_2) ((i0) selectedRow).d).m(item);
            this.currentRow = this.rowsAdapter.m(selectedRow);
            AppLog.log(new StringBuilder("curr row ").append(this.currentRow).append(", curr col = "), this.currentColumn);

            // The key listener is set again on each selection because the view holder may be bound
            // to a different item.
            vh.a.setOnKeyListener(new RowKeyListener(this));
        }
    }

    public SearchResultFragment() {
        super();
        this.viewModel = null;
        this.rowsAdapter = null;
        this.progressDialog = null;
        this.currentRow = 0;
        this.currentColumn = 0;
        // Starts empty; the two sections are added when the view is created.
        this.sections = new ArrayList<>();
        this.pendingPresenter = null;
    }
}
