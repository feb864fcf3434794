/*
 * Shows the home screen as Leanback rows, fills them from an activity-scoped HomeViewModel and
 * turns clicks and focus changes into navigation, analytics values and tag-driven reloads.
 * onViewCreated creates the row adapter and registers one observer per LiveData stream, each
 * tagged with a code. onItemClicked opens an episode, playlist, channel or search screen depending
 * on the clicked item's class. onItemSelected, for tag items in rows 101 and 103, stores the
 * chosen tag in PreferenceCache and pushes new content into the view model, then records the
 * focused row and column. createRow and findRowIndex build rows and look them up by row ID.
 */
package com.midero.goodtv.ui.home.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.ListRow;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;

import app.config.ChannelDataManager;
import app.config.PreferenceCache;

import app.home.HomeContentObserver;
import app.home.HomeKeyListener;
import app.home.HomeRowObserver;

import app.common.AppLog;

import app.model.Channel;
import app.model.FeedItem;
import app.model.IdNamePair2;
import app.model.MenuItem;
import app.model.ChannelList;
import app.model.ChannelGuide;
import app.model.VodEpisodeRef;
import app.model.VodItem;

import program.videocontent.presenters.VideoContentRowPresenter;


import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultActivity;

import java.util.ArrayList;

import app.dialog.ConfirmDialog;

public class HomeFragment extends RowsSupportFragment implements BaseOnItemViewClickedListener, BaseOnItemViewSelectedListener {
    public static final int DEFAULT_ROW = 0;
    public HomeViewModel viewModel = null;
    /**
     * Holds the rows in display order; it is created in onViewCreated, so it is null until then
     * and findRowIndex must not run earlier.
     */
    public ArrayObjectAdapter rowsAdapter = null;
    public ProgressDialog progressDialog = null;

    /**
     * Positions from the last selection, in rowsAdapter and in the row's own adapter; both start
     * at 0 and become -1 if indexOf does not find the item.
     */
    public int currentRow = DEFAULT_ROW;
    public int currentColumn = DEFAULT_ROW;

    public ConfirmDialog currentItem = null;
    /**
     * Set to true by the first MenuItem selection in row 101; while it is false, that selection
     * changes no tag.
     */
    public boolean chefTagSelected = false;

