package app.player;

import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.b_2;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.i0;

import app.util.AlertDialogs;
import app.config.LoginManager;
import app.config.PreferenceCache;
import app.cards2.EmptyChannelSource;
import app.cards2.ProgramCardPresenter;
import app.cards2.TagCardPresenter;
import app.content.VideoItem;
import app.extractor.SeekHelper;
import app.extractor.TimeConverter;
import app.favorite.ChannelDialogListener;
import app.common.AppLog;
import app.media.ChunkSource;
import app.myplaylist.PlaylistDialogListener;
import app.program.TagClickListener;
import app.session.SessionEvents;
import app.source.SampleSource;
import app.util2.FlagSet;
import app.util2.ListenerSet;
import app.util2.SeekCallback;
import app.video.VideoFrameReleaseHelper;
import app.watched.WatchedDialogListener;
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

/**
 * One dispatcher serves many callback interfaces, and the type given at construction decides which
 * branch runs. The target must be the object that branch casts it to, or the call throws
 * ClassCastException.
 */
public final
class ResultDispatcher implements ListenerSet.PlayerEventListener,
        ListenerSet.PlayerStateListener,
        SeekCallback,
        SeekHelper.LoadCompletionListener,
        SampleSource.SourceInfoListener,
        ChunkSource.ChunkSourceCallback,
        VideoFrameReleaseHelper.DisplayHelper.ProgressReporter, androidx.lifecycle.Observer, FragmentViewModel.ResponseCallback {
    /**
     * Used as a switch key by onEvent, onResponse and g. Codes not handled there fall through to
     * each method's default branch.
     */
    public final int    type;
    public final Object target;

    public ResultDispatcher(Object target, int type) {
        this.type   = type;
        this.target = target;
    }

    @Override
    public void onEvent(final Object o) {
        switch (type) {
            case 1: {
                final VideoItem videoItem = (VideoItem) this.target;
                ((ViewBindings.ViewBinder) o).bindVideoItem(videoItem);
                return;
            }
            case 2: {
                final ResultHolder.ResultHolderItem holderItem = (ResultHolder.ResultHolderItem) this.target;
                ((ViewBindings.ViewBinder) o).bindPlayer(holderItem.this$0.player);
                return;
            }
            default: {
                final List list = (List) this.target;
                ((ViewBindings.ViewBinder) o).bindList(list);
                return;
            }
        }
    }

    public void updateFrameRate(Display display) {
        final VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) this.target;
        if (display != null) {
            // Nanoseconds per refresh. For example, 60 Hz gives 1E09 / 60 = 16,666,666 ns.
            helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate());
            // The offset is 80% of the refresh period. For example, 16,666,666 * 80 / 100 =
            // 13,333,332 ns.
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80L / 100L;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // When no display is known, both fields get the same value so they never disagree.
            helper.vsyncDurationNs = -9223372036854775807L;
            helper.vsyncOffsetNs = -9223372036854775807L;
        }
    }

    @Override
    public void onResponse(final ApiResult result) {
        switch (type) {
            case 14: {
                final FavoriteVideoViewModel favoriteVideoViewModel = (FavoriteVideoViewModel) this.target;
                // On success with a null JSON body nothing is published. On failure only the
                // message is published.
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson != null) {
                        final EpisodeArray episodeArray = new EpisodeArray(
                                        resultJson.optJSONArray("episodeList"));
                        favoriteVideoViewModel.episodesLiveData.k(episodeArray);
                    }
                } else {
                    favoriteVideoViewModel.titleLiveData.k((String) result.message);
                }
                break;
            }
            case 16: {
                final MyPlaylistViewModel myPlaylistViewModel = (MyPlaylistViewModel) this.target;
                androidx.lifecycle.p_2 liveData;
                Object object;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    // A success without JSON returns before anything is published, so neither live
                    // data changes.
                    if (resultJson == null) {
                        return;
                    }
                    // Both outcomes share one publish call. Only the target live data and the
                    // value differ by branch.
                    object = PlaylistArray.fromCustomPlaylists(resultJson);
                    liveData = myPlaylistViewModel.playlistsLiveData;
                } else {
                    liveData = myPlaylistViewModel.titleLiveData;
                    object = (String) result.message;
                }
                liveData.k(object);
                break;
            }
            case 18: {
                final WatchedVideoViewModel watchedVideoViewModel = (WatchedVideoViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson != null) {
                        final EpisodeArray episodeArray = new EpisodeArray(
                                        resultJson.optJSONArray("recentEpisodes"));
                        watchedVideoViewModel.episodes.k(episodeArray);
                    }
                } else {
                    watchedVideoViewModel.errorMessage.k((String) result.message);
                }
                break;
            }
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
            default: {
                final LoginViewModel loginViewModel = (LoginViewModel) this.target;
                if (result.isSuccess()) {
                    final JSONObject resultJson = result.getJson();
                    if (resultJson == null) {
                        return;
                    }
                    // The login is recorded before refreshEnabled is set, so anything reacting to
                    // the flag sees it after login() has returned.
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
        switch (type) {
            case 9: {
                final ChannelFragment channelFragment = (ChannelFragment) this.target;
                final ChannelList channelList = (ChannelList) o;
                // Row id 2 is reused if present and created and appended only once. Repeated
                // deliveries therefore never add a second row.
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
                // The row is cleared before refilling so a repeated delivery does not duplicate
                // channels. A null list leaves the row empty but in place.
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
                // A null or empty string keeps the text already shown.
                if (!TextUtils.isEmpty(s)) {
                    donateFragment.binding.infoText.setText(s);
                }
                return;
            }
            case 11: {
                final NetworkLiveContentFragment networkLiveContentFragment = (NetworkLiveContentFragment) this.target;
                final MoreList list = (MoreList) o;
                // When o() returns null or the list is null, nothing changes, not even the
                // existing row.
                if (networkLiveContentFragment.o() != null && list != null) {
                    final int index = networkLiveContentFragment.findRowIndex(7);
                    // Any earlier row with id 7 is removed first, so at most one such row exists.
                    if (index >= 0) {
                        final i0 existingRow = (i0) networkLiveContentFragment.rowsAdapter.a(index);
                        networkLiveContentFragment.rowsAdapter.n(existingRow);
                    }
                    final i0 moreEpisodeRow = networkLiveContentFragment.createRow(7, networkLiveContentFragment.getString(R.string.play_content_more_episode_title));
                    final b_2 arrayObjectAdapter2 = (b_2) moreEpisodeRow.d;
                    for (int size = list.size(), j = 0; j < size; ++j) {
                        arrayObjectAdapter2.k(list.getItem(j));
                    }
                    // An empty list still removes the old row but adds none.
                    if (arrayObjectAdapter2.h() > 0) {
                        // The row goes just before the last row. For example, with 4 rows it lands
                        // at index 3, and with 0 or 1 rows at index 1.
                        final int max = Math.max(networkLiveContentFragment.rowsAdapter.h() - 1, 1);
                        networkLiveContentFragment.rowsAdapter.j(max, moreEpisodeRow);
                    }
                }
                return;
            }
            case 12: {
                final TVLiveContentFragment tvLiveContentFragment = (TVLiveContentFragment) this.target;
                final ChannelList channelList2 = (ChannelList) o;
                if (channelList2 != null) {
                    final int index2 = tvLiveContentFragment.findRowIndex(6);
                    // The old row with id 6 is replaced rather than duplicated.
                    if (index2 >= 0) {
                        final i0 existingRow = (i0) tvLiveContentFragment.rowsAdapter.a(index2);
                        tvLiveContentFragment.rowsAdapter.n(existingRow);
                    }
                    final i0 moreChannelRow = tvLiveContentFragment.createRow(6, tvLiveContentFragment.getString(R.string.play_content_more_channel_title));
                    final b_2 arrayObjectAdapter3 = (b_2) moreChannelRow.d;
                    for (int size2 = channelList2.size(), k = 0; k < size2; ++k) {
                        arrayObjectAdapter3.k(channelList2.getChannel(k));
                    }
                    // Unlike the other cases, this row is inserted at index 1 even when the
                    // channel list is empty.
                    tvLiveContentFragment.rowsAdapter.j(1, moreChannelRow);
                }
                return;
            }
            case 13: {
                final FavoriteVideoFragment favoriteFragment = (FavoriteVideoFragment) target;
                final String message = (String) o;
                // The previous dialog is dismissed before the reference is overwritten, so only
                // the latest error dialog stays open.
                if (favoriteFragment.errorDialog != null) {
                    favoriteFragment.errorDialog.dismiss();
                }
                favoriteFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(favoriteFragment.o(), message, new ChannelDialogListener(favoriteFragment));
                return;
            }
            case 15: {
                final MyPlaylistFragment playlistFragment = (MyPlaylistFragment) target;
                final String message = (String) o;
                // The previous dialog is dismissed first so repeated errors do not stack dialogs.
                if (playlistFragment.errorDialog != null) {
                    playlistFragment.errorDialog.dismiss();
                }
                playlistFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(playlistFragment.o(), message, new PlaylistDialogListener(playlistFragment));
                return;
            }
            case 17: {
                final WatchedVideoFragment watchedFragment = (WatchedVideoFragment) target;
                final String message = (String) o;
                // The previous dialog is dismissed first so repeated errors do not stack dialogs.
                if (watchedFragment.errorDialog != null) {
                    watchedFragment.errorDialog.dismiss();
                }
                watchedFragment.errorDialog = AlertDialogs.showAlertDialogWithCallback(watchedFragment.o(), message, new WatchedDialogListener(watchedFragment));
                return;
            }
            case 19: {
                ProgramFragment programFragment = (ProgramFragment) target;
                ProgramCategories programCategories = (ProgramCategories) o;
                ProgramTagViewGridView v = (ProgramTagViewGridView) programFragment.binding.tagGridView;

                v.callback = new TagClickListener(programFragment);

                // A null category object or a null categories array is treated as zero tags.
                int tagsCount = (programCategories != null && programCategories.categories != null) ? programCategories.categories.length() : 0;
                androidx.leanback.widget.ItemBridgeAdapter tagRowsAdapter = new androidx.leanback.widget.ItemBridgeAdapter();
                TagCardPresenter tagPresenter = new TagCardPresenter(true);
                tagPresenter.bottomMargin = v.getResources().getDimensionPixelSize(R.dimen.program_tag_padding);
                // A new tag adapter is built on every delivery, which replaces the earlier tags
                // instead of adding to them.
                v.tagAdapter = new androidx.leanback.widget.ArrayObjectAdapter(tagPresenter);
                for (int i = 0; i < tagsCount; i++) {
                    MediaItem mediaItem = null;

                    if (programCategories.categories != null && i >= 0 && i < programCategories.categories.length()) {
                        JSONObject jsonObject = programCategories.categories.optJSONObject(i);

                        if (jsonObject != null) {
                            mediaItem = new MediaItem(jsonObject, 4);
                        }
                    }

                    v.tagAdapter.add(new MenuItem(1, 3, mediaItem.getItemId(), mediaItem.getName()));
                }
                tagRowsAdapter.setAdapter(v.tagAdapter);

                // The first tag becomes the selected one, or null when there are no tags. That
                // value is shared through PreferenceCache.
                MenuItem selectedTag = tagsCount > 0 ? (MenuItem) v.tagAdapter.get(0) : null;

                PreferenceCache.getInstance().cachedStateC = selectedTag;

                ((HorizontalGridView) v.binding.imageView).setAdapter(tagRowsAdapter);
                return;
            }
            case 21: {
                final ProgramVideoContentRowFragment programVideoContentRowFragment = (ProgramVideoContentRowFragment) this.target;
                final Playlist playlist = (Playlist) o;
                // When o() returns null or the playlist is null, the existing row is left as it
                // is.
                if (programVideoContentRowFragment.getContext() == null || playlist == null) {
                    return;
                }
                final int index3 = programVideoContentRowFragment.findRowIndex(1);
                if (index3 >= 0) {
                    final androidx.leanback.widget.ListRow existingRow = (androidx.leanback.widget.ListRow) programVideoContentRowFragment.rowsAdapter.get(index3);
                    programVideoContentRowFragment.rowsAdapter.remove(existingRow);
                }
                // The title is formatted with the playlist name and its episode count.
                final androidx.leanback.widget.ListRow playlistRow = programVideoContentRowFragment.createRow(1, new androidx.leanback.widget.HeaderItem(1L, programVideoContentRowFragment.getString(R.string.program_content_playlist_title, playlist.getPlaylistName(), playlist.getEpisodeCount())), new ProgramCardPresenter());
                final androidx.leanback.widget.ArrayObjectAdapter arrayObjectAdapter4 = (androidx.leanback.widget.ArrayObjectAdapter) playlistRow.getAdapter();
                for (int episodeCount = playlist.getEpisodeCount(), l = 0; l < episodeCount; ++l) {
                    arrayObjectAdapter4.add(playlist.getEpisode(l));
                }
                // The old row has already been removed, so an empty playlist leaves no playlist
                // row at all.
                if (arrayObjectAdapter4.size() > 0) {
                    programVideoContentRowFragment.rowsAdapter.add(1, playlistRow);
                    return;
                }
                return;
            }
            default: {
                final ProgramVideoContentDescDialog programVideoContentDescDialog = (ProgramVideoContentDescDialog) this.target;
                final ProgramItem programItem = (ProgramItem) o;
                // A null item leaves all dialog fields unchanged.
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
    public void onException(final Object o) {
        final Exception value = (Exception) this.target;
        ((SessionEvents.ErrorListener) o).onError(value);
    }

    @Override
    public long adjustPosition(final long n) {
        return ((TimeConverter) this.target).convert(n);
    }

    @Override
    public void onSessionReady(final Object o, final FlagSet flags) {
        final ResultHolder holder = (ResultHolder) this.target;
        ((ViewBindings.ViewBinder) o).bindResult(holder.result, new ViewBindings.ResultCallback(flags));
    }
}
