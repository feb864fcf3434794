package com.midero.goodtv.ui.home.home;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.config.ChannelDataManager;
import app.config.PreferenceCache;
import app.home.HomeDataCallback;
import app.home.HomeLoadCallback;
import app.layout.SingleLiveEvent;
import app.model.BlockList;
import app.model.ChannelGroup;
import app.model.ChannelGuide;
import app.model.ChannelList;
import app.model.FeedItemList;
import app.model.JsonArrayHolder;
import app.model.JsonArrayWrapper;
import app.model.JsonWrapper;
import app.model.MenuItem;
import app.model.MoreList;
import app.model.TypedArray2;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import app.common.AppLog;

/**
 * Home screen state. The first onResume clears every holder and starts loading. Later resumes
 * reload only when isReloadNeeded() reports true or needsRefresh was set.
 */
public class HomeViewModel extends FragmentViewModel {

    public final MutableLiveData<BlockList> layoutLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChannelList> playInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<MenuItem>> tagListLiveData = new MutableLiveData<>();

    public final MutableLiveData<FeedItemList> settingsLiveData = new MutableLiveData<>();
    public final MutableLiveData<MoreList> bannersLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChannelList> recommendLiveData = new MutableLiveData<>();
    public final MutableLiveData<JsonWrapper> layoutDataLiveData = new MutableLiveData<>();
    public final MutableLiveData<MoreList> continuedEpisodesLiveData = new MutableLiveData<>();
    public final MutableLiveData<JsonArrayHolder> episodesLiveData = new MutableLiveData<>();
    public final MutableLiveData<JsonArrayWrapper> programLiveData = new MutableLiveData<>();
    public final MutableLiveData<MoreList> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<MenuItem>> continuedChannelsLiveData = new MutableLiveData<>();
    public final MutableLiveData<MoreList> channelLiveData = new MutableLiveData<>();
    public final MutableLiveData<ChannelList> bannerInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<MoreList> retryLiveData = new MutableLiveData<>();

    public SingleLiveEvent<Boolean> reloadEvent = new SingleLiveEvent<>();

    /**
     * Set from outside and consumed by the next onResume, which then reloads recommendations,
     * banners and both continued lists. It is also cleared, without that reload, on the first
     * resume and on the isReloadNeeded() path.
     */
    public boolean needsRefresh = false;
    public boolean initialized = false;
    public boolean isHidden = false;

    /** The app, as the request builders' context. */
    public final Application application;

    public HomeViewModel(Application application) {
        super(application);
        this.application = application;
    }



    // ========================================
    // Lifecycle
    // ========================================


    @Override
    public final void onResume(LifecycleOwner owner) {

        super.onResume(owner);

        AppLog.log("onResume " + getClass().getSimpleName());

        if (initialized == false) {
            initialized = true;
            needsRefresh = false;

            // Lấy lại dữ liệu từ server
            layoutLiveData.setValue(null);
            messageLiveData.setValue(null);
            bannersLiveData.setValue(null);
            recommendLiveData.setValue(null);
            layoutDataLiveData.setValue(null);
            continuedEpisodesLiveData.setValue(null);
            episodesLiveData.setValue(null);
            programLiveData.setValue(null);
            channelLiveData.setValue(null);
            bannerInfoLiveData.setValue(null);
            retryLiveData.setValue(null);
            playInfoLiveData.setValue(null);
            tagListLiveData.setValue(null);
            errorLiveData.postValue(null);
            continuedChannelsLiveData.postValue(null);


            // Code 1 must match the case handled in onUuidReady, which is the one that requests
            // Home/layoutSetting.
            fetchUuidThen(1, null);

            loadRecommendation();

        } else {
            // A resume during a load restarts it. Clearing needsRefresh here stops the block below
            // from issuing a second round of the same requests.
            if (isReloadNeeded()) {
                needsRefresh = false;
                resetAndReload();
            }
        }

        // Never true right after first initialization or after the reload above, because both
        // branches clear it.
        if (needsRefresh) {
            needsRefresh = false;

            // Ở đây tải lại dữ liệu data

            loadRecommendation();

            loadBanners();

            loadContinuedEpisodes();

            loadContinuedChannels();
        }


    }



    @Override
    public final void onRefresh() {
        loadRecommendation();
    }

    @Override
    public final void onUuidReady(int what, Object object) {
        // Only code 1 is handled; any other code is ignored.
        switch (what) {

            case 1:

                Application app = application;
                String uuid = this.uuid;
                JSONObject json = new JSONObject();
                try {
                    // A null or empty uuid is sent as an empty string, so the key is always
                    // present in the body.
                    json.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runRequest(AppLog.buildRequest(app, "Home/layoutSetting", json, true, null),
                        new HomeLoadCallback(this, 2));
                break;

        }
    }




    @Override
    public final void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        AppLog.log("onPause " + getClass().getSimpleName());
    }

    @Override
    public final void onCleared() {
        AppLog.log("onDestroy " + getClass().getSimpleName());
    }



