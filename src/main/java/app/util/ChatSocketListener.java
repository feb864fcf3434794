package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.AppLog;
import app.model.ChatMessage;
import app.model.MessageList;
import app.playcontent.listener.ChannelMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import s6.a0_2;
import s6.f0_2;

final public class ChatSocketListener extends android.support.v4.media.a_2 {

    public e7.d session = null;
    public Listener listener = null;

    // connection opened: join the listener's channel
    @Override
    public void x(@NonNull f0_2 webSocket, @NonNull a0_2 response) {
        AppLog.log("連線成功！");
        if (listener != null) {
            ChannelMessageListener messageListener = (ChannelMessageListener) listener;
            ChatSocketListener socketListener = messageListener.viewModel.chatSocketListener;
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
            e7.d socket = socketListener.session;
            if (socket != null) {
                socket.l(msg);
                jsonObject.remove("authorization");
                AppLog.log("客戶端發送訊息:" + jsonObject);
            }
        }
    }


    @Override
    public void q(@NonNull f0_2 webSocket, @NonNull String text) {

    }

    // text message received: add or remove chat messages
    @Override
    public void w(@NonNull f0_2 webSocket, @NonNull final String text) {
        AppLog.log("客戶端收到訊息:" + text);
        if (listener != null) {
            ChannelMessageListener messageListener = (ChannelMessageListener) listener;
            ChatMessage message = new ChatMessage(text);
            if (message.getAction().compareToIgnoreCase("receiveMessage") == 0) {
                if(message.json != null){
                    MessageList messageList = messageListener.viewModel.channelMessages.d();
                    messageList.array.put(message.json);
                    messageListener.viewModel.channelMessages.k(messageList);
                }
            } else if (message.getAction().compareToIgnoreCase("receiveBanMessage") == 0) {
                MessageList messageList = messageListener.viewModel.channelMessages.d();

                long targetId = message.getMessageId();
                final int intRecordCount = messageList.size();
                JSONArray newArray = new JSONArray();

                for (int i = 0; i < intRecordCount; i++) {
                    ChatMessage msg = messageList.getMessage(i);
                    if (msg != null) {
                        if (msg.getMessageId() != targetId)
                            newArray.put(messageList.array.optJSONObject(i));
                    }
                }
                messageList.array = newArray;

                messageListener.viewModel.channelMessages.k(messageList);
            } else if (message.getAction().compareToIgnoreCase("receiveBanMember") == 0) {
                MessageList messageList = messageListener.viewModel.channelMessages.d();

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

                messageListener.viewModel.channelMessages.k(messageList);
            }
        }
    }

    @Override
    public void v(@NonNull f0_2 webSocket, @NonNull f7.h_2 bytes) {
    }


    // connection closing
    @Override
    public void p(@NonNull f0_2 webSocket, int code, @NonNull String reason) {
        AppLog.log("[code]" + code + "[reason]" + reason);
    }

    @Override
    public void r(@NonNull f0_2 webSocket, @NonNull Throwable t) {

    }


    public interface Listener {

    }
}
