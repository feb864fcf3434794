package app.playcontent.listener;

import androidx.annotation.NonNull;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import app.model.ApiResult;
import app.model.EpisodeList;
import app.model.MoreList;
import app.playback.PlaybackEpisode;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

final public class PlayContentCallback implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    final public int type;

    public PlayContentCallback(PlayContentViewModel vm, int type) {
        this.type = type;
        this.viewModel = vm;
    }


    @Override
    public final void onResponse(@NonNull ApiResult result) {
        switch (this.type) {
            case 0:
                if (result.isSuccess()) {
                    ((Integer) result.getTag()).intValue();
                    viewModel.currentEpisode.d();
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
            case 1:
                if (result.isSuccess()) {
                    viewModel.toastMessage.k(viewModel.context.getString(R.string.alert_dialog_add_to_playlist_ok));
                } else {
                    viewModel.toastMessage.k((String) result.message);
                }
                break;
            case 2:
                if (result.isSuccess()) {
                    JSONObject json = result.getJson();
                    if (json != null) {
                        EpisodeList episodeList = new EpisodeList(json);
                        PlaybackEpisode current = viewModel.currentEpisode.d();
                        int id = (Integer) result.getTag();
                        // only apply when the response belongs to the episode still selected
                        if (current != null && id == current.id) {
                            viewModel.episodeList.k(episodeList);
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
                        viewModel.moreList.k(MoreList.fromJson(json));
                    }
                }
                break;
        }
    }
}