    // Home/banners
    public final void loadBanners() {

        Application app = application;
        String uuid = this.uuid;

        runRequest(AppLog.buildRequest(app, "Home/banners", AppLog.uuidParams(uuid), false, null),
                new HomeLoadCallback(this, 0));

    }
    // Home/continuedChannels
    public final void loadContinuedChannels() {
        Application app = application;
        String uuid = this.uuid;
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runRequest(AppLog.buildRequest(app, "Home/continuedChannels", json, false, null),
                new HomeLoadCallback(this, 1));
    }
    // Home/continuedEpisodes
    public final void loadContinuedEpisodes() {

        Application app = application;
        JSONObject json = new JSONObject();
        try {
            String uuid = this.uuid;
            json.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runRequest(AppLog.buildRequest(app, "Home/continuedEpisodes", json, false, null),
                new HomeDataCallback(this, 1));

    }



    public final void loadRecommendation() {

        // Results are published only when channel data is present. If the categories are missing
        // or empty, neither playInfoLiveData nor tagListLiveData is updated.
        if (ChannelDataManager.getInstance().hasChannelData() == true) {

            ChannelGuide channelData = ChannelDataManager.getInstance().channelData;

            // check data exists
            if (channelData != null) {

                // Tạo danh sách gồm MenuItem
                ArrayList<MenuItem> listItems = new ArrayList<MenuItem>();

                // from categories
                TypedArray2 categories = channelData.getChannelCategories();
                // check having array item
                if (categories != null) {
                    // build group with categories
                    ArrayList<ChannelGroup> groupList = new ArrayList<ChannelGroup>();
                    int lenCategories = categories.size();
                    for (int ii=0; ii<lenCategories; ++ii) {
                        ChannelGroup group = categories.getGroup(ii);
                        groupList.add(group);
                    }

                    // Sắp xếp theo id
                    Collections.sort(groupList, new ChannelGuide.CategoryIdComparator());

                    //
                    // Tạo mục menu cho mỗi nhóm của danh sách (có sắp xếp)
                    //
                    int lenGroups = groupList.size();
                    // Every group adds one menu item, so with at least one group the list is
                    // non-empty and rndMax is never negative.
                    if (lenGroups > 0) {

                        // Items follow the sorted category ids, so menu order does not depend on
                        // the order the categories arrive in.
                        for (ChannelGroup group : groupList) {

                            // each item
                            int categoryId = group.getId();
                            JSONObject data = group.json;
                            // A missing data object or a JSON null name gives a null menu title
                            // instead of a string from optString.
                            String categoryName = data != null && !data.isNull("name")
                                    ? group.json.optString("name") : null;

                            // create item
                            MenuItem tagItem = new MenuItem(1, 1, categoryId, categoryName);
                            // add menu item to menu box
                            listItems.add(tagItem);



                        } // end for




                        // Tạo chỉ số ngẫu nhiên giữa mục đầu tiên (vị trí = 0) và mục cuối cùng (vị trí = count - 1)
                        int len1 = listItems.size();
                        int rndMin = 0;
                        int rndMax = len1 - 1;
                        // random value
                        int rndIndex = rndMin + (int) (Math.random() * ((rndMax - rndMin) + 1));
                        // rndIndex is uniform over 0..len1-1. With 4 items, Math.random() * 4 lies
                        // in [0, 4) and truncates to 0, 1, 2 or 3.
                        MenuItem rndTagItem = listItems.get(rndIndex);

                        // save to cache
                        PreferenceCache.getInstance().selectedGroupTag = rndTagItem;

                        // get channels array of group
                        ChannelList itemChannels = channelData.getChannelsInCategory(rndTagItem.getId());


                        // set status for menu
                        tagListLiveData.setValue(listItems);

                        // update
                        playInfoLiveData.setValue(itemChannels);


                    }






                }

            }




        } else {
            // delay 1 second and retry
            messageHandler.sendEmptyMessageDelayed(1, 1000);
        }


    }

    /**
     * listItems must not be null. An empty list, or no tag in selectedRecommendTag, clears
     * errorLiveData instead of sending a request. The setter call used depends on whether this
     * runs on the main thread.
     */
    public final void loadRecommendTagEpisodes(ArrayList<MenuItem> listItems) {


        if (listItems.size() == 0) {
            // no menu item for tags
            if (isMainThread() == true) {
                errorLiveData.setValue(null);
            } else {
                errorLiveData.postValue(null);
            }
        } else {
            // get tag from cache
            PreferenceCache preference = PreferenceCache.getInstance();
            // get item from cache (selected)
            MenuItem tagItem = preference.selectedRecommendTag;
            // check data item exists
            if (tagItem != null) {
                // load các tập phim cho mục đó

                Application app = application;
                String uuid = this.uuid;

                int tagId = tagItem.getId();

                // build params
                JSONObject json = new JSONObject();
                try {
                    json.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
                    json.put("tagId", tagId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //  run request for episodes in tag
                runRequest(AppLog.buildRequest(app, "Home/recommendTagEpisodes", json, false, null),
                        new HomeDataCallback(this, 0));

            } else {
                // no selected tag from cache
                if (isMainThread() == true) {
                    errorLiveData.setValue(null);
                } else {
                    errorLiveData.postValue(null);
                }
            }
        }




    }


    /**
     * Raises the reload event first. It then zeroes the channel manager's update time, attempt
     * time and failure count before fetching the layout again and rebuilding recommendations.
     */
    public final void resetAndReload() {
        reloadEvent.setValue(true);

        ChannelDataManager cache = ChannelDataManager.getInstance();

        // reset load state
        cache.lastUpdateTime = 0L;
        cache.lastAttemptTime = 0L;
        cache.failureCount = 0;

        fetchUuidThen(1, null);

        loadRecommendation();
    }

    // Called when the app's data managers report new data: the next resume reloads the rows.
    public final void refresh() {
        needsRefresh = true;
    }








}
