/*
 * Drives a leanback search screen made of stacked rows: a search box, a row of saved search
 * records and hot tags, then either recommendations or search results. The rows are rebuilt from
 * SearchViewModel LiveData through observers registered in onViewCreated. updateQueryResultRows
 * adds the box, tag and recommendation rows at once. For each playlist or video result type it
 * only parks a ResultItem placeholder. buildResultRows turns those placeholders into rows once
 * every one holds data. Clicks on tags or records start requests through the view model, clicks on
 * channels, episodes and playlists open PlayContentActivity, and the focused row and column are
 * tracked for the key listener and edge handlers.
 */
package com.midero.goodtv.ui.home.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;
import app.base2.BaseActivity;
import app.search.callbacks.SearchFragmentObserver;
import app.search.callbacks.SearchFragmentUiObserver;
import app.search.callbacks.SearchKeyListener;
import app.search.callbacks.SearchPlaybackCallback;
import app.search.callbacks.SearchPresenterCallback;
import app.search.callbacks.SearchViewModelCategoryObserver;
import app.search.callbacks.SearchViewModelObserver;
import app.cards2.EmptyChannelSource;
import app.cards2.PlaylistCardPresenter;
import app.cards2.TagCardPresenter;
import app.cards2.TextCardPresenter;
import app.config.PreferenceCache;
import app.config.SearchRecordManager;
import app.searchgrid.SearchGridView;
import app.model.Channel;
import app.model.ChannelEntry;
import app.model.ChannelList;
import app.model.EpisodeCollection;
import app.model.EpisodeInfo3;
import app.model.FilterTextItem;
import app.model.MenuItem;
import app.model.MoreList;
import app.model.PlaylistCollection;
import app.model.PlaylistInfo;
import model.SearchBoxItem;
import app.model.StringPair;
import app.model.VodEpisodeRef;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import app.cards2.ProgramCardPresenter;
import com.midero.goodtv.ui.home.channel.ChannelFragment.ChannelFocusTarget;
import presenter.SearchBoxPresenter;
import ui.advancedfilter.FilterRowPresenter;

import app.dialog.ConfirmDialog;

import grid.GridPresenter;

import app.common.AppLog;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

import tv.goodtv.app.goodtv.cn.R;

public class SearchFragment extends RowsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {
    public static final int NO_ROW = 0;
    public SearchViewModel viewModel = null;
    public ArrayObjectAdapter rowsAdapter = null;
    public ProgressDialog loadingDialog = null;
    /**
     * Both values are written in onItemSelected, and the top-edge grid handler reads currentRow.
     * Before any selection they stay 0.
     */
    public int currentRow = 0;
    public int currentColumn = 0;
    /**
     * Holds one pending placeholder per playlist or video row type, in row-type order. It is
     * emptied at the start of every updateQueryResultRows call.
     */
    public ArrayList<ResultItem> resultItems = new ArrayList<>();
    public ConfirmDialog alertDialog = null;

    /**
     * type holds a ROW_TYPE_ value. data stays null until that result arrives, and buildResultRows
     * reads a null data as still pending.
     */
    public final class ResultItem {
        public int type;
        public Object data;
        public ResultItem(int type) {
            this.type = type;
            this.data = null;
        }
    }

    /**
     * Scans in insertion order and returns the first placeholder with that type. It returns null
     * when none matches, and with duplicate types only the first is ever found.
     */
    public final ResultItem findResultItemByType(int type) {
        for (ResultItem e : resultItems) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }

    /**
     * Scans linearly and compares ListRow ids, returning null when no row has the id. Every entry
     * is cast to ListRow, so any other Row kind in the adapter throws ClassCastException.
     */
    public final ListRow getRowById(int id) {

        for (int i = 0; i < rowsAdapter.size(); i++) {
            ListRow row = (ListRow) rowsAdapter.get(i);
            if (row.getId() == id) {
                return row;
            }
        }

        return null;
    }