    @Override
    public final void onResume() {
        super.onResume();
        // Reported on each resume, not only on first display.
        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        // The adapter is created and set before any observer is registered, so it already exists
        // when the observers receive values.
        this.rowsAdapter = new ArrayObjectAdapter(new VideoContentRowPresenter());
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
        setAdapter(this.rowsAdapter);

        // Scoped to the activity, so the view model and its data outlive this fragment's view.
        this.viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(HomeViewModel.class);

        // Every stream is observed through the view lifecycle, which removes the observers when
        // the view is destroyed; HomeContentObserver receives codes 0 to 9 once each and
        // HomeRowObserver codes 0 to 8 once each, tying each observer instance to one stream.
        this.viewModel.errorMessage.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 0));
        this.viewModel.messageLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 5));
        this.viewModel.loadingState.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 5));
        this.viewModel.layoutLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 6));
        this.viewModel.playInfoLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 6));
        this.viewModel.tagListLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 7));

        this.viewModel.settingsLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 7));
        this.viewModel.bannersLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 8));
        this.viewModel.recommendLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 8));
        this.viewModel.layoutDataLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 9));

        this.viewModel.continuedEpisodesLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, DEFAULT_ROW));
        this.viewModel.episodesLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 1));
        this.viewModel.programLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 1));
        this.viewModel.errorLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 2));

        this.viewModel.continuedChannelsLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 2));
        this.viewModel.channelLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 3));
        this.viewModel.bannerInfoLiveData.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 3));
        this.viewModel.retryLiveData.observe(getViewLifecycleOwner(), new HomeContentObserver(this, 4));
        this.viewModel.reloadEvent.observe(getViewLifecycleOwner(), new HomeRowObserver(this, 4));

        // Sends the view's lifecycle events to the view model.
        getViewLifecycleOwner().getLifecycle().addObserver(this.viewModel);
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder row, Object obj) {
        // The fourth argument is the Row model; its ID picks the analytics row title through
        // getRowTitle.
        Row rowModel = (Row) obj;
        String tag = "";
        // Clicks without an item view holder or a row view holder are ignored and not logged.
        if(itemViewHolder != null && row != null) {
            Intent intent;

            if(item instanceof VodEpisodeRef) {
                VodEpisodeRef episode = (VodEpisodeRef)item;
                // tag holds the item's text form, used in the final log line.
                tag = episode.toString();
                // getRowTitle gets the row ID narrowed to int; IDs it does not list give an empty
                // title.
                AnalyticsBundles.buildRelatedVideoBundle("", episode.getEpisodeNameVod(), episode.getEpisodeIdPms(), false, episode.getProgramName(), getRowTitle((int)rowModel.getId()));
                intent = PlayContentActivity.createEpisodeIntent(getActivity(), episode.getId());
                startActivity(intent);
            }else if(item instanceof Channel){

                Channel channel = (Channel) item;
                tag = channel.toString();
                AnalyticsBundles.buildChannelBundle("", channel.getName(), channel.getId(), getRowTitle((int)rowModel.getId()));
                intent = PlayContentActivity.createChannelIntent(getActivity(), channel.getId());
                startActivity(intent);

            }else if(item instanceof VodItem) {
                VodItem vItem = (VodItem) item;
                tag = vItem.toString();

                // episodeId is read from the item's JSON: an absent json object or a JSON null
                // gives an empty analytics ID and -1 for the intent.
                AnalyticsBundles.buildRelatedVideoBundle("", vItem.getEpisodeNameVod(), vItem.json != null
                        && !vItem.json.isNull("episodeId")? vItem.json.optString("episodeId"): "",
                        false, vItem.getName(), getRowTitle((int) rowModel.getId()));

                // optInt coerces numeric strings, so "42" gives 42, and gives 0 for a value that
                // is not a number.
                intent = PlayContentActivity.createEpisodeIntent(getActivity(), vItem.json != null
                        && !vItem.json.isNull("episodeId")? vItem.json.optInt("episodeId"): -1);
                startActivity(intent);

            }else if(item instanceof IdNamePair2) {
                IdNamePair2 pair = (IdNamePair2) item;
                String info = pair.toString();

                String value = pair.getName();
                Bundle bundle = new Bundle();

                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                bundle.putString("", value);
                if (!TextUtils.isEmpty("")) {
                    tag = "";
                }
                bundle.putString("", tag);
                bundle.putString("", AnalyticsBundles.getMemberId());

                intent = new Intent(getActivity(), SearchResultActivity.class);
                // The extra takes pair.getName() directly, not the emptied value, so a null name
                // is passed on as null.
                intent.putExtra("BUNDLE_KEY_SPEAKER_NAME", pair.getName());
                startActivity(intent);
                // Set after the bundle is filled, so the log line shows the pair's text form.
                tag = info;

            }else if(item instanceof FeedItem) {
                FeedItem feed = (FeedItem) item;
                String info = feed.toString();

                // A feed matching none of the three type checks starts no activity but still has
                // its analytics values computed below.
                if(feed.isTypeOne()) {
                    intent = PlayContentActivity.createEpisodeIntent(getActivity(), feed.getEpisodeId());
                    startActivity(intent);
                }else if(feed.isTypeTwo()) {
                    intent = PlayContentActivity.createPlaylistIntent(getActivity(), 3, feed.getPlaylistId());
                    startActivity(intent);
                }else if(feed.isTypeThree()) {
                    intent = PlayContentActivity.createChannelIntent(getActivity(), feed.getChannelId());
                    startActivity(intent);
                }

                // nameTopic is empty text for the three known types and null otherwise; both end
                // up as empty text further down.
                String nameBanner = feed.getName();
                String nameTopic;

                if(feed.isTypeOne()) {
                    nameTopic = "";
                }else if(feed.isTypeThree()) {
                    nameTopic = "";
                }else if(feed.isTypeTwo()) {
                    nameTopic = "";
                }else {
                    nameTopic = null;
                }

                String nameVideo;

                // nameVideo comes from the JSON key matching the type: episodeName, channelName or
                // playlistName; a missing key gives null, later turned into empty text.
                if(feed.isTypeOne()) {
                    if(feed.json != null && !feed.json.isNull("episodeName")) {
                        nameVideo = feed.json.optString("episodeName");
                    }else {
                        nameVideo = null;
                    }
                }else if(feed.isTypeThree()) {
                    if(feed.json != null && !feed.json.isNull("channelName")) {
                        nameVideo = feed.json.optString("channelName");
                    }else {
                        nameVideo = null;
                    }
                }else if(feed.isTypeTwo()) {
                    if(feed.json != null && !feed.json.isNull("playlistName")) {
                        nameVideo = feed.json.optString("playlistName");
                    }else {
                        nameVideo = null;
                    }
                }else {
                    nameVideo = null;
                }

                // For a channel feed the channel ID fills the episode slot; otherwise it stays -1,
                // which is written as empty text because only values above 0 are written as
                // numbers.
                int episodeId = -1;
                if(feed.isTypeThree()) {
                    episodeId = feed.getChannelId();
                }

                // Only a type-one feed reads it from the JSON, and it stays null when that entry
                // is absent; every other type gets empty text.
                String idProgram = null;
                if(feed.isTypeOne()) {
                    if(feed.json != null && !feed.json.isNull("")) {
                        idProgram = feed.json.optString("");
                    }
                }else {
                    idProgram = "";
                }

                // Example: a type-two feed with playlist ID 57 sets idPlaylist to 57, so tag
                // becomes "57" for the bundle; tag is then replaced with the feed's text form for
                // the log.
                int idPlaylist = -1;
                if(feed.isTypeTwo()) {
                    idPlaylist = feed.getPlaylistId();
                }

                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(nameBanner)) {
                    nameBanner = "";
                }
                bundle.putString("banner", nameBanner);

                if (TextUtils.isEmpty(nameTopic)) {
                    nameTopic = "";
                }
                bundle.putString("", nameTopic);

                if (TextUtils.isEmpty(nameVideo)) {
                    nameVideo = "";
                }
                bundle.putString("", nameVideo);
                bundle.putString("", AnalyticsBundles.getMemberId());
                bundle.putString("", episodeId > DEFAULT_ROW ? String.valueOf(episodeId) : "");
                if (TextUtils.isEmpty(idProgram)) {
                    idProgram = "";
                }
                bundle.putString("", idProgram);
                if (idPlaylist > DEFAULT_ROW) {
                    tag = String.valueOf(idPlaylist);
                }
                bundle.putString("", tag);
                tag = info;

            }else if(item instanceof MenuItem) {
                MenuItem mItem = (MenuItem) item;
                // Menu items are only logged on click; their tag handling is in onItemSelected.
                tag = mItem.toString();
            }

            // tag stays empty for item classes not handled above.
            AppLog.debug("onItemClicked row id = " + rowModel.getId() + ", item info " + tag);
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder row, Object obj) {
        // As in onItemClicked, the row model arrives as the fourth argument.
        Row rowModel = (Row) obj;
        if(itemViewHolder != null && row != null) {
            MenuItem tagItem;
            String name;
            int tagId;
            String tagName;

            // Only MenuItem items drive tag changes; any other item just updates the focus
            // position below.
            if(item instanceof MenuItem) {

                tagItem = (MenuItem) item;
                name = tagItem.toString();

                AppLog.debug("onItemSelected row id = " + rowModel.getId() + ", tag info " + name);

                // chef recommendation tag row
                if(rowModel.getId() == 101) {
                    // the first selection is only remembered
                    if(!this.chefTagSelected) {
                        this.chefTagSelected = true;
                    }else {
                        // tagName is read before the duplicate check, so the bundle below gets it
                        // even when the tag did not change.
                        tagName = tagItem.getName();
                        int tempId = tagItem.getId();

                        MenuItem selected = PreferenceCache.getInstance().selectedGroupTag;
                        // Nothing reloads when the focused tag is already the stored one, so
                        // moving focus back over the same tag does no work.
                        if (selected == null || selected.getId() != tempId) {
                            AppLog.debug("onSelectChefRecommendTag " + tempId + ", " + tagName);
                            // The stored tag is the matching item from tagListLiveData, not the
                            // focused item; if no ID matches, the stored tag stays as it was, yet
                            // the category is still loaded.
                            ArrayList<MenuItem> list = this.viewModel.tagListLiveData.getValue();
                            // An empty or missing tag list skips both the store and the reload, so
                            // a later selection of the same tag tries again.
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    MenuItem tempItem = list.get(i);
                                    if (tempItem.getId() == tempId) {
                                        PreferenceCache.getInstance().selectedGroupTag = tempItem;
                                        break;
                                    }
                                }
                                // The category's channel list goes into playInfoLiveData for its
                                // observer; with no channel data loaded, nothing is set.
                                ChannelGuide contents = ChannelDataManager.getInstance().channelData;
                                if (contents != null) {
                                    ChannelList content = contents.getChannelsInCategory(tempId);
                                    this.viewModel.playInfoLiveData.setValue(content);
                                }
                            }
                        }

                        // name is cleared here, so the bundle holds empty text for it, followed by
                        // the tag name or empty text.
                        name = null;
                        String s = "";
                        Bundle bundle = new Bundle();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        bundle.putString("", name);
                        if (!TextUtils.isEmpty(tagName)) {
                            s = tagName;
                        }
                        bundle.putString("", s);
                        bundle.putString("", AnalyticsBundles.getMemberId());
                    }
                // theme recommendation tag row
                }else if(rowModel.getId() == 103) {
                    tagName  = tagItem.getName();
                    tagId = tagItem.getId();

                    // Same duplicate check as row 101, but against selectedRecommendTag and with
                    // no first-selection skip.
                    MenuItem selected = PreferenceCache.getInstance().selectedRecommendTag;
                    if (selected == null || selected.getId() != tagId) {
                        AppLog.debug("onSelectThemeRecommendTag " + tagId + ", " + tagName);
                        // continuedChannelsLiveData serves as this row's tag list, and the whole
                        // list, not the chosen tag, goes to loadRecommendTagEpisodes.
                        ArrayList<MenuItem> list = this.viewModel.continuedChannelsLiveData.getValue();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                MenuItem tempItem = list.get(i);
                                if (tempItem.getId() == tagId) {
                                    PreferenceCache.getInstance().selectedRecommendTag = tempItem;
                                    break;
                                }
                            }
                            this.viewModel.loadRecommendTagEpisodes(list);
                        }
                    }

                    if (!TextUtils.isEmpty(tagName)) {
                        // The label is the same text getRowTitle returns for ID 5.
                        AnalyticsBundles.buildTopicBundle("", tagName, "主題推薦影片", false);
                    }
                }
            }

            // Assumes every row is a ListRow backed by an ArrayObjectAdapter, as createRow builds;
            // example: the third item of the second row gives currentRow 1 and currentColumn 2.
            this.currentColumn = ((ArrayObjectAdapter) ((ListRow) rowModel).getAdapter()).indexOf(item);
            this.currentRow = this.rowsAdapter.indexOf(rowModel);

            AppLog.log(new StringBuilder("curr row ").append(this.currentRow).append(", curr col = "), this.currentColumn);
            // A new key listener replaces the previous one on the focused item's view each time it
            // is selected.
            itemViewHolder.view.setOnKeyListener(new HomeKeyListener(this));
        }
    }

    /**
     * Maps row IDs to analytics titles; IDs 3, 4 and 9, and any ID not listed such as 101, give
     * empty text.
     */
    public final String getRowTitle(int id) {
        String val = "";
        switch(id) {
            case 3:
                val = "";
                break;
            case 4:
                val = "";
                break;
            case 9:
                val = "";
                break;
            case 6:
                val = "小編精選推薦";
                break;
            case 7:
                val = "大家都在看什麼";
                break;
            case 1:
                val = "繼續觀看影片";
                break;
            case 5:
                val = "主題推薦影片";
                break;
            case 2:
                val = "繼續觀看頻道";
                break;
            case 100:
                val = "執行長推薦頻道";
                break;
            case 10:
                val = "更多精彩影片";
                break;
        }

        return val;
    }

    /**
     * The ID given here is what getId returns in the click and selection handlers and what
     * findRowIndex searches for; the row starts with an empty item adapter using the given
     * presenter.
     */
    public final ListRow createRow(int id, String title, Presenter presenterSelector) {
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
        return new ListRow(id, new HeaderItem(title), listRowAdapter);
    }

    /**
     * Linear scan returning the first position whose row ID matches, or -1; every entry must be a
     * ListRow or the cast fails.
     */
    public final int findRowIndex(int id) {
        for(int i = 0; i < this.rowsAdapter.size(); ++i) {
            ListRow row = (ListRow) this.rowsAdapter.get(i);
            if(row.getId() == id) {
                return i;
            }
        }

        return -1;
    }
}
