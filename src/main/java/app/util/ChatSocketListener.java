/*
 * Listens on an OkHttp WebSocket for a channel chat. On open it sends an addChannel request with
 * the auth token and the listener's channel id. It sends through the session held by the view
 * model's socketClient, not through the callback's webSocket. Incoming text messages are moved to
 * the main thread, where they append to or filter the view model's chat message list. The listener
 * field must hold a ChannelMessageListener for any of this to run.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppLog;
import app.model.ChatMessage;
import app.model.MessageList;
import app.playcontent.listener.ChannelMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

final public class ChatSocketListener extends WebSocketListener {

    /**
     * Must be set before the connection opens for the addChannel request to be sent, because
     * onOpen sends only when this is non-null.
     */
    public WebSocket session = null;
    public Listener listener = null;

    // connection opened: join the listener's channel
    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        AppLog.log("連線成功！");
        if (listener != null) {
            ChannelMessageListener messageListener = (ChannelMessageListener) listener;
            ChatSocketListener socketListener = messageListener.viewModel.socketClient;
            int channelId = messageListener.channelId;
            JSONObject jsonObject = new JSONObject();
            String sAuth = AppLog.getAuthToken();
            if(TextUtils.isEmpty(sAuth))
                sAuth = "";
            try {
                jsonObject.put("authorization", sAuth);
                jsonObject.put("action", "addChannel");
                jsonObject.put("channelId", channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            WebSocket socket = socketListener.session;
            if (socket != null) {
                socket.send(msg);
                // The token is removed only after sending, so the log line shows the request
                // without it.
                jsonObject.remove("authorization");
                AppLog.log("客戶端發送訊息:" + jsonObject);
            }
        }
    }


    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {

    }

    // text message received: add or remove chat messages
    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull final String text) {
        // Chat messages are handled on the main thread, where the chat list reads them.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this same method on the main looper, where the check passes and the
            // message is handled.
            new Handler(Looper.getMainLooper()).post(() -> onMessage(webSocket, text));
            return;
        }
        AppLog.log("客戶端收到訊息:" + text);
        if (listener != null) {
            ChannelMessageListener messageListener = (ChannelMessageListener) listener;
            ChatMessage message = new ChatMessage(text);
            // Actions are matched ignoring case, and an unknown action changes nothing.
            if (message.getAction().compareToIgnoreCase("receiveMessage") == 0) {
                if(message.json != null){
                    MessageList messageList = messageListener.viewModel.chatMessages.getValue();
                    // The new message is appended at the end of the existing list, whose value
                    // must already be set.
                    messageList.array.put(message.json);
                    messageListener.viewModel.chatMessages.postValue(messageList);
                }
            } else if (message.getAction().compareToIgnoreCase("receiveBanMessage") == 0) {
                MessageList messageList = messageListener.viewModel.chatMessages.getValue();

                // Drops every message with the banned message id. With ids [5, 7, 5] and target 5,
                // the list becomes [7].
                long targetId = message.getMessageId();
                final int intRecordCount = messageList.size();
                JSONArray newArray = new JSONArray();

                for (int i = 0; i < intRecordCount; i++) {
                    ChatMessage msg = messageList.getMessage(i);
                    // Entries for which getMessage returns null are dropped from the rebuilt list
                    // as well.
                    if (msg != null) {
                        if (msg.getMessageId() != targetId)
                            newArray.put(messageList.array.optJSONObject(i));
                    }
                }
                messageList.array = newArray;

                messageListener.viewModel.chatMessages.postValue(messageList);
            } else if (message.getAction().compareToIgnoreCase("receiveBanMember") == 0) {
                MessageList messageList = messageListener.viewModel.chatMessages.getValue();

                // Drops every message from the banned member, compared with equals, so each kept
                // message must have a non-null member id.
                String targetId = message.getMemberId();
                final int intRecordCount = messageList.size();
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < intRecordCount; i++) {
                    ChatMessage msg = messageList.getMessage(i);
                    if (msg != null) {
                        if (!msg.getMemberId().equals(targetId))
                            newArray.put(messageList.array.optJSONObject(i));
                    }
                }
                messageList.array = newArray;

                messageListener.viewModel.chatMessages.postValue(messageList);
            }
        }
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
    }


    // connection closing
    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        // Only logs the close code and reason, and the list and session are left as they are.
        AppLog.log("[code]" + code + "[reason]" + reason);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {

    }


    /**
     * Empty marker type, and the callbacks cast it to ChannelMessageListener.
     */
    public interface Listener {

    }
}
