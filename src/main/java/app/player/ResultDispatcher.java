/*
 * Routes callbacks from many listener and observer interfaces through one class: the type field
 * picks the branch, and the target field is the object each branch casts and acts on. Three
 * methods switch on type: invoke(Object) for player listener events, onResponse for API results
 * posted into view model LiveData, and onChanged for LiveData values drawn into fragments and
 * dialogs. The other interface methods act on the target without reading type. A dispatcher must
 * be built with a target of the class its type expects, since a mismatch only shows up as a
 * ClassCastException when the callback fires.
 */
package app.player;

import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;

import app.util.AlertDialogs;
import app.config.LoginManager;
import app.config.PreferenceCache;
import app.cards2.EmptyChannelSource;
import app.cards2.ProgramCardPresenter;
import app.cards2.TagCardPresenter;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import app.common.AppLog;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import app.program.TagClickListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import app.source.SampleSource;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.exoplayer2.ExoPlayerImpl;
import com.google.android.exoplayer2.Player;
import player.buffer.DecoderInputQueue;
import app.solreren.SolreRenCallback;
import app.model.ApiResult;
import app.model.ChannelList;
import app.model.EpisodeArray;
import app.model.MediaItem;
import app.model.MoreList;
import app.model.Playlist;
import app.model.PlaylistArray;
import app.model.ProgramCategories;
import app.model.ProgramItem;
import app.model.MenuItem;
import app.model.Action;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.donate.DonateFragment;
import com.midero.goodtv.ui.home.home.playcontent.networklivecontent.NetworkLiveContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.tvlivecontent.TVLiveContentFragment;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoViewModel;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistViewModel;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoFragment;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoViewModel;
import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.ProgramViewModel;
import com.midero.goodtv.ui.home.program.component.ProgramTagViewGridView;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentRowFragment;
import com.midero.goodtv.ui.home.program.videocontent.component.ProgramVideoContentDescDialog;
import com.midero.goodtv.ui.login.LoginViewModel;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public final
class ResultDispatcher implements ListenerSet.Event,
        ListenerSet.IterationFinishedEvent,
        Consumer,
        BinarySearchSeeker.SeekTimestampConverter,
        SampleSource.SourceInfoListener,
        DecoderOutputBuffer.Owner,
        VideoFrameReleaseHelper.DisplayHelper.Listener, androidx.lifecycle.Observer, FragmentViewModel.ResponseCallback {
    /**
     * Selects the branch in invoke(Object), onResponse and onChanged; a value with no case of its
     * own falls into that method's default branch.
     */
    public final int    type;
    /**
     * Its class must match the type, for example a VideoSize for type 1 or a ChannelFragment for
     * type 9.
     */
    public final Object target;

    public ResultDispatcher(Object target, int type) {
        this.type   = type;
        this.target = target;
    }

    @Override
    public void invoke(final Object o) {
        // Type 1 reports the target video size, and type 2 the mediaMetadata reached through the
        // target listener's this$0; any other type treats the target as a list of cues. In each
        // case the argument is the Player.Listener to notify.
        switch (type) {
            case 1: {
                final VideoSize videoItem = (VideoSize) this.target;
                ((Player.Listener) o).onVideoSizeChanged(videoItem);
                return;
            }
            case 2: {
                final ExoPlayerImpl.ComponentListener holderItem = (ExoPlayerImpl.ComponentListener) this.target;
                ((Player.Listener) o).onMediaMetadataChanged(holderItem.this$0.mediaMetadata);
                return;
            }
            default: {
                final List list = (List) this.target;
                ((Player.Listener) o).onCues(list);
                return;
            }
        }
    }

    /**
     * Used with a VideoFrameReleaseHelper target. Example: at 60 Hz the duration is (long) (1E09 /
     * 60) = 16666666 ns, and the offset is 80 percent of that, 16666666 * 80 / 100 = 13333332 ns;
     * multiplying before dividing keeps the integer division from losing more.
     */
    public void onDefaultDisplayChanged(Display display) {
        final VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) this.target;
        if (display != null) {
            helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate());
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80L / 100L;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            helper.vsyncDurationNs = -9223372036854775807L;
            helper.vsyncOffsetNs = -9223372036854775807L;
        }
    }

    @Override
    public void onResponse(final ApiResult result) {
        // Each case uses LiveData.postValue, which hands the value to the main thread, so the
        // response may arrive on any thread. A success with a JSON body posts parsed data, a
        // success with a null body posts nothing, and a failure posts result.message as a string.
        switch (type) {
            // Favorite videos: the episodeList array of the response becomes an EpisodeArray, and
            // failures go to titleLiveData.
            case 14: {
                final FavoriteVideoViewModel favoriteVideoViewModel = (FavoriteVideoViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson != null) {
                        final EpisodeArray episodeArray = new EpisodeArray(
                                        resultJson.optJSONArray("episodeList"));
                        favoriteVideoViewModel.episodesLiveData.postValue(episodeArray);
                    }
                } else {
                    favoriteVideoViewModel.titleLiveData.postValue((String) result.message);
                }
                break;
            }
            case 16: {
                final MyPlaylistViewModel myPlaylistViewModel = (MyPlaylistViewModel) this.target;
                // The branch picks both the LiveData and the value, so one postValue call serves
                // success and failure alike.
                androidx.lifecycle.MutableLiveData liveData;
                Object object;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson == null) {
                        // A success without JSON returns before anything is posted.
                        return;
                    }
                    object = PlaylistArray.fromCustomPlaylists(resultJson);
                    liveData = myPlaylistViewModel.playlistsLiveData;
                } else {
                    liveData = myPlaylistViewModel.titleLiveData;
                    object = (String) result.message;
                }
                liveData.postValue(object);
                break;
            }
            // Watched videos: the recentEpisodes array is read, and failures go to statusMessage.
            case 18: {
                final WatchedVideoViewModel watchedVideoViewModel = (WatchedVideoViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson != null) {
                        final EpisodeArray episodeArray = new EpisodeArray(
                                        resultJson.optJSONArray("recentEpisodes"));
                        watchedVideoViewModel.episodes.postValue(episodeArray);
                    }
                } else {
                    watchedVideoViewModel.statusMessage.postValue((String) result.message);
                }
                break;
            }
            // Program categories are built from the whole response object, and failures go to
            // errorMessage.
            case 20: {
                final ProgramViewModel programViewModel = (ProgramViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson != null) {
                        final ProgramCategories programCategories = new ProgramCategories(resultJson);
                        programViewModel.categories.postValue(programCategories);
                    }
                } else {
                    programViewModel.errorMessage.postValue((String) result.message);
                }
                break;
            }
            // Any type without its own case is handled as a login response.
            default: {
                final LoginViewModel loginViewModel = (LoginViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson == null) {
                        return;
                    }
                    // The login is recorded with LoginManager before refreshEnabled is posted as
                    // true.
                    LoginManager.getInstance().login(new Action(resultJson, 1));
                    loginViewModel.refreshEnabled.postValue(Boolean.TRUE);
                } else {
                    loginViewModel.statusMessage.postValue((String) result.message);
                }
                break;
            }
        }
    }

    @Override
    public void onChanged(final Object o) {
        // The argument is the new LiveData value and may be null; each case casts it to what its
        // fragment or dialog expects.
        switch (type) {
            // The channel list fills the row with id 2, which is created with the more-channel
            // title and appended when it is absent.
            case 9: {
                final ChannelFragment channelFragment = (ChannelFragment) this.target;
                final ChannelList channelList = (ChannelList) o;
                final int rowIndex = channelFragment.findRowIndex(2);
                androidx.leanback.widget.ListRow channelRow;
                if (rowIndex >= 0) {
                    channelRow = (androidx.leanback.widget.ListRow) channelFragment.rowsAdapter.get(rowIndex);
                } else {
                    final String title = channelFragment.getString(R.string.channel_more_channel_title);
                    final EmptyChannelSource presenter = new EmptyChannelSource();
                    final long rowId = 2;
                    channelRow = new androidx.leanback.widget.ListRow(rowId, new androidx.leanback.widget.HeaderItem(rowId, title), new androidx.leanback.widget.ArrayObjectAdapter(presenter));
                    channelFragment.rowsAdapter.add(channelRow);
                }
                final androidx.leanback.widget.ArrayObjectAdapter arrayObjectAdapter = (androidx.leanback.widget.ArrayObjectAdapter) channelRow.getAdapter();
                // Old items are cleared before the refill, so a null list leaves the row present
                // but empty.
                arrayObjectAdapter.clear();
                final int n = (channelList != null) ? channelList.size() : 0;
                for (int i = 0; i < n; ++i) {
                    arrayObjectAdapter.add(channelList.getChannel(i));
                }
                return;
            }
            case 10: {
                final DonateFragment donateFragment = (DonateFragment) this.target;
                final String s = (String) o;
                // A null or empty string leaves the current text in place.
                if (!TextUtils.isEmpty(s)) {
                    donateFragment.binding.textView.setText(s);
                }
                return;
            }
            case 11: {
                final NetworkLiveContentFragment networkLiveContentFragment = (NetworkLiveContentFragment) this.target;
                final MoreList list = (MoreList) o;
                // With no context, or when the list is null, nothing changes, not even the
                // existing row.
                if (networkLiveContentFragment.getContext() != null && list != null) {
                    // Row 7 is rebuilt rather than updated, so any old copy is removed first.
                    final int index = networkLiveContentFragment.findRowIndex(7);
                    if (index >= 0) {
                        final androidx.leanback.widget.ListRow existingRow = (androidx.leanback.widget.ListRow) networkLiveContentFragment.rowsAdapter.get(index);
                        networkLiveContentFragment.rowsAdapter.remove(existingRow);
                    }
                    final androidx.leanback.widget.ListRow moreEpisodeRow = networkLiveContentFragment.createRow(7, networkLiveContentFragment.getString(R.string.play_content_more_episode_title));
                    final androidx.leanback.widget.ArrayObjectAdapter arrayObjectAdapter2 = (androidx.leanback.widget.ArrayObjectAdapter) moreEpisodeRow.getAdapter();
                    for (int size = list.size(), j = 0; j < size; ++j) {
                        arrayObjectAdapter2.add(list.getItem(j));
                    }
                    // An empty list leaves the row removed. Otherwise it goes before the last row
                    // but never above position 1: with four rows it is inserted at 3, and with one
                    // row at 1, after that row.
                    if (arrayObjectAdapter2.size() > 0) {
                        final int max = Math.max(networkLiveContentFragment.rowsAdapter.size() - 1, 1);
                        networkLiveContentFragment.rowsAdapter.add(max, moreEpisodeRow);
                    }
                }
                return;
            }
            case 12: {
                final TVLiveContentFragment tvLiveContentFragment = (TVLiveContentFragment) this.target;
                final ChannelList channelList2 = (ChannelList) o;
                if (channelList2 != null) {
                    // Row 6 is rebuilt the way type 11 rebuilds row 7, but without a context
                    // check, and the new row is inserted at 1 even when the list is empty.
                    final int index2 = tvLiveContentFragment.findRowIndex(6);
                    if (index2 >= 0) {
                        final androidx.leanback.widget.ListRow existingRow = (androidx.leanback.widget.ListRow) tvLiveContentFragment.rowsAdapter.get(index2);
                        tvLiveContentFragment.rowsAdapter.remove(existingRow);
                    }
                    final androidx.leanback.widget.ListRow moreChannelRow = tvLiveContentFragment.createRow(6, tvLiveContentFragment.getString(R.string.play_content_more_channel_title));
                    final androidx.leanback.widget.ArrayObjectAdapter arrayObjectAdapter3 = (androidx.leanback.widget.ArrayObjectAdapter) moreChannelRow.getAdapter();
                    for (int size2 = channelList2.size(), k = 0; k < size2; ++k) {
                        arrayObjectAdapter3.add(channelList2.getChannel(k));
                    }
                    tvLiveContentFragment.rowsAdapter.add(1, moreChannelRow);
                }
                return;
            }
            case 13: {
                final FavoriteVideoFragment favoriteFragment = (FavoriteVideoFragment) target;
                final String message = (String) o;
                // An open dialog is dismissed first, so the fragment keeps at most one error
                // dialog from this branch; types 15 and 17 do the same for their fragments.
                if (favoriteFragment.errorDialog != null) {
                    favoriteFragment.errorDialog.dismiss();
                }
                favoriteFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(favoriteFragment.getContext(), message, new SolreRenCallback(favoriteFragment));
                return;
            }
            case 15: {
                final MyPlaylistFragment playlistFragment = (MyPlaylistFragment) target;
                final String message = (String) o;
                if (playlistFragment.errorDialog != null) {
                    playlistFragment.errorDialog.dismiss();
                }
                playlistFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(playlistFragment.getContext(), message, new SolreRenCallback(playlistFragment));
                return;
            }
            case 17: {
                final WatchedVideoFragment watchedFragment = (WatchedVideoFragment) target;
                final String message = (String) o;
                if (watchedFragment.errorDialog != null) {
                    watchedFragment.errorDialog.dismiss();
                }
                watchedFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(watchedFragment.getContext(), message, new SolreRenCallback(watchedFragment));
                return;
            }
            case 19: {
                ProgramFragment programFragment = (ProgramFragment) target;
                ProgramCategories programCategories = (ProgramCategories) o;
                ProgramTagViewGridView v = (ProgramTagViewGridView) programFragment.binding.tagGridView;

                v.callback = new TagClickListener(programFragment);

                // Null categories or a null container give zero tags and so an empty tag row.
                int tagsCount = (programCategories != null && programCategories.categories != null) ? programCategories.categories.length() : 0;
                androidx.leanback.widget.ItemBridgeAdapter tagRowsAdapter = new androidx.leanback.widget.ItemBridgeAdapter();
                TagCardPresenter tagPresenter = new TagCardPresenter(true);
                tagPresenter.bottomMargin = v.getResources().getDimensionPixelSize(R.dimen.program_tag_padding);
                v.tagAdapter = new androidx.leanback.widget.ArrayObjectAdapter(tagPresenter);
                for (int i = 0; i < tagsCount; i++) {
                    MediaItem mediaItem = null;

                    // Entries that are not JSON objects are skipped, so the adapter can hold fewer
                    // items than tagsCount.
                    if (programCategories.categories != null && i >= 0 && i < programCategories.categories.length()) {
                        JSONObject jsonObject = programCategories.categories.optJSONObject(i);

                        if (jsonObject != null) {
                            mediaItem = new MediaItem(jsonObject, 4);
                        }
                    }

                    if (mediaItem != null) {
                        // Each tag is a MenuItem holding the id and name of a MediaItem built from
                        // the JSON object with 4.
                        v.tagAdapter.add(new MenuItem(1, 3, mediaItem.getItemId(), mediaItem.getName()));
                    }
                }
                tagRowsAdapter.setAdapter(v.tagAdapter);

                // The first tag is stored as the selected tag in PreferenceCache; with no tags the
                // stored value becomes null.
                MenuItem selectedTag = v.tagAdapter.size() > 0 ? (MenuItem) v.tagAdapter.get(0) : null;

                PreferenceCache.getInstance().selectedProgramTag = selectedTag;

                ((HorizontalGridView) v.binding.imageView).setAdapter(tagRowsAdapter);
                return;
            }
            case 21: {
                final ProgramVideoContentRowFragment programVideoContentRowFragment = (ProgramVideoContentRowFragment) this.target;
                final Playlist playlist = (Playlist) o;
                // With no context, or when the playlist is null, the existing row is left as it
                // is.
                if (programVideoContentRowFragment.getContext() == null || playlist == null) {
                    return;
                }
                // Row 1 is rebuilt: the old copy is removed, and the new one is added at position
                // 1 only if the playlist has episodes, so an empty playlist leaves no row.
                final int index3 = programVideoContentRowFragment.findRowIndex(1);
                if (index3 >= 0) {
                    final androidx.leanback.widget.ListRow existingRow = (androidx.leanback.widget.ListRow) programVideoContentRowFragment.rowsAdapter.get(index3);
                    programVideoContentRowFragment.rowsAdapter.remove(existingRow);
                }
                // The header title is formatted from the playlist name and its episode count.
                final androidx.leanback.widget.ListRow playlistRow = programVideoContentRowFragment.createRow(1, new androidx.leanback.widget.HeaderItem(1L, programVideoContentRowFragment.getString(R.string.program_content_playlist_title, playlist.getPlaylistName(), playlist.getEpisodeCount())), new ProgramCardPresenter());
                final androidx.leanback.widget.ArrayObjectAdapter arrayObjectAdapter4 = (androidx.leanback.widget.ArrayObjectAdapter) playlistRow.getAdapter();
                // The loop runs getEpisodeCount times, so getEpisode must accept each index from 0
                // below that count.
                for (int episodeCount = playlist.getEpisodeCount(), l = 0; l < episodeCount; ++l) {
                    arrayObjectAdapter4.add(playlist.getEpisode(l));
                }
                if (arrayObjectAdapter4.size() > 0) {
                    programVideoContentRowFragment.rowsAdapter.add(1, playlistRow);
                    return;
                }
                return;
            }
            default: {
                final ProgramVideoContentDescDialog programVideoContentDescDialog = (ProgramVideoContentDescDialog) this.target;
                final ProgramItem programItem = (ProgramItem) o;
                // A null item leaves the dialog unchanged. Otherwise the episode name, display
                // name and description are filled in, then the from-date line is shown or hidden;
                // its text is set either way, after the visibility.
                if (programItem != null) {
                    ((TextView) programVideoContentDescDialog.binding.footerLayout).setText(programItem.getEpisodeNameVod());
                    ((TextView) programVideoContentDescDialog.binding.iconView).setText(programItem.getDisplayName());
                    ((TextView) programVideoContentDescDialog.binding.subtitleView).setText(programItem.getDescription());
                    // Dates before 2010 are placeholders and are not shown
                    if (AppLog.parseDate(programItem.getFromDate(), 13).before(AppLog.parseDate("2010/01/01", 7))) {
                        ((TextView) programVideoContentDescDialog.binding.titleView).setVisibility(View.GONE);
                    } else {
                        ((TextView) programVideoContentDescDialog.binding.titleView).setVisibility(View.VISIBLE);
                    }
                    ((TextView) programVideoContentDescDialog.binding.titleView).setText(String.format(Locale.getDefault(), "%s%s", programVideoContentDescDialog.getString(R.string.program_content_from_date), AppLog.formatDate(programItem.getFromDate(), 13, 7)));
                }
                return;
            }
        }
    }

    @Override
    public void accept(final Object o) {
        // The target is the Exception, and the argument is the DRM event dispatcher it is reported
        // to.
        final Exception value = (Exception) this.target;
        ((DrmSessionEventListener.EventDispatcher) o).drmSessionManagerError(value);
    }

    @Override
    public long timeUsToTargetTime(final long n) {
        // Converts a time in microseconds into a FLAC sample number using the target stream
        // metadata.
        return ((FlacStreamMetadata) this.target).getSampleNumber(n);
    }

    @Override
    public void invoke(final Object o, final FlagSet flags) {
        // Reports the target's wrappingPlayer together with the event flags wrapped in
        // Player.Events.
        final ExoPlayerImpl holder = (ExoPlayerImpl) this.target;
        ((Player.Listener) o).onEvents(holder.wrappingPlayer, new Player.Events(flags));
    }

    /** Type 7: the output buffer goes back to the free pool of the DecoderInputQueue that is the target. */
    @Override
    public void releaseOutputBuffer(final DecoderOutputBuffer outputBuffer) {
        ((DecoderInputQueue.OutputBuffer) outputBuffer).release();
    }
}
