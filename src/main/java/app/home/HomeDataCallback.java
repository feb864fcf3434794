/*
 * Turns the JSON reply of one home-screen request into a value posted on a LiveData of
 * HomeViewModel, with the target chosen by the index the callback was built with. Most branches
 * wrap one JSON array from the body in a list model, or post null when the call failed or the body
 * had no JSON. The index 2 branch parses the recommended tags into MenuItem entries, remembers the
 * first one in PreferenceCache and passes the list back to the view model to load episodes.
 * HomeLoadCallback creates these callbacks with indices 2, 3, 4 and 5 while walking the home
 * layout blocks.
 */
package app.home;


import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.HomeViewModel;

import java.util.ArrayList;
import java.util.Objects;

import app.config.PreferenceCache;
import app.model.ApiResult;
import app.model.ChannelList;
import app.model.JsonArrayWrapper;
import app.model.MediaItem;
import app.model.MenuItem;
import app.model.MoreList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeDataCallback implements FragmentViewModel.ResponseCallback {
    /**
     * Picks the branch of onResponse and so the LiveData that receives the result; any value other
     * than 0 to 4 runs the default branch.
     */
    public final int index;
    public final HomeViewModel viewModel;

    public HomeDataCallback(HomeViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(final ApiResult result) {
        // Every branch posts exactly once, null or an empty list on failure, so observers hear
        // about a failed request as well as a successful one.
        switch (this.index) {
            case 0: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // optJSONArray gives null when the key is missing or is not an array, so
                        // MoreList can be built from null.
                        viewModel.errorLiveData.postValue(new MoreList(json.optJSONArray("appRecommendTagEpisodeRs")));
                        return;
                    }
                }

                viewModel.errorLiveData.postValue(null);
                return;
            }

            case 1: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        viewModel.bannersLiveData.postValue(new MoreList(json.optJSONArray("continuedEpisodes")));
                        return;
                    }
                }

                viewModel.bannersLiveData.postValue(null);
                return;
            }

            case 2: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                // Stays empty on failure or when the body has no tags, and is still handed to the
                // view model and posted below.
                ArrayList<MenuItem> recommendTagList = new ArrayList<>();
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        JSONArray tags = json.optJSONArray("recommendTags");
                        // A missing "recommendTags" array leaves size at 0, which skips the loop
                        // and the cache update.
                        int size = 0;
                        if (tags != null) {
                            size = tags.length();
                        }

                        if (size > 0) {
                            for (int i = 0; i < size; ++i) {
                                int len = 0;
                                if (tags != null) {
                                    len = tags.length();
                                }

                                MediaItem programItem = null;
                                JSONObject speakerJson;
                                // Index check against the array's current length before reading
                                // the element.
                                if (i >= 0 && i < len) {
                                    speakerJson = tags.optJSONObject(i);
                                    if (speakerJson != null) {
                                        programItem = new MediaItem(speakerJson, 5);
                                    }
                                }

                                // Each tag becomes MenuItem(1, 2, id, name), in the same order as
                                // the JSON array.
                                recommendTagList.add(new MenuItem(1, 2, programItem.getItemId(), programItem.getName()));
                            }

                            // Remember the first tag when the cache is available
                            if (PreferenceCache.hasInstance()) {
                                // Only reached when size > 0, so the list holds at least one entry
                                // and get(0) has an element.
                                PreferenceCache.getInstance().selectedRecommendTag = recommendTagList.get(0);
                            }
                        }
                    }
                }

                // Episode loading for the tags is started before the tag list itself is posted.
                viewModel.loadRecommendTagEpisodes(recommendTagList);
                viewModel.continuedChannelsLiveData.postValue(recommendTagList);
                return;
            }

            case 3: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        viewModel.channelLiveData.postValue(new MoreList(json.optJSONArray("continuedEpisodes")));
                        return;
                    }
                }

                viewModel.channelLiveData.postValue(null);
                return;
            }

            case 4: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        viewModel.programLiveData.postValue(new JsonArrayWrapper(json.optJSONArray("speakers")));
                        return;
                    }
                }

                viewModel.programLiveData.postValue(null);
                return;
            }

            default: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // Reached for index 5, which HomeLoadCallback uses for the
                        // "Home/recommendChannels" reply.
                        viewModel.bannerInfoLiveData.postValue(new ChannelList(json.optJSONArray("channels")));
                        return;
                    }
                }

                viewModel.bannerInfoLiveData.postValue(null);
                return;
            }
        }
    }
}
