/*
 * Handles the channel detail reply for the player's view model. A reply is dropped unless the
 * current PlayRequest still names this channelId, so a late reply for a channel the user has left
 * does nothing. A successful reply is stored as channelDetail, sets the play mode and starts
 * playback. For a type 2 channel it also opens a web socket to the chat server and requests
 * Channel/channelMessages, whose reply goes to PlayContentDataCallback kind 3.
 */
package response;

import android.text.TextUtils;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import org.json.JSONObject;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.Playlist2;
import app.playcontent.listener.ChannelMessageListener;
import app.playcontent.listener.PlayContentDataCallback;
import app.util.ChatSocketListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import state.PlayRequest;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Reply of Channel/channelDetail. A list channel (type 1) plays its episodes (mode 2); a stream channel
 * (type 2) plays its stream (mode 3) and joins the channel's live chat: the socket opens and the chat
 * history is requested.
 */
public final class ChannelDetailHandler implements FragmentViewModel.ResponseCallback {
    public final PlayContentViewModel viewModel;
    public final int channelId;

    public ChannelDetailHandler(PlayContentViewModel viewModel, int channelId) {
        this.viewModel = viewModel;
        this.channelId = channelId;
    }

    @Override
    public void onResponse(ApiResult result) {
        PlayRequest request = viewModel.playRequest.getValue();
        // A null request, or one for another channel, is treated as stale and ignored.
        if (request == null || request.channelId != channelId) {
            return;
        }
        if (result == null || !result.isSuccess() || result.getJson() == null) {
            // On failure the message is toasted; a null result sets an empty message, which shows
            // no text.
            viewModel.toastMessage.setValue(result == null ? "" : (String) result.message);
            return;
        }
        Playlist2 detail = new Playlist2(result.getJson());
        viewModel.channelDetail.setValue(detail);
        // Any type other than 2 is handled as a list channel and gets mode 2.
        boolean stream = detail.getType() == 2;
        viewModel.setPlayMode(stream ? 3 : 2);
        viewModel.playChannelDetail(detail);
        if (stream) {
            openChat();
        }
    }

    /** Opens the chat socket of this channel (ChatSocketListener joins it on open) and loads the history. */
    private void openChat() {
        String url = viewModel.application.getString(R.string.chat_server_url);
        ChatSocketListener socketListener = new ChatSocketListener();
        socketListener.listener = new ChannelMessageListener(viewModel, channelId);
        // The listener is stored on the view model first. The session returned by newWebSocket is
        // then kept on the listener.
        viewModel.socketClient = socketListener;
        // Each stream channel opened here creates its own OkHttpClient.
        socketListener.session = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), socketListener);

        JSONObject params = new JSONObject();
        try {
            // A null or empty uuid is sent as an empty string.
            params.put("uuid", TextUtils.isEmpty(viewModel.uuid) ? "" : viewModel.uuid);
            params.put("channelId", channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewModel.runRequest(AppLog.buildRequest(viewModel.application, "Channel/channelMessages", params, false, channelId),
                new PlayContentDataCallback(viewModel, 3));
    }
}
