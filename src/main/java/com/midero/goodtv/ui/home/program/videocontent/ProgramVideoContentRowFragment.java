/*
 * Turns clicks in the content screen's rows into navigation and subscribes the rows to the shared
 * view model. onItemClicked branches on the row id: row 3 items open a search for a speaker name
 * or a topic, row 4 items open a search for a scripture chapter, and rows 1 and 2 open playback of
 * an episode. Setup runs from the base class's onViewCreated, which calls setupViewModel after the
 * spacer row is in place.
 */
package com.midero.goodtv.ui.home.program.videocontent;

import android.content.Intent;
import android.text.TextUtils;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;

import app.common.AppLog;
import app.model.Chapter;
import app.model.ChannelEntry;
import app.model.EpisodeInfo;
import app.model.EpisodeInfo2;
import app.model.MenuItem;

import app.player.ResultDispatcher;

import app.util.AnalyticsBundles;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultActivity;

import program.videocontent.listeners.ProgramVideoRowObserver;

public class ProgramVideoContentRowFragment extends ProgramVideoContentSubFragment {
    public static final int DEFAULT_ROW_INDEX = 0;

    @Override
    public final void onItemClicked(Presenter.ViewHolder viewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Intent intent;
        // Clicks that arrive without an item holder or a row holder are ignored.
        if (viewHolder != null && rowViewHolder != null) {
            long rowId = row.getId();
            // Null until the detail has loaded; only the tag branch checks it, while the
            // related-video analytics take it as it is.
            String shareText = this.viewModel.buildShareText();
            if (rowId == 3L) {
                if (!(obj instanceof MenuItem)) {
                    return;
                }
                MenuItem menuItem = (MenuItem) obj;
                int type = menuItem.getType();
                int id = menuItem.getId();
                String name = menuItem.getName();
                // Type 10 is a speaker and type 11 a tag, going by the extras put below; any other
                // type returns without navigating.
                if (type == 10) {
                    AppLog.log("[\u9ede\u4e86\u8b1b\u54e1]" + name);
                    intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("BUNDLE_KEY_SPEAKER_NAME", name);
                } else if (type == 11) {
                    AppLog.log("[\u9ede\u4e86\u6a19\u7c64][Id]" + id + "[\u540d\u7a31]" + name);
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(shareText)) {
                        AnalyticsBundles.buildTopicBundle(shareText, name, "", false);
                    }
                    intent = new Intent(getActivity(), SearchResultActivity.class);
                    // The topic travels as the string form of a ChannelEntry built from the id and
                    // the name.
                    intent.putExtra("BUNDLE_KEY_TOPIC_INFO", new ChannelEntry(AppLog.concat("", id), name, false).toString());
                } else {
                    return;
                }
            } else {
                if (rowId == 4L) {
                    if (obj instanceof MenuItem) {
                        MenuItem menuItem2 = (MenuItem) obj;
                        // Items of row 4 must carry a Chapter in their tag; whether it is the
                        // whole book or a single chapter changes only the log line.
                        Chapter chapter = (Chapter) menuItem2.tag;
                        String chapterName = menuItem2.getName();
                        if (chapter.isWholeBook()) {
                            AppLog.log("[\u9ede\u4e86\u7d93\u6587(\u5168\u66f8)][ScriptureId]" + chapter.getScripture().getId() + "[\u540d\u7a31]" + chapterName);
                        } else {
                            AppLog.log("[\u9ede\u4e86\u7d93\u6587(\u7ae0\u7bc0)][ScriptureId]" + chapter.getScripture().getId() + "[ChapterId]" + chapter.getChapterId() + "[\u540d\u7a31]" + chapterName);
                        }
                        Intent intent2 = new Intent(getActivity(), SearchResultActivity.class);
                        intent2.putExtra("BUNDLE_KEY_SCRIPTURE_OBJECT", chapter.toString());
                        // This branch starts its own activity and returns, so it never reaches the
                        // shared startActivity at the end.
                        startActivity(intent2);
                    }
                    return;
                } else if (rowId == 1L) {
                    if (!(obj instanceof EpisodeInfo2)) {
                        return;
                    }
                    EpisodeInfo2 episodeInfo2 = (EpisodeInfo2) obj;
                    // The fourth argument is false here and true for row 2, which is the only
                    // difference between the two analytics calls.
                    AnalyticsBundles.buildRelatedVideoBundle(shareText, episodeInfo2.getEpisodeCode(), episodeInfo2.getEpisodeName(), false, episodeInfo2.getProgramName(), "");
                    intent = PlayContentActivity.createEpisodeIntent(getActivity(), episodeInfo2.getEpisodeId());
                } else if (rowId == 2L) {
                    if (!(obj instanceof EpisodeInfo)) {
                        return;
                    }
                    EpisodeInfo episodeInfo = (EpisodeInfo) obj;
                    AnalyticsBundles.buildRelatedVideoBundle(shareText, episodeInfo.getEpisodeCode(), episodeInfo.getEpisodeName(), true, episodeInfo.getProgramName(), "");
                    intent = PlayContentActivity.createEpisodeIntent(getActivity(), episodeInfo.getEpisodeId());
                } else {
                    return;
                }
            }
            // Every branch that falls through to here has set intent; all the others returned
            // above.
            startActivity(intent);
        }
    }

    @Override
    public final void setupViewModel() {
        // Same provider and class as the host fragment, so this is the same activity-scoped
        // instance.
        this.viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(ProgramVideoContentViewModel.class);
        this.viewModel.detailLiveData.observe(getViewLifecycleOwner(), new ProgramVideoRowObserver(this, 0));
        this.viewModel.playlistLiveData.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 21));
        this.viewModel.relatedLiveData.observe(getViewLifecycleOwner(), new ProgramVideoRowObserver(this, 1));
        // The view model is registered again, this time against this fragment's view lifecycle.
        getViewLifecycleOwner().getLifecycle().addObserver(this.viewModel);
    }
}