    /**
     * Builds a single-cell row in which the GridPresenter lays out the whole MoreList, wrapped in
     * one FilterTextItem. It is not a card per episode.
     */
    public final ListRow createRecommendMoreRow(MoreList moreList) {
        SearchGridView.GridItemHandler gridItemHandler = new SearchGridView.GridItemHandler() {
            @Override
            public void onTopEdge() {
                // Moves focus to the row above the last selected one, with animation. For example,
                // with currentRow 3 this selects row 2.
                setSelectedPosition(currentRow - 1, true);
            }

            @Override
            public void onLeftEdge() {
                // getActivity returns null once the fragment is detached, so the side menu is only
                // opened while attached.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.openSideMenu();
                }
            }

            @Override
            public boolean hasItems() {
                return false;
            }

            @Override
            public void onItemClick(Object item) {
                // Items that are not VodEpisodeRef are ignored. For an episode, an analytics event
                // is logged and then the player opens on its episode id.
                if (item instanceof VodEpisodeRef) {
                    VodEpisodeRef episode = (VodEpisodeRef) item;
                    AnalyticsBundles.logEvent("", AnalyticsBundles.buildRelatedVideoBundle(
                            "",
                            episode.getTitle(),
                            episode.getSeriesTitle(),
                            false,
                            episode.getCategory(),
                            ""
                    ));
                    startActivity(PlayContentActivity.createEpisodeIntent(
                            getActivity(),
                            episode.getEpisodeId()
                    ));
                }
            }
        };

        // The grid width is the padding_870dp dimension converted to pixels. The item presenter is
        // set before the adapter is built around this presenter.
        GridPresenter gridPresenter = new GridPresenter(
                getResources().getDimensionPixelSize(R.dimen.padding_870dp), gridItemHandler
        );
        gridPresenter.itemPresenter = new ProgramCardPresenter();

        ArrayObjectAdapter rowsChildAdapter = new ArrayObjectAdapter(gridPresenter);
        ListRow row = new ListRow(3, new HeaderItem(""), rowsChildAdapter);

        // Callers in this file pass a non-null list, so the row gets its one grid item. A null
        // list would leave the row empty.
        if (moreList != null) {
            String searchResultPrefix = getString(R.string.search_recommend_more_video_title);
            FilterTextItem filterTextItem = new FilterTextItem(3, searchResultPrefix, moreList);
            rowsChildAdapter.add(filterTextItem);
        }

