package com.midero.goodtv.ui.home.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.i0;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.b_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;
import androidx.lifecycle.w_2;

import app.util.AnalyticsBundles;

import config.RecommendDataManager;
import config.SelectedTags;

import app.home.HomeContentObserver;
import app.home.HomeKeyListener;
import app.home.HomeRowObserver;

import logging.AppLog;

import app.model.Channel;
import app.model.FeedItem;
import app.model.IdNamePair2;
import app.model.MenuItem;
import model.TagContent;
import model.TagContentSet;
import app.model.VodEpisodeRef;
import app.model.VodItem;

import presenter.CardPresenter;

import text.NumberText;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultActivity;

import java.util.ArrayList;

import dialog.ConfirmDialog;

public class HomeFragment extends RowsSupportFragment implements q0, r0_2 {
    public static final int DEFAULT_ROW = 0;
    public HomeViewModel viewModel = null;
    public b_2 rowsAdapter = null;
    public ProgressDialog progressDialog = null;

    public int currentRow = DEFAULT_ROW;
    public int currentColumn = DEFAULT_ROW;

    public ConfirmDialog currentItem = null;
    public boolean chefTagSelected = false;

    @Override
    public final void S() {
        this.I = true;
        AnalyticsBundles.trackScreen("", getClass());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        this.rowsAdapter = new b_2(new CardPresenter());
        E0(this);
        F0(this);
        w0(this.rowsAdapter);

        this.viewModel = new w_2(l(), new w_2.a_2(e0().getApplication())).a(HomeViewModel.class);

        this.viewModel.errorMessage.e(F(), new HomeContentObserver(this, 0));
        this.viewModel.messageLiveData.e(F(), new HomeContentObserver(this, 5));
        this.viewModel.loadingState.e(F(), new HomeRowObserver(this, 5));
        this.viewModel.layoutLiveData.e(F(), new HomeContentObserver(this, 6));
        this.viewModel.playInfoLiveData.e(F(), new HomeRowObserver(this, 6));
        this.viewModel.tagListLiveData.e(F(), new HomeContentObserver(this, 7));

        this.viewModel.settingsLiveData.e(F(), new HomeRowObserver(this, 7));
        this.viewModel.bannersLiveData.e(F(), new HomeContentObserver(this, 8));
        this.viewModel.recommendLiveData.e(F(), new HomeRowObserver(this, 8));
        this.viewModel.layoutDataLiveData.e(F(), new HomeContentObserver(this, 9));

        this.viewModel.continuedEpisodesLiveData.e(F(), new HomeRowObserver(this, DEFAULT_ROW));
        this.viewModel.episodesLiveData.e(F(), new HomeContentObserver(this, 1));
        this.viewModel.programLiveData.e(F(), new HomeRowObserver(this, 1));
        this.viewModel.errorLiveData.e(F(), new HomeContentObserver(this, 2));

        this.viewModel.continuedChannelsLiveData.e(F(), new HomeRowObserver(this, 2));
        this.viewModel.channelLiveData.e(F(), new HomeContentObserver(this, 3));
        this.viewModel.bannerInfoLiveData.e(F(), new HomeRowObserver(this, 3));
        this.viewModel.retryLiveData.e(F(), new HomeContentObserver(this, 4));
        this.viewModel.reloadEvent.e(F(), new HomeRowObserver(this, 4));

        i0 activity = (i0)F();
        activity.e();
        activity.h.a(this.viewModel);
    }

