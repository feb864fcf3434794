/*
 * Holds the search screen's state as LiveData and runs its network requests. The constructor
 * resets every field, publishes the default row types, loads records and tags, and then asks for a
 * uuid. onUuidReady with code 1 sends the recommendation requests. loadSearchRecords merges saved
 * channel-name records with popular tags into one list. buildRowTypes derives the visible rows
 * from selectedItem: recommendations when nothing is selected, videos for a record, and playlists
 * plus videos for a hot tag.
 */
package com.midero.goodtv.ui.home.search;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.config.PopularTagsManager;
import app.config.SearchRecordManager;
import app.model.ChannelEntry;
import app.model.ChannelList;
import app.model.EpisodeCollection;
import app.model.MediaItem;
import app.model.MenuItem;
import app.model.MoreList;
import app.model.PlaylistCollection;
import app.model.TypedArray2;
import app.search.callbacks.SearchViewModelCategoryObserver;
import app.search.callbacks.SearchViewModelObserver;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;

import org.json.JSONObject;

import app.common.AppLog;

public class SearchViewModel extends FragmentViewModel {
    /**
     * These are the MenuItem source types that tell a saved search record from a hot tag, and they
     * are used both when building items and when handling clicks.
     */
    static final int MENU_SOURCE_CHANNEL_NAME = 2;
    static final int MENU_SOURCE_HOT_TAG = 3;

    /**
     * These are ListRow ids used to find rows in the adapter. They are separate from the ROW_TYPE_
     * values below, and playlist and video ids do not share their type numbers.
     */
    static final int ROW_ID_SEARCH = 0;
    static final int ROW_ID_HOT_TAGS = 1;
    static final int ROW_ID_RECOMMEND_CHANNELS = 2;
    static final int ROW_ID_SEARCH_VIDEO = 5;
    static final int ROW_ID_SEARCH_PLAYLIST = 4;
    static final int ROW_ID_NO_DATA = 6;

    /**
     * Row kinds, as listed in rowTypes and filteredRowTypes.
     */
    static final int ROW_TYPE_SEARCH_BOX = 0;
    static final int ROW_TYPE_HOT_TAGS = 1;
    static final int ROW_TYPE_RECOMMEND_CHANNELS = 2;
    static final int ROW_TYPE_RECOMMEND_MORE_VIDEOS = 3;
    static final int ROW_TYPE_SEARCH_PLAYLIST = 4;
    static final int ROW_TYPE_SEARCH_VIDEO = 5;

    public MutableLiveData<String> keyword = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Integer>> rowTypes = new MutableLiveData<>();
    public MutableLiveData<ArrayList<Integer>> filteredRowTypes = new MutableLiveData<>();
    public MutableLiveData<MenuItem> selectedItem = new MutableLiveData<>();
    public MutableLiveData<ArrayList<MenuItem>> searchRecords = new MutableLiveData<>();
    public MutableLiveData<ChannelList> recommendChannels = new MutableLiveData<>();
    public MutableLiveData<MoreList> recommendMoreEpisodes = new MutableLiveData<>();
    public MutableLiveData<EpisodeCollection> searchVideoResult = new MutableLiveData<>();
    public MutableLiveData<PlaylistCollection> playlistResult = new MutableLiveData<>();

    /**
     * MutableLiveData.setValue must run on the main thread. Fields are reset before
     * refreshRowTypes, so with selectedItem null the first row types are box, tags, channels and
     * more videos.
     */
    public SearchViewModel(Application application) {
        super(application);

        keyword.setValue(null);
        selectedItem.setValue(null);
        rowTypes.setValue(null);
        filteredRowTypes.setValue(null);
        searchRecords.setValue(null);
        recommendChannels.setValue(null);
        recommendMoreEpisodes.setValue(null);
        searchVideoResult.setValue(null);
        playlistResult.setValue(null);

        refreshRowTypes();
        loadSearchRecords();
        fetchUuidThen(1, null);
    }

    @Override
    public final void onCleared() {
        AppLog.debug("onDestroy " + getClass().getSimpleName());
    }