        return row;
    }

    /**
     * With clear true every row is dropped. Otherwise the first two rows (search box and hot tags
     * when built from default row types) are kept, everything after them is removed, and the tags
     * row is rebound. Rows for rowTypes are then appended in list order, while playlist and video
     * types only become placeholders for buildResultRows.
     */
    public final void updateQueryResultRows(ArrayList<Integer> rowTypes, boolean clear) {

        resultItems.clear();

        if (clear) {
            rowsAdapter.clear();
        } else {
            // Removal runs from the end so the indexes still to be visited stay valid. For
            // example, with 5 rows, indexes 4, 3 and 2 go and 2 remain.
            for (int i = rowsAdapter.size() - 1; i >= 2; i--) {
                rowsAdapter.remove((ListRow) rowsAdapter.get(i));
            }

            ListRow row = getRowById(SearchViewModel.ROW_ID_HOT_TAGS);

            if (row != null) {
                ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) row.getAdapter();
                // Rebinds every tag card in place, so the presenters redraw with current data
                // while the row object and its position are kept.
                rowAdapter.notifyArrayItemRangeChanged(0, rowAdapter.size());
            }
        }

        if (rowTypes != null) {
            for (int i = 0; i < rowTypes.size(); i++) {
                switch (rowTypes.get(i)) {
                    case SearchViewModel.ROW_TYPE_SEARCH_BOX:

                        SearchBoxPresenter searchBoxPresenter = new SearchBoxPresenter();
                        searchBoxPresenter.callback = new SearchPresenterCallback(this);
                        ArrayObjectAdapter searchBoxAdapter = new ArrayObjectAdapter(searchBoxPresenter);
                        ListRow row = new ListRow(
                                SearchViewModel.ROW_ID_SEARCH,
                                new HeaderItem(""),
                                searchBoxAdapter
                        );
                        searchBoxAdapter.add(new SearchBoxItem());
                        rowsAdapter.add(row);
                        break;

                    case SearchViewModel.ROW_TYPE_HOT_TAGS:

                        // Reads the current value only. When records are still null the row is
                        // still added, with its header and no cards.
                        ArrayList<MenuItem> searchRecords = viewModel.searchRecords.getValue();
                        ArrayObjectAdapter tagsAdapter = new ArrayObjectAdapter(new TagCardPresenter(false));
                        ListRow hotTagsRow = new ListRow(
                                SearchViewModel.ROW_ID_HOT_TAGS,
                                new HeaderItem(getString(R.string.search_hot_tag_title)),
                                tagsAdapter
                        );
                        if (searchRecords != null) {
                            for (MenuItem searchRecord : searchRecords) {
                                tagsAdapter.add(searchRecord);
                            }
                        }
                        rowsAdapter.add(hotTagsRow);
                        break;

                    case SearchViewModel.ROW_TYPE_RECOMMEND_CHANNELS:

                        // Like the tags row, the channel row is added even when no channels have
                        // arrived yet.
                        ChannelList channels = viewModel.recommendChannels.getValue();
                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new EmptyChannelSource());
                        ListRow listRow = new ListRow(
                                SearchViewModel.ROW_ID_RECOMMEND_CHANNELS,
                                new HeaderItem(getString(R.string.search_recommend_channel_title)),
                                listRowAdapter
                        );
                        if (channels != null) {
                            int num = channels.size();
                            for (int j = 0; j < num; j++) {
                                Channel channel = channels.get(j);
                                listRowAdapter.add(channel);
                            }
                        }
                        rowsAdapter.add(listRow);
                        break;

                    case SearchViewModel.ROW_TYPE_RECOMMEND_MORE_VIDEOS:

                        MoreList moreList = viewModel.recommendMoreEpisodes.getValue();
                        // Unlike the channel row, this row is left out entirely while
                        // recommendMoreEpisodes is null.
                        if (moreList != null) {
                            ListRow moreRow = createRecommendMoreRow(moreList);
                            rowsAdapter.add(moreRow);
                        }
                        break;

                    case SearchViewModel.ROW_TYPE_SEARCH_PLAYLIST:
                    case SearchViewModel.ROW_TYPE_SEARCH_VIDEO:

                        // No row is added here. The placeholder waits with null data until its
                        // result is filled in.
                        ResultItem resultItem = new ResultItem(rowTypes.get(i));
                        resultItems.add(resultItem);
                        break;
                }
            }
        }
    }

    /**
     * Returns early until every placeholder has non-null data, so it can be called after each
     * result arrives and only the last call builds rows. With no placeholders at all, nothing is
     * pending and the total is 0, so the no-data row is shown.
     */
    public final void buildResultRows() {

        // Wait for all async request finished

        boolean finished = true;

        for (ResultItem e : resultItems) {
            if (e.data == null) {
                finished = false;
                break;
            }
        }
        if (!finished) {
            return;
        }

        // Check if all result is empty
        int total = 0;
        // Adds up result sizes across placeholders. For example, 0 playlists and 12 videos give
        // 12, so results are shown, and only a total of 0 shows the no-data row.
        for (ResultItem e : resultItems) {
            if (e.type == SearchViewModel.ROW_TYPE_SEARCH_PLAYLIST) {
                PlaylistCollection playlistCol = (PlaylistCollection) e.data;
                total += playlistCol.size();
            } else if (e.type == SearchViewModel.ROW_TYPE_SEARCH_VIDEO) {
                EpisodeCollection episodeCol = (EpisodeCollection) e.data;
                total += episodeCol.size();
            }
        }

        // Building result rows
        boolean isEmpty = (total == 0);

        // The empty state is a single text card holding the two no-data strings as a StringPair.
        if (isEmpty) {
            ArrayObjectAdapter emptyPlistRowAdapter = new ArrayObjectAdapter(
                    new TextCardPresenter(getResources().getDimensionPixelSize(R.dimen.padding_320dp))
            );
            ListRow emptyPlistRow = new ListRow(
                    SearchViewModel.ROW_ID_NO_DATA,
                    new HeaderItem(""),
                    emptyPlistRowAdapter
            );

            StringPair pair = new StringPair(
                    getString(R.string.search_no_data1), getString(R.string.search_no_data2)
            );

            emptyPlistRowAdapter.add(pair);

            rowsAdapter.add(emptyPlistRow);
        } else {
            // Result rows are appended in placeholder order. Each playlist becomes its own card,
            // while the whole episode collection goes into one FilterTextItem laid out by the grid
            // presenter.
            for (ResultItem e : resultItems) {
                if (e.type == SearchViewModel.ROW_TYPE_SEARCH_PLAYLIST) {
                    PlaylistCollection playlistCol = (PlaylistCollection) e.data;
                    PlaylistCardPresenter presenter = new PlaylistCardPresenter(getActivity());
                    ArrayObjectAdapter playlistRowAdapter = new ArrayObjectAdapter(presenter);
                    ListRow playlistRow = new ListRow(
                            SearchViewModel.ROW_ID_SEARCH_PLAYLIST,
                            new HeaderItem(getString(R.string.search_playlist_title)),
                            playlistRowAdapter
                    );
                    for (int i = 0; i < playlistCol.size(); i++) {
                        PlaylistInfo info = playlistCol.get(i);
                        playlistRowAdapter.add(info);
                    }
                    rowsAdapter.add(playlistRow);
                } else if (e.type == SearchViewModel.ROW_TYPE_SEARCH_VIDEO) {
                    EpisodeCollection episodeCol = (EpisodeCollection) e.data;

                    // The video grid's edge and click handling goes to SearchPlaybackCallback, not
                    // to an inline handler as in the recommendation row.
                    SearchGridView.GridItemHandler gridItemHandler = new SearchPlaybackCallback(this);
                    GridPresenter gridPresenter = new GridPresenter(
                            getResources().getDimensionPixelSize(R.dimen.padding_870dp), gridItemHandler
                    );
                    gridPresenter.itemPresenter = new ProgramCardPresenter();

                    ArrayObjectAdapter rowsChildAdapter = new ArrayObjectAdapter(gridPresenter);
                    ListRow row = new ListRow(
                            SearchViewModel.ROW_ID_SEARCH_VIDEO, new HeaderItem(""), rowsChildAdapter
                    );

                    if (episodeCol != null) {
                        String searchResultPrefix = getString(R.string.search_video_title);
                        FilterTextItem filterTextItem = new FilterTextItem(5, searchResultPrefix, episodeCol);
                        rowsChildAdapter.add(filterTextItem);
                    }

                    rowsAdapter.add(row);
                }
            }
        }

        // After the rows are rebuilt, focus goes to row 1 (the tags row) at the position of the
        // selected record. A result of -1 means the selected id is not among the records, and no
        // selection is made.
        int selectedRecordIndex = viewModel.indexOfSelectedRecord();
        if (selectedRecordIndex >= 0) {
            setSelectedPosition(1, false, new ChannelFocusTarget(selectedRecordIndex));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reports it again.
        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The rows adapter, listeners and view model are set up anew for each view, after the
        // superclass has created the view.
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        // --- Create rows

        rowsAdapter = new ArrayObjectAdapter(new FilterRowPresenter());

        // --- Assign callbacks

        setOnItemViewClickedListener(this);
        // The fragment itself handles both clicks and selection for all rows.
        setOnItemViewSelectedListener(this);

        // --- Assign adapter

        setAdapter(rowsAdapter);

        // --- Assign view model

        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(SearchViewModel.class);

        // --- Assign view model observers

        viewModel.errorMessage.observe(getViewLifecycleOwner(), new SearchFragmentObserver(this, 0));
        // Observers are bound to the view lifecycle owner, so they stop when the view is
        // destroyed. A recreated view registers fresh observers instead of adding duplicates.
        viewModel.keyword.observe(getViewLifecycleOwner(), new SearchFragmentUiObserver(this, 0));

        viewModel.loadingState.observe(getViewLifecycleOwner(), new SearchFragmentObserver(this, 1));
        viewModel.rowTypes.observe(getViewLifecycleOwner(), new SearchFragmentUiObserver(this, 1));

        viewModel.filteredRowTypes.observe(getViewLifecycleOwner(), new SearchFragmentObserver(this, 2));
        viewModel.searchRecords.observe(getViewLifecycleOwner(), new SearchFragmentUiObserver(this, 2));

        viewModel.recommendChannels.observe(getViewLifecycleOwner(), new SearchFragmentObserver(this, 3));
        viewModel.recommendMoreEpisodes.observe(getViewLifecycleOwner(), new SearchFragmentUiObserver(this, 3));

        viewModel.playlistResult.observe(getViewLifecycleOwner(), new SearchFragmentObserver(this, 4));
        viewModel.searchVideoResult.observe(getViewLifecycleOwner(), new SearchFragmentUiObserver(this, 4));

        // Registering the view model as a lifecycle observer makes its onResume and onPause follow
        // this fragment's view, which is where recommendations are reloaded when needed.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row
    ) {
        // Events without both view holders are ignored.
        if (itemViewHolder == null || rowViewHolder == null) {
            return;
        }

        if (item instanceof MenuItem) {

            MenuItem menuItem = (MenuItem) item;

            SearchViewModel viewModel = this.viewModel;

            Objects.requireNonNull(viewModel);

            // A channel-name record is first stored through SearchRecordManager, and the returned
            // entry supplies its numeric id. Only when an entry comes back is the record selected,
            // the row types refreshed, the records reloaded and a video search run by name.
            if (menuItem.getSourceType() == SearchViewModel.MENU_SOURCE_CHANNEL_NAME) {
                ChannelEntry entry = SearchRecordManager.getInstance()
                        .addRecord(menuItem.getName());
                if (entry != null) {
                    // update selected item before update search records
                    menuItem.setId(entry.getNumericId());
                    viewModel.selectedItem.setValue(menuItem);
                    PreferenceCache.getInstance().selectedSearchRecord = menuItem;
                    viewModel.refreshRowTypes();
                    viewModel.loadSearchRecords();
                    viewModel.searchVideos(menuItem.getName());
                }
            } else {
                // A hot tag selects itself and publishes row types without the default rows
                // (playlist and video). It then clears both results and sends two topic requests
                // with the tag id: one for episodes and one for playlists.
                if (menuItem.getSourceType() == SearchViewModel.MENU_SOURCE_HOT_TAG) {
                    viewModel.selectedItem.setValue(menuItem);
                    PreferenceCache.getInstance().selectedSearchRecord = menuItem;
                    viewModel.filteredRowTypes.setValue(viewModel.buildRowTypes(false));

                    int categoryId = menuItem.getId();
                    // Each result is reset to null before its request, so observers see the old
                    // result cleared before the new one arrives.
                    viewModel.searchVideoResult.setValue(null);
                    JSONArray categoryIds = new JSONArray();
                    categoryIds.put(categoryId);
                    viewModel.runRequest(
                            AppLog.buildSearchRequest(viewModel.getApplication(), "Search/episode",
                                    AppLog.buildTopicEpisodeQuery(viewModel.uuid, categoryIds), true, null),
                            new SearchViewModelCategoryObserver(viewModel, 1)
                    );

                    int playlistCategoryId = menuItem.getId();
                    viewModel.playlistResult.setValue(null);
                    viewModel.runRequest(
                            AppLog.buildSearchRequest(viewModel.getApplication(), "Search/playlist",
                                    AppLog.buildTopicPlaylistQuery(playlistCategoryId), true, null),
                            new SearchViewModelObserver(viewModel, 0)
                    );
                }
            }

            // An analytics bundle is built according to the item's source type.
            if (menuItem.getSourceType() == SearchViewModel.MENU_SOURCE_HOT_TAG) {
                AnalyticsBundles.buildTopicBundle(
                        "", menuItem.getName(), "", true
                );
            } else if (menuItem.getSourceType() == SearchViewModel.MENU_SOURCE_CHANNEL_NAME) {
                AnalyticsBundles.buildSearchBundle(
                        menuItem.getName(), "", "", "", ""
                );
            }

        } else if (item instanceof VodEpisodeRef) {

            VodEpisodeRef ref = (VodEpisodeRef) item;

            startActivity(PlayContentActivity.createEpisodeIntent(getActivity(), ref.getEpisodeId()));

        } else if (item instanceof Channel) {

            Channel channel = (Channel) item;
            AnalyticsBundles.buildChannelBundle(
                    "", channel.getName(), channel.getId(), ""
            );

            Intent intent = PlayContentActivity.createChannelIntent(getActivity(), channel.getId());
            startActivity(intent);

        } else if (item instanceof EpisodeInfo3) {

            EpisodeInfo3 info = (EpisodeInfo3) item;

            startActivity(PlayContentActivity.createEpisodeIntent(getActivity(), info.getEpisodeId()));

        } else if (item instanceof PlaylistInfo) {

            PlaylistInfo playlistInfo = (PlaylistInfo) item;

            // Playlist types 1 and 2 each map to a label, and any other type passes null.
            AnalyticsBundles.buildListBundle(
                    "", playlistInfo.getTitle(),
                    playlistInfo.getType() == 1 ? "" : playlistInfo.getType() == 2 ? "" : null
            );

            // The player intent carries both the playlist type and its id.
            Intent intent = PlayContentActivity.createPlaylistIntent(
                    getActivity(),
                    playlistInfo.getType(),
                    playlistInfo.getId()
            );
            startActivity(intent);
        }
    }

    @Override
    public final void onItemSelected(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row
    ) {
        if (itemViewHolder == null || rowViewHolder == null) {
            return;
        }

        // Every row is assumed to be a ListRow backed by an ArrayObjectAdapter. indexOf gives -1
        // when the item or row is not found.
        ListRow listRow = (ListRow) row;
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();

        this.currentColumn = adapter.indexOf(item);
        this.currentRow = rowsAdapter.indexOf(listRow);

        AppLog.appendAndLog(
                new StringBuilder("curr row ").append(this.currentRow).append(", curr col = "),
                this.currentColumn
        );

        View view = itemViewHolder.view;
        // A new key listener is set on each selection, replacing any earlier one on that view.
        view.setOnKeyListener(new SearchKeyListener(this));
    }
}
