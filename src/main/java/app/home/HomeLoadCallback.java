/*
 * Handles the replies of the home screen's main requests and posts each parsed result to a
 * LiveData of HomeViewModel selected by the callback's index. The index 2 branch reads the home
 * layout as a BlockList and, for each block number in it, starts the request that fills that
 * block, pairing it with a new HomeLoadCallback or HomeDataCallback whose index routes its reply.
 * After all block requests are started it loads banners and posts the layout itself. Other
 * branches wrap one array, or the whole JSON body, in a model, or post null when the call failed
 * or the body had no JSON.
 */
package app.home;

import android.app.Application;
import android.text.TextUtils;


import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.HomeViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.BlockList;
import app.model.ChannelList;
import app.model.FeedItemList;
import app.model.JsonArrayHolder;
import app.model.JsonWrapper;
import app.model.MoreList;

import org.json.JSONObject;

public final class HomeLoadCallback implements FragmentViewModel.ResponseCallback {
    /**
     * Chooses the branch of onResponse; indices 0 to 5 have their own branches and anything else,
     * such as the 6 used for "Home/similarEpisodes", runs the default branch.
     */
    public final int index;
    public final HomeViewModel viewModel;

    public HomeLoadCallback(HomeViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(final ApiResult result) {
        switch (this.index) {
            case 0: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // The "banners" array is posted to settingsLiveData as a FeedItemList;
                        // optJSONArray yields null if the key is absent.
                        viewModel.settingsLiveData.postValue(new FeedItemList(json.optJSONArray("banners")));
                        return;
                    }
                }

                viewModel.settingsLiveData.postValue(null);
                return;
            }

