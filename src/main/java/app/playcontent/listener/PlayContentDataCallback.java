/*
 * Handles data responses for the play-content screen, with the branch chosen by a type code fixed
 * at construction. Type 0 posts custom playlists as a push event. Type 1 applies a TV schedule,
 * and type 2 shows episode details and can start playback. Any other type merges newly fetched
 * chat messages into the existing list. Each branch except the last checks the request tag against
 * the channel or episode still selected, so late replies are dropped. Failures post the server
 * message as a toast.
 */
package app.playcontent.listener;

import androidx.annotation.NonNull;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.TypedArray2;
import app.model.EpisodeRecord;
import app.model.MediaItem;
import app.model.MessageList;
import app.model.PlaylistArray;
import app.model.ProgramItem;
import app.model.TvSchedule;
import state.PlayRequest;
import state.CurrentEpisode;
import state.PlayingItem;

import org.json.JSONArray;
import org.json.JSONObject;

final public class PlayContentDataCallback implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    /**
     * Selects the branch in onResponse: 0, 1 or 2, and any other value merges chat messages.
     */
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
                        // For this request the tag is an Integer index, which goes into the push
                        // event with the parsed playlists.
                        int index = (Integer) result.getTag();
                        PlaylistArray contentList = PlaylistArray.fromCustomPlaylists(json);
                        // PushEvent is an inner class of the view model, so it is created through
                        // the viewModel instance.
                        viewModel.pushEvent.postValue(viewModel.new PushEvent(index, contentList));
                    }
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            case 1:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        TvSchedule schedule = new TvSchedule(json);
                        PlayRequest channel = viewModel.playRequest.getValue();
                        // The tag holds the channel id the schedule was requested for, and the
                        // schedule is applied only if that channel is still the current play
                        // request.
                        int channelId = (Integer) result.getTag();
                        if (channel != null && channelId == channel.tvChannelId) {
                            viewModel.setTvSchedule(schedule);
                        }
                    }
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            case 2:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        ProgramItem item = new ProgramItem(json);
                        CurrentEpisode current = viewModel.currentEpisode.getValue();
                        // The episode is matched by the id inside the response body, not by the
                        // tag, which here carries the play flag instead.
                        if (current != null && item.getId() == current.episodeId) {
                            viewModel.episode.postValue(item);
                            // the tag tells whether playback should start right away
                            if ((Boolean) result.getTag()) {
                                String videoUrl = AppLog.getVodUrl(viewModel.quality, item.getVideoId());
                                AppLog.log("影片URL:" + videoUrl);
                                int id = item.getId();
                                JSONObject itemJson = item.json;
                                // An absent or JSON-null opening length counts as 0. For example,
                                // {"openingEpisodeLength": null} and a body without the key both
                                // give 0, while {"openingEpisodeLength": 90} gives 90.
                                int openingLength = itemJson != null && !itemJson.isNull("openingEpisodeLength")
                                        ? item.json.optInt("openingEpisodeLength", 0) : 0;
                                double duration = item.getDuration();
                                String title = item.getTitle();
                                String subtitle = item.getSubtitle();
                                String description = item.getDescription();
                                String category = item.getCategory();
                                // The record bundles what the player needs for this episode, and
                                // its JSON is attached to the media item under mediaOther.
                                EpisodeRecord record = new EpisodeRecord(id, openingLength, duration, title, subtitle,
                                        description, category);
                                JSONArray array = new JSONArray();
                                TypedArray2 playlist = new TypedArray2(array, 1);
                                // Builds the single media entry the player will load, with its
                                // resolved video URL and converted image URL.
                                MediaItem media = new MediaItem();
                                media.put("mediaOther", record.json);
                                media.setVideoId(item.getVideoId());
                                media.setVideoUrl(videoUrl);
                                media.setTitle(item.getTitle());
                                media.setSubtitle(item.getSubtitle());
                                media.setImage(AppLog.convertImageUrl(item.getImage()));
                                playlist.add(media);
                                String videoId = item.getVideoId();
                                PlayingItem request = new PlayingItem(videoId, record, -1, 0);
                                request.markStart();
                                // setValue updates synchronously and LiveData allows it only on
                                // the main thread, so playingItem already holds the new request
                                // when the player loads the playlist.
                                viewModel.playingItem.setValue(request);
                                // The one-item playlist is loaded before playlistReady is raised,
                                // so observers of that flag find the player already holding it.
                                viewModel.player.loadPlaylistFromJson(playlist, 0, 0);
                                viewModel.playlistReady.setValue(Boolean.TRUE);
                            }
                        }
                    }
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
            default:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        // Assumes chatMessages already holds a list, since size() is called on it
                        // below without a null check.
                        MessageList messageList = viewModel.chatMessages.getValue();
                        JSONArray received = json.optJSONArray("appChannelMessageRs");
                        JSONArray newArray = new JSONArray();
                        // received messages go first, in reverse order, followed by the ones already shown
                        if (received != null) {
                            int length = received.length();
                            // Walks the received array from its last index down to 0. A length of
                            // 3 puts indices 2, 1 and 0 into newArray in that order.
                            while (--length >= 0) {
                                newArray.put(received.optJSONObject(length));
                            }
                        }
                        // With shown messages [a, b] and received [x, y], the merged array is [y,
                        // x, a, b].
                        int count = messageList.size();
                        for (int i = 0; i < count; i++) {
                            newArray.put(messageList.array.optJSONObject(i));
                        }
                        // The same MessageList object gets the new array and is posted again, so
                        // observers see the merged contents.
                        messageList.array = newArray;
                        viewModel.chatMessages.postValue(messageList);
                    }
                } else {
                    viewModel.toastMessage.postValue((String) result.message);
                }
                break;
        }
    }
}
