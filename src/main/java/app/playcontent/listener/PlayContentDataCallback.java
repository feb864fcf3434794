package app.playcontent.listener;

import androidx.annotation.NonNull;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.ContentList;
import app.model.EpisodeRecord;
import app.model.MediaItem;
import app.model.MessageList;
import app.model.PlaylistArray;
import app.model.ProgramItem;
import app.model.TvSchedule;
import app.playback.PlaybackChannel;
import app.playback.PlaybackEpisode;
import app.playback.PlaybackRequest;

import org.json.JSONArray;
import org.json.JSONObject;

final public class PlayContentDataCallback implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    final public int type;

    public PlayContentDataCallback(PlayContentViewModel vm, int type) {
        this.type = type;
        this.viewModel = vm;
    }


    @Override
    public final void onResponse(@NonNull ApiResult result) {
        switch (this.type) {
            case 0:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        int index = (Integer) result.getTag();
                        ContentList contentList = ContentList.fromJson(json);
                        viewModel.contentList.k(new PlayContentViewModel.ContentResult(index, contentList));
                    }
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
            case 1:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        TvSchedule schedule = new TvSchedule(json);
                        PlaybackChannel channel = viewModel.currentChannel.d();
                        int channelId = (Integer) result.getTag();
                        if (channel != null && channelId == channel.channelId) {
                            viewModel.setSchedule(schedule);
                        }
                    }
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
            case 2:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        ProgramItem item = new ProgramItem(json);
                        PlaybackEpisode current = viewModel.currentEpisode.d();
                        if (current != null && item.getId() == current.id) {
                            viewModel.programItem.k(item);
                            // the tag tells whether playback should start right away
                            if ((Boolean) result.getTag()) {
                                String videoUrl = AppLog.getVideoUrl(viewModel.videoHost, item.getVideoId());
                                AppLog.log("影片URL:" + videoUrl);
                                int id = item.getId();
                                JSONObject itemJson = item.json;
                                int openingLength = itemJson != null && !itemJson.isNull("openingEpisodeLength")
                                        ? item.json.optInt("openingEpisodeLength", 0) : 0;
                                double duration = item.getDuration();
                                String title = item.getTitle();
                                String subtitle = item.getSubtitle();
                                String description = item.getDescription();
                                String category = item.getCategory();
                                EpisodeRecord record = new EpisodeRecord(id, openingLength, duration, title, subtitle,
                                        description, category);
                                JSONArray array = new JSONArray();
                                PlaylistArray playlist = new PlaylistArray(array, 1);
                                MediaItem media = new MediaItem();
                                media.put("mediaOther", record.json);
                                media.setVideoId(item.getVideoId());
                                media.setVideoUrl(videoUrl);
                                media.setTitle(item.getTitle());
                                media.setSubtitle(item.getSubtitle());
                                media.setImage(AppLog.convertImageUrl(item.getImage()));
                                playlist.add(media);
                                String videoId = item.getVideoId();
                                playlist.update();
                                PlaybackRequest request = new PlaybackRequest(videoId, record, -1, 0);
                                request.prepare();
                                viewModel.playbackRequest.j(request);
                                viewModel.player.setPlaylist(playlist, 0, 0);
                                viewModel.playbackStarted.j(Boolean.TRUE);
                            }
                        }
                    }
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
            default:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        MessageList messageList = viewModel.channelMessages.d();
                        JSONArray received = json.optJSONArray("appChannelMessageRs");
                        JSONArray newArray = new JSONArray();
                        // received messages go first, in reverse order, followed by the ones already shown
                        if (received != null) {
                            int length = received.length();
                            while (--length >= 0) {
                                newArray.put(received.optJSONObject(length));
                            }
                        }
                        int count = messageList.size();
                        for (int i = 0; i < count; i++) {
                            newArray.put(messageList.array.optJSONObject(i));
                        }
                        messageList.array = newArray;
                        viewModel.channelMessages.k(messageList);
                    }
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
        }
    }
}