            case 1: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // Posts the "continuedChannels" array as a ChannelList, or null below on
                        // failure.
                        viewModel.recommendLiveData.postValue(new ChannelList(json.optJSONArray("continuedChannels")));
                        return;
                    }
                }

                viewModel.recommendLiveData.postValue(null);
                return;
            }

            case 2: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // The layout reply is parsed into a BlockList whose integer list drives
                        // which sections get requested.
                        BlockList blockInfo = new BlockList(json);
                        ArrayList<Integer> blockList = blockInfo.getBlockList();
                        // With a successful reply but no JSON or no block list, nothing is posted
                        // at all, unlike the other branches.
                        if (blockList != null) {
                            Iterator<Integer> iterator = blockList.iterator();

                            // Each block type of the home layout triggers its own request
                            while (iterator.hasNext()) {
                                // Block numbers outside 1 to 10 match no branch and are skipped; a
                                // number listed twice starts its request twice.
                                int block = iterator.next();
                                if (block == 1) {
                                    // Blocks 1 and 2 go through view model methods instead of
                                    // building a request here.
                                    viewModel.loadContinuedEpisodes();
                                } else if (block == 2) {
                                    viewModel.loadContinuedChannels();
                                } else if (block == 3) {
                                    Application application = viewModel.application;
                                    String uuid = viewModel.uuid;
                                    // Reassigning json only rebinds the local variable; the object
                                    // already given to BlockList is not touched.
                                    json = new JSONObject();
                                    try {
                                        // A null or empty uuid is sent as "" so the body always
                                        // has a "uuid" key.
                                        String uuidValue = "";
                                        if (!TextUtils.isEmpty(uuid)) {
                                            uuidValue = uuid;
                                        }
                                        json.put("uuid", uuidValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Its reply comes back to this class with index 4 and is
                                    // posted to continuedEpisodesLiveData.
                                    viewModel.runRequest(AppLog.buildRequest(application, "Home/newArrivalEpisodes", json, false, null),
                                            new HomeLoadCallback(viewModel, 4));
                                } else if (block == 4) {
                                    Application application = viewModel.application;
                                    String uuid = viewModel.uuid;
                                    json = new JSONObject();
                                    try {
                                        String uuidValue = "";
                                        if (!TextUtils.isEmpty(uuid)) {
                                            uuidValue = uuid;
                                        }
                                        json.put("uuid", uuidValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Index 6 has no case of its own, so the whole reply body
                                    // lands in layoutDataLiveData through the default branch.
                                    viewModel.runRequest(AppLog.buildRequest(application, "Home/similarEpisodes", json, false, null),
                                            new HomeLoadCallback(viewModel, 6));
                                } else if (block == 5) {
                                    Application application = viewModel.application;
                                    String uuid = viewModel.uuid;
                                    json = new JSONObject();
                                    try {
                                        String uuidValue = "";
                                        if (!TextUtils.isEmpty(uuid)) {
                                            uuidValue = uuid;
                                        }
                                        json.put("uuid", uuidValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Unlike the other block requests, this one passes true as the
                                    // fourth argument of buildRequest; its reply is parsed by
                                    // HomeDataCallback index 2 into the tag list.
                                    viewModel.runRequest(AppLog.buildRequest(application, "Home/recommendTags", json, true, null),
                                            new HomeDataCallback(viewModel, 2));
                                } else if (block == 6) {
                                    Application application = viewModel.application;
                                    String uuid = viewModel.uuid;
                                    json = new JSONObject();
                                    try {
                                        String uuidValue = "";
                                        if (!TextUtils.isEmpty(uuid)) {
                                            uuidValue = uuid;
                                        }
                                        json.put("uuid", uuidValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Routed to HomeDataCallback index 3, which posts
                                    // "continuedEpisodes" to channelLiveData.
                                    viewModel.runRequest(AppLog.buildRequest(application, "Home/choiceEpisodes", json, false, null),
                                            new HomeDataCallback(viewModel, 3));
                                } else if (block == 7) {
                                    // Sends an empty JSON body with no uuid; the reply reaches
                                    // index 5 and is posted as the ranking.
                                    viewModel.runRequest(AppLog.buildRequest(viewModel.application, "Home/rankings", new JSONObject(), false, null),
                                            new HomeLoadCallback(viewModel, 5));
                                } else if (block == 8) {
                                    Application application = viewModel.application;
                                    String uuid = viewModel.uuid;
                                    json = new JSONObject();
                                    try {
                                        String uuidValue = "";
                                        if (!TextUtils.isEmpty(uuid)) {
                                            uuidValue = uuid;
                                        }
                                        json.put("uuid", uuidValue);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // HomeDataCallback index 4 posts the "speakers" array to
                                    // programLiveData.
                                    viewModel.runRequest(AppLog.buildRequest(application, "Home/recommendSpeakers", json, false, null),
                                            new HomeDataCallback(viewModel, 4));
                                } else if (block == 9) {
                                    // The body comes from AppLog.recommendChannelsParams instead
                                    // of the inline uuid object, and the reply goes to
                                    // HomeDataCallback's default branch.
                                    viewModel.runRequest(AppLog.buildRequest(viewModel.application, "Home/recommendChannels",
                                            AppLog.recommendChannelsParams(viewModel.uuid), false, null),
                                            new HomeDataCallback(viewModel, 5));
                                } else if (block == 10) {
                                    // Its reply returns to index 3 here, where MoreList.parse
                                    // reads the whole body.
                                    viewModel.runRequest(AppLog.buildRequest(viewModel.application, "Home/recommendMoreEpisodes",
                                            AppLog.recommendMoreEpisodesParams(viewModel.uuid), false, null),
                                            new HomeLoadCallback(viewModel, 3));
                                }
                            }

                            // Runs after every block request has been started, so banners load and
                            // the layout is posted once per layout reply.
                            viewModel.loadBanners();
                            viewModel.layoutLiveData.postValue(blockInfo);
                        }
                    }
                } else {
                    // On failure the error is cast to String and shown as a message;
                    // layoutLiveData gets nothing in that case.
                    viewModel.messageLiveData.postValue((String) result.error);
                }

                return;
            }

            case 3: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // MoreList.parse takes the whole JSON object, where the other branches
                        // pick out a single array.
                        viewModel.retryLiveData.postValue(MoreList.parse(json));
                        return;
                    }
                }

                viewModel.retryLiveData.postValue(null);
                return;
            }

            case 4: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        viewModel.continuedEpisodesLiveData.postValue(new MoreList(json.optJSONArray("newArrivalEpisodes")));
                        return;
                    }
                }

                viewModel.continuedEpisodesLiveData.postValue(null);
                return;
            }

            case 5: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // The "ranking" array, possibly null, is wrapped in a JsonArrayHolder for
                        // episodesLiveData.
                        viewModel.episodesLiveData.postValue(new JsonArrayHolder(json.optJSONArray("ranking")));
                        return;
                    }
                }

                viewModel.episodesLiveData.postValue(null);
                return;
            }

            default: {
                HomeViewModel viewModel = this.viewModel;
                Objects.requireNonNull(viewModel);
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // The full JSON body is wrapped without picking a key, so the observer
                        // reads whatever fields it needs.
                        viewModel.layoutDataLiveData.postValue(new JsonWrapper(json));
                        return;
                    }
                }

                viewModel.layoutDataLiveData.postValue(null);
            }
        }
    }
}
