/*
 * Shows search results as leanback rows: onViewCreated reads one criterion (topic, speaker or
 * scripture) from the arguments, stores it in an activity-scoped SearchResultViewModel, observes
 * the model's LiveData and asks it to fetch. The sections list holds one playlist entry (type 1)
 * and one episode entry (type 2); updateRows builds rows only after both carry data and at least
 * one result exists. Playlist cards and the episode grid each open PlayContentActivity on click.
 * onItemSelected records currentRow and currentColumn, which the grid's top-edge handler reads to
 * move focus up, and buildSearchTitle supplies the analytics label.
 */
package com.midero.goodtv.ui.home.program.searchresult;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;

import app.cards2.PlaylistCardPresenter;
import app.dialog.ConfirmDialog;
import channel.listeners.FocusRunnable;
import grid.GridPresenter;
import app.listeners.DataObserver;
import app.listeners.RowKeyListener;
import app.listeners.StateObserver;
import app.common.AppLog;
import app.model.Chapter;
import app.model.ChannelEntry;
import app.model.EpisodeCollection;
import app.model.EpisodeInfo3;
import app.model.PlaylistCollection;
import app.model.PlaylistInfo;
import app.programcontent.TitlePresenter;
import app.programcontent.ContentGridPresenter;
import app.cards2.ProgramCardPresenter;
import app.presenters.VideoListHeader;
import app.searchgrid.SearchGridView;
import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.util.ArrayList;
import java.util.Locale;

import tv.goodtv.app.goodtv.cn.R;

public class SearchResultFragment extends RowsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {
    public static final int INITIAL_SECTION_TYPE = 0;

    /**
     * Selection task that selects item 0 of the target row through super(0), then posts a
     * FocusRunnable for that item's holder 100 ms later, so the follow-up runs after the selection
     * has been applied.
     */
    public final class DelayedFocusSetup extends ListRowPresenter.SelectItemViewHolderTask {
        public DelayedFocusSetup() {
            super(0);
        }

        @Override
        public final void run(Presenter.ViewHolder vh) {
            super.run(vh);

            View view = vh.view;
            long delay = 100L;
            view.postDelayed(new FocusRunnable(vh, 1), delay);
        }
    }

    /**
     * One result section. sectionType 1 must hold a PlaylistCollection and type 2 an
     * EpisodeCollection, because updateRows casts by type; sectionData stays null until that
     * section's results are stored, and updateRows waits on that.
     */
    public final class SectionEntry {
        public int sectionType;
        public Object sectionData;

        public SectionEntry(int type) {
            this.sectionType = type;
            this.sectionData = null;
        }
    }

    /**
     * Obtained in onViewCreated from the activity's ViewModelProvider, so every fragment of the
     * same activity gets the same instance; null before that.
     */
    public SearchResultViewModel viewModel;
    public ArrayObjectAdapter rowsAdapter;
    public ProgressDialog progressDialog;
    /**
     * Row and column of the last selected item, written by onItemSelected; currentRow is read by
     * the grid's onTopEdge handler.
     */
    public int currentRow;
    public int currentColumn;
    public ArrayList<SectionEntry> sections;
    public ConfirmDialog pendingPresenter;