    @Override
    public final void d(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 row, Object obj) {
        b1_2 rowModel = (b1_2) obj;
        String tag = "";
        if(itemViewHolder != null && row != null) {
            Intent intent;

            if(item instanceof VodEpisodeRef) {
                VodEpisodeRef episode = (VodEpisodeRef)item;
                tag = episode.toString();
                AnalyticsBundles.buildRelatedVideoBundle("", episode.getTitle(), episode.getProgramId(), false, episode.getDetail(), getRowTitle((int)rowModel.a()));
                intent = PlayContentActivity.createEpisodeIntent(l(), episode.getEpisodeId());
                startActivity(intent);
            }else if(item instanceof Channel){

                Channel channel = (Channel) item;
                tag = channel.toString();
                AnalyticsBundles.buildChannelBundle("", channel.getName(), channel.getChannelId(), getRowTitle((int)rowModel.a()));
                intent = PlayContentActivity.createChannelIntent(l(), channel.getChannelId());
                startActivity(intent);

            }else if(item instanceof VodItem) {
                VodItem vItem = (VodItem) item;
                tag = vItem.toString();

                AnalyticsBundles.buildRelatedVideoBundle("", vItem.getTitle(), vItem.json != null
                        && !vItem.json.isNull("")? vItem.json.optString(""): null,
                        false, vItem.getDetail(), getRowTitle((int) rowModel.a()));

                intent = PlayContentActivity.createEpisodeIntent(l(), vItem.json != null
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

                intent = new Intent(l(), SearchResultActivity.class);
                intent.putExtra("BUNDLE_KEY_SPEAKER_NAME", pair.getName());
                startActivity(intent);
                tag = info;

            }else if(item instanceof FeedItem) {
                FeedItem feed = (FeedItem) item;
                String info = feed.toString();

                if(feed.isTypeOne()) {
                    intent = PlayContentActivity.createEpisodeIntent(l(), feed.getEpisodeId());
                    startActivity(intent);
                }else if(feed.isTypeTwo()) {
                    intent = PlayContentActivity.createPlaylistIntent(l(), 3, feed.getPlaylistId());
                    startActivity(intent);
                }else if(feed.isTypeThree()) {
                    intent = PlayContentActivity.createChannelIntent(l(), feed.getChannelId());
                    startActivity(intent);
                }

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

                int episodeId = -1;
                if(feed.isTypeThree()) {
                    episodeId = feed.getChannelId();
                }

                String idProgram = null;
                if(feed.isTypeOne()) {
                    if(feed.json != null && !feed.json.isNull("")) {
                        idProgram = feed.json.optString("");
                    }
                }else {
                    idProgram = "";
                }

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
                bundle.putString("", episodeId > DEFAULT_ROW ? NumberText.formatId("", episodeId) : "");
                if (TextUtils.isEmpty(idProgram)) {
                    idProgram = "";
                }
                bundle.putString("", idProgram);
                if (idPlaylist > DEFAULT_ROW) {
                    tag = NumberText.formatId("", idPlaylist);
                }
                bundle.putString("", tag);
                tag = info;

            }else if(item instanceof MenuItem) {
                MenuItem mItem = (MenuItem) item;
                tag = mItem.toString();
            }

            AppLog.debug("onItemClicked row id = " + rowModel.a() + ", item info " + tag);
        }
    }

    @Override
    public final void f(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 row, Object obj) {
        b1_2 rowModel = (b1_2) obj;
        if(itemViewHolder != null && row != null) {
            MenuItem tagItem;
            String name;
            int tagId;
            String tagName;

            if(item instanceof MenuItem) {

                tagItem = (MenuItem) item;
                name = tagItem.toString();

                AppLog.debug("onItemSelected row id = " + rowModel.a() + ", tag info " + name);

                // chef recommendation tag row
                if(rowModel.a() == 101) {
                    // the first selection is only remembered
                    if(!this.chefTagSelected) {
                        this.chefTagSelected = true;
                    }else {
                        tagName = tagItem.getName();
                        int tempId = tagItem.getId();

                        MenuItem selected = SelectedTags.getInstance().chefTag;
                        if (selected == null || selected.getId() != tempId) {
                            AppLog.debug("onSelectChefRecommendTag " + tempId + ", " + tagName);
                            ArrayList<MenuItem> list = this.viewModel.tagListLiveData.d();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    MenuItem tempItem = list.get(i);
                                    if (tempItem.getId() == tempId) {
                                        SelectedTags.getInstance().chefTag = tempItem;
                                        break;
                                    }
                                }
                                TagContentSet contents = RecommendDataManager.getInstance().recommendData;
                                if (contents != null) {
                                    TagContent content = contents.findByTag(tempId);
                                    this.viewModel.playInfoLiveData.j(content);
                                }
                            }
                        }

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
                }else if(rowModel.a() == 103) {
                    tagName  = tagItem.getName();
                    tagId = tagItem.getId();

                    MenuItem selected = SelectedTags.getInstance().themeTag;
                    if (selected == null || selected.getId() != tagId) {
                        AppLog.debug("onSelectThemeRecommendTag " + tagId + ", " + tagName);
                        ArrayList<MenuItem> list = this.viewModel.continuedChannelsLiveData.d();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                MenuItem tempItem = list.get(i);
                                if (tempItem.getId() == tagId) {
                                    SelectedTags.getInstance().themeTag = tempItem;
                                    break;
                                }
                            }
                            this.viewModel.applyThemeTags(list);
                        }
                    }

                    if (!TextUtils.isEmpty(tagName)) {
                        AnalyticsBundles.buildTopicBundle("", tagName, "主題推薦影片", false);
                    }
                }
            }

            this.currentColumn = ((b_2) ((androidx.leanback.widget.i0) rowModel).d).m(item);
            this.currentRow = this.rowsAdapter.m(rowModel);

            NumberText.logPosition(new StringBuilder("curr row ").append(this.currentRow).append(", curr col = "), this.currentColumn);
            itemViewHolder.a.setOnKeyListener(new HomeKeyListener(this));
        }
    }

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

    public final androidx.leanback.widget.i0 createRow(int id, String title, y0_2 presenterSelector) {
        b_2 listRowAdapter = new b_2(presenterSelector);
        return new androidx.leanback.widget.i0(id, new b0_2(title), listRowAdapter);
    }

    public final int findRowIndex(int id) {
        for(int i = 0; i < this.rowsAdapter.h(); ++i) {
            androidx.leanback.widget.i0 row = (androidx.leanback.widget.i0) this.rowsAdapter.a(i);
            if(row.a() == id) {
                return i;
            }
        }

        return -1;
    }
}