    @Override
    public final void onUuidReady(int code, final Object tag) {
        // Only code 1 sends the two recommendation requests, and other codes are ignored.
        if (code == 1) {
            runRequest(
                    AppLog.buildHomeRequest(getApplication(), "Home/recommendChannels",
                            AppLog.recommendChannelsParams(uuid), false, null),
                    new SearchViewModelObserver(this, 1)
            );
            runRequest(
                    AppLog.buildHomeRequest(getApplication(), "Home/recommendMoreEpisodes",
                            AppLog.recommendMoreEpisodesParams(uuid), false, null),
                    new SearchViewModelCategoryObserver(this, 2)
            );
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // Recommendations are cleared to null before the fresh uuid fetch and requests.
        if (isReloadNeeded()) {
            recommendChannels.setValue(null);
            recommendMoreEpisodes.setValue(null);
            fetchUuidThen(1, null);
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.debug("onPause " + getClass().getSimpleName());
    }

    /**
     * Saved records come first, as channel-name items, followed by hot tags that are not already
     * in the list.
     */
    public final void loadSearchRecords() {
        TypedArray2 ta = SearchRecordManager.getInstance().records;
        ArrayList<MenuItem> list = new ArrayList<>();
        if (ta != null) {
            for (int i = 0; i < ta.size(); i++) {
                int count = ta.size();
                JSONObject object;
                ChannelEntry entry;
                // Entries that are not JSON objects produce no item and are skipped.
                if (i >= 0 && i < count && (object = ta.items.optJSONObject(i)) != null) {
                    entry = new ChannelEntry(object);
                } else {
                    entry = null;
                }
                if (entry != null) {
                    list.add(new MenuItem(MENU_SOURCE_CHANNEL_NAME, 4, entry.getNumericId(), entry.getName()));
                }
            }
        }

        ta = PopularTagsManager.getInstance().tags;
        if (ta != null) {
            int total = ta.itemCount();
            for (int i = 0; i < total; i++) {
                int count = ta.itemCount();
                JSONObject object;
                MediaItem item;
                if (i >= 0 && i < count && (object = ta.items.optJSONObject(i)) != null) {
                    item = new MediaItem(object, 3);
                } else {
                    item = null;
                }
                // a tag entry that is not an object is left out
                if (item == null) {
                    continue;
                }
                MenuItem menuItem = new MenuItem(MENU_SOURCE_HOT_TAG, 4, item.getItemId(), item.getName());
                // A hot tag is left out when MenuItem.equals finds it already in the list.
                if (list.indexOf(menuItem) < 0) {
                    list.add(menuItem);
                }
            }
        }

        AppLog.debug("initSearchRecord " + list.size());
        // Publishes a newly built list on every call, even when the contents are unchanged.
        searchRecords.setValue(list);
    }

    /**
     * Matches on id alone and returns the first match. For example, with record ids 7, 12 and 3
     * and a selected id of 12, the result is 1, and -1 is returned when no id matches.
     */
    public final int indexOfSelectedRecord() {
        MenuItem selectedRecord = selectedItem.getValue();
        ArrayList<MenuItem> records = searchRecords.getValue();

        for (int i = 0; i < records.size(); i++) {
            MenuItem entry = records.get(i);
            if (entry.getId() == selectedRecord.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * For example, with defaults and a hot tag selected the result is box, tags, playlist, video.
     * Without defaults and nothing selected it is channels, more videos.
     */
    public final ArrayList<Integer> buildRowTypes(boolean withDefaultRows) {

        MenuItem item = selectedItem.getValue();
        ArrayList<Integer> rows = new ArrayList<>();

        if (withDefaultRows) {
            rows.add(ROW_TYPE_SEARCH_BOX);
            rows.add(ROW_TYPE_HOT_TAGS);
        }

        if (item == null) {
            rows.add(ROW_TYPE_RECOMMEND_CHANNELS);
            rows.add(ROW_TYPE_RECOMMEND_MORE_VIDEOS);
        } else if (item.getSourceType() == MENU_SOURCE_CHANNEL_NAME) {
            rows.add(ROW_TYPE_SEARCH_VIDEO);
        } else if (item.getSourceType() == MENU_SOURCE_HOT_TAG) {
            rows.add(ROW_TYPE_SEARCH_PLAYLIST);
            rows.add(ROW_TYPE_SEARCH_VIDEO);
        }

        return rows;
    }

    public final void refreshRowTypes() {
        ArrayList<Integer> rows = buildRowTypes(true);
        rowTypes.setValue(rows);
    }

    /**
     * Clears the previous video result before searching. A non-empty word is converted with OpenCC
     * S2TWP, Simplified to Traditional Chinese in Taiwan form with phrases, while a null or empty
     * word is sent as an empty keyword. The request asks for page 1.
     */
    public final void searchVideos(String searchWord) {
        searchVideoResult.setValue(null);
        String keyword = "";
        if (!TextUtils.isEmpty(searchWord)) {
            keyword = ChineseConverter.convert(searchWord, ConversionType.S2TWP, getApplication());
        }
        runRequest(
                AppLog.buildSearchRequest(getApplication(), "Search/episode",
                        AppLog.searchEpisodeParams(uuid, keyword, 1, null, -1, -1, -1), true, null),
                new SearchViewModelCategoryObserver(this, 0)
        );
    }
}