    /**
     * Builds the episode row: a ListRow whose adapter holds a single VideoListHeader wrapping the
     * whole collection and the optional title, rendered by a GridPresenter that uses
     * ProgramCardPresenter for cards. The anonymous handler routes grid edge and click events back
     * to this fragment.
     */
    public final ListRow createEpisodeRow(EpisodeCollection data, String title) {
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_900dp);
        GridPresenter gridConfig = new GridPresenter(padding, new SearchGridView.GridItemHandler() {
            @Override
            public final void onTopEdge() {
                // Moving up from the grid targets the row above the one last recorded in currentRow.
                SearchResultFragment.this.setSelectedPosition(SearchResultFragment.this.currentRow - 1, true);
            }

            @Override
            public final void onItemClick(Object item) {
                // Only EpisodeInfo3 items react: the click is logged under the current search
                // title with the episode's display name, PMS id and program name, then playback
                // starts for the episode id.
                if (item instanceof EpisodeInfo3) {
                    EpisodeInfo3 ei = (EpisodeInfo3) item;

                    String searchTitle = buildSearchTitle();
                    String title = ei.getDisplayName();
                    String pmsId = ei.getEpisodeIdPms();
                    String source = ei.getProgramName();
                    AnalyticsBundles.logEvent("影片卡片", AnalyticsBundles.buildRelatedVideoBundle(searchTitle, title, pmsId, false, source, ""));

                    startActivity(PlayContentActivity.createEpisodeIntent(getActivity(), ei.getId()));
                }
            }

            @Override
            public final void onLeftEdge() {}

            @Override
            public final boolean hasItems() {
                return false;
            }
        });
        ProgramCardPresenter videoCardPresenter = new ProgramCardPresenter();
        gridConfig.itemPresenter = videoCardPresenter;
        ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(gridConfig);
        // Row ids mirror section types: 1 for the playlist row, 2 for this episode row, and 0 for
        // the header row.
        ListRow gridRow = new ListRow(2L, new HeaderItem(""), gridAdapter);
        VideoListHeader gridHeader = new VideoListHeader(getString(R.string.search_result_video_list_header), data, title);
        gridAdapter.add(gridHeader);
        return gridRow;
    }

    /**
     * Builds a one-item row (id 0) whose only item is the search_result_header string formatted
     * with headerText, shown through TitlePresenter.
     */
    public final ListRow createHeaderRow(String headerText) {
        TitlePresenter headerPresenter = new TitlePresenter(null);
        ArrayObjectAdapter headerAdapter = new ArrayObjectAdapter(headerPresenter);
        ListRow headerRow = new ListRow(0L, new HeaderItem(""), headerAdapter);
        headerAdapter.add(String.format(Locale.getDefault(), getString(R.string.search_result_header), headerText));
        return headerRow;
    }

    /**
     * Linear scan of sections; returns the first entry of the given type, or null if none matches.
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
     * Rebuilds rows behind three gates: it returns until every section has data, then returns if
     * playlist and episode counts sum to zero, and then picks a layout by whether any playlist
     * exists.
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

        // Only types 1 and 2 add to the total; any other type is skipped. For example 0 playlists
        // and 0 episodes give 0, so no row is added and nothing is selected.
        int totalCount = 0;
        for (SectionEntry entry : this.sections) {
            int count;
            if (entry.sectionType == 1) {
                count = ((PlaylistCollection) entry.sectionData).getCount();
            } else if (entry.sectionType == 2) {
                count = ((EpisodeCollection) entry.sectionData).getCount();
            } else {
                continue;
            }
            totalCount += count;
        }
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

        // With playlists, rows follow the sections order (playlists, then episodes), an empty
        // section adds no row and the episode row gets no title. E.g. 4 playlists and 6 episodes
        // on an empty adapter give row 0 with 4 cards and row 1 with the episode grid, and row 1
        // is then selected with DelayedFocusSetup.
        if (hasPlaylists) {
            for (SectionEntry entry : this.sections) {
                int type = entry.sectionType;
                if (type == 1) {
                    PlaylistCollection playlists = (PlaylistCollection) entry.sectionData;
                    if (playlists.getCount() > 0) {
                        ArrayObjectAdapter rowAdapter = this.rowsAdapter;
                        PlaylistCardPresenter coverPresenter = new PlaylistCardPresenter(this.getActivity());
                        ArrayObjectAdapter playlistAdapter = new ArrayObjectAdapter(coverPresenter);
                        long identifier = 1L;
                        HeaderItem header = new HeaderItem(getString(R.string.search_result_play_list_header));
                        ListRow playlistRow = new ListRow(identifier, header, playlistAdapter);
                        int count = playlists.getCount();
                        for (int k = 0; k < count; ++k) {
                            playlistAdapter.add(playlists.getPlaylist(k));
                        }
                        rowAdapter.add(playlistRow);
                    }
                    continue;
                }
                if (type == 2) {
                    EpisodeCollection episodes = (EpisodeCollection) entry.sectionData;
                    if (episodes.getCount() > 0) {
                        this.rowsAdapter.add(this.createEpisodeRow(episodes, null));
                    }
                }
            }

            this.setSelectedPosition(1, false, new DelayedFocusSetup());
        } else {
            this.rowsAdapter.clear();
            for (SectionEntry entry : this.sections) {
                if (entry.sectionType == 2) {
                    EpisodeCollection episodes = (EpisodeCollection) entry.sectionData;
                    if (episodes.getCount() > 0) {
                        ArrayObjectAdapter rowAdapter = this.rowsAdapter;
                        Locale locale = Locale.getDefault();
                        String headerFormat = getString(R.string.search_result_header);
                        Object[] headerArgs = new Object[1];
                        SearchResultViewModel model = this.viewModel;
                        // Same precedence as buildSearchTitle: topic name, else a non-empty
                        // speaker name, else the scripture name plus the all-chapter string when
                        // the chapter id is zero or the chapter number otherwise, e.g. chapter 3
                        // gives the name followed by " 3"; null when no criterion is set.
                        ChannelEntry topicInfo = model.topicInfo.getValue();
                        String displayTitle;
                        if (topicInfo != null) {
                            displayTitle = topicInfo.getName();
                        } else {
                            displayTitle = model.speakerName.getValue();
                            if (TextUtils.isEmpty(displayTitle)) {
                                Chapter chapterInfo = model.scriptureInfo.getValue();
                                if (chapterInfo != null) {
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
                        rowAdapter.add(createEpisodeRow(episodes, String.format(locale, headerFormat, headerArgs)));
                    }
                }
            }

            this.setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        }
    }

    /**
     * Builds the analytics label from the view model, preferring the topic, then a non-empty
     * speaker name, then the scripture, each with its own prefix. For a non-zero chapter the
     * suffix is AppLog.concat of the chapter id; for chapter zero it is the all-chapter string.
     * Returns null when no criterion is set, and needs viewModel to have been assigned in
     * onViewCreated.
     */
    public final String buildSearchTitle() {
        SearchResultViewModel model = this.viewModel;
        ChannelEntry topicInfo = model.topicInfo.getValue();
        String title;
        if (topicInfo != null) {
            title = String.format("主題檢索~%s", topicInfo.getName());
        } else {
            String speakerName = model.speakerName.getValue();
            if (!TextUtils.isEmpty(speakerName)) {
                title = String.format("講員檢索~%s", speakerName);
            } else {
                Chapter chapter = model.scriptureInfo.getValue();
                if (chapter != null) {
                    int chapterIndex = chapter.getChapterId();
                    boolean allChapters = chapter.isChapterIdZero();
                    String suffix = allChapters ?
                            getString(R.string.search_result_all_chapter) :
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
    public final void onResume() {
        super.onResume();
        String searchTitle = buildSearchTitle();
        // Screen tracking is skipped when no criterion is set, since the title is then null.
        if (!TextUtils.isEmpty(searchTitle)) {
            AnalyticsBundles.trackScreen(searchTitle, getClass());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.log("onViewCreated " + this.getClass().getSimpleName());
        // A fresh rows adapter is installed on every view creation, before any data arrives;
        // updateRows later adds rows to it.
        this.rowsAdapter = new ArrayObjectAdapter(new ContentGridPresenter());
        this.setOnItemViewSelectedListener(this);
        this.setOnItemViewClickedListener(this);
        this.setAdapter(this.rowsAdapter);

        // Clearing first keeps exactly one entry per type if the view is recreated while this
        // fragment instance lives on; the add order (playlists, then episodes) sets the row order
        // that updateRows produces.
        this.sections.clear();
        this.sections.add(new SectionEntry(1));
        this.sections.add(new SectionEntry(2));

        // Scoped to the activity rather than this fragment, so the model and its LiveData outlive
        // this fragment's view.
        this.viewModel = new ViewModelProvider(this.getActivity(),
                new ViewModelProvider.AndroidViewModelFactory(this.requireActivity().getApplication()))
                .get(SearchResultViewModel.class);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again on the next onViewCreated.
        this.viewModel.errorMessage.observe(getViewLifecycleOwner(), new StateObserver(this, 0));
        this.viewModel.uuid2.observe(getViewLifecycleOwner(), new DataObserver(this, 0));
        this.viewModel.loadingState.observe(getViewLifecycleOwner(), new StateObserver(this, 1));
        this.viewModel.topicInfo.observe(getViewLifecycleOwner(), new DataObserver(this, 1));
        this.viewModel.speakerName.observe(getViewLifecycleOwner(), new StateObserver(this, 2));
        this.viewModel.scriptureInfo.observe(getViewLifecycleOwner(), new DataObserver(this, 2));
        this.viewModel.episodeSection.observe(getViewLifecycleOwner(), new StateObserver(this, 3));
        this.viewModel.playlistSection.observe(getViewLifecycleOwner(), new DataObserver(this, 3));

        // Let the view model follow the view lifecycle
        getViewLifecycleOwner().getLifecycle().addObserver(this.viewModel);

        // Each non-empty argument stores its criterion in the model before fetchUuidThen(1, null),
        // so the value is in place when onUuidReady handles request type 1 and reads these
        // LiveData fields to choose which searches to send.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String param = arguments.getString("BUNDLE_KEY_TOPIC_INFO", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                ChannelEntry topicInfo = new ChannelEntry(param);
                model.topicInfo.setValue(topicInfo);
                model.fetchUuidThen(1, null);
            }

            param = arguments.getString("BUNDLE_KEY_SPEAKER_NAME", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                model.speakerName.setValue(param);
                model.fetchUuidThen(1, null);
            }

            param = arguments.getString("BUNDLE_KEY_SCRIPTURE_OBJECT", null);
            if (!TextUtils.isEmpty(param)) {
                SearchResultViewModel model = this.viewModel;
                Chapter chapter = new Chapter(param);
                model.scriptureInfo.setValue(chapter);
                model.fetchUuidThen(1, null);
            }
        }
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Only playlist cards react here; episode clicks go through the grid handler in
        // createEpisodeRow. Playlist type 1 and 2 map to the two label strings and any other type
        // leaves the label null; the playlist type and id are passed on to PlayContentActivity.
        if (vh != null && rowViewHolder != null && item instanceof PlaylistInfo) {
            PlaylistInfo playlist = (PlaylistInfo) item;

            String searchTitle = buildSearchTitle();
            String title = playlist.getDisplayName();
            int playlistType = playlist.getPlaylistType();

            String playlistTypeName = null;

            if (playlistType == 1) {
                playlistTypeName = "系列";
            } else if (playlistType == 2) {
                playlistTypeName = "主題";
            }
            AnalyticsBundles.buildListBundle(searchTitle, title, playlistTypeName);

            startActivity(PlayContentActivity.createPlaylistIntent(this.getActivity(), playlist.getPlaylistType(), playlist.getPlaylistId()));
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Assumes every row is a ListRow over an ArrayObjectAdapter, as all rows built here are.
        Row selectedRow = row;
        // For example, selecting the third card of the first row sets currentColumn to 2 and
        // currentRow to 0; indexOf gives -1 if the item or row is no longer in its adapter.
        if (vh != null && rowViewHolder != null) {
            this.currentColumn = ((ArrayObjectAdapter) ((ListRow) selectedRow).getAdapter()).indexOf(item);
            this.currentRow = this.rowsAdapter.indexOf(selectedRow);
            AppLog.log(new StringBuilder("curr row ").append(this.currentRow).append(", curr col = "), this.currentColumn);

            // A new RowKeyListener is attached to the selected item's view on every selection,
            // replacing any listener set earlier on that view.
            vh.view.setOnKeyListener(new RowKeyListener(this));
        }
    }

    /**
     * Sections start empty and get their two entries in onViewCreated; viewModel and rowsAdapter
     * stay null until then.
     */
    public SearchResultFragment() {
        super();
        this.viewModel = null;
        this.rowsAdapter = null;
        this.progressDialog = null;
        this.currentRow = 0;
        this.currentColumn = 0;
        this.sections = new ArrayList<>();
        this.pendingPresenter = null;
    }
}
