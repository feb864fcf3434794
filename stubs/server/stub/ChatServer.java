// Stand-in for the app's live chat server: a WebSocket on ws://127.0.0.1:18081/ where a client joins a channel
// with {"authorization","action":"addChannel","channelId"} and messages and bans are relayed to the channel's members.
package stub;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChatServer extends WebSocketServer {
    private final StubServer server;
    private final Map<Integer, List<JSONObject>> history = new ConcurrentHashMap<>();   // channelId -> messages, oldest first
    private final Map<WebSocket, Integer> channelOf = new ConcurrentHashMap<>();
    private final Map<WebSocket, Integer> memberOf = new ConcurrentHashMap<>();
    private long lastMessageId;

    ChatServer(StubServer server, InetSocketAddress address) throws JSONException {
        super(address);
        this.server = server;
        setReuseAddr(true);
        JSONObject seed = server.data.getJSONObject("chat");
        for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String channel = it.next();
            JSONArray msgs = seed.getJSONArray(channel);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject m = new JSONObject(msgs.getJSONObject(i).toString());
                list.add(m.put("action", "receiveMessage").put("messageId", System.currentTimeMillis() - (msgs.length() - i) * 60000L));
            }
            history.put(Integer.parseInt(channel), list);
        }
    }

    /** The channel's messages, newest first (the app reverses them). */
    synchronized JSONArray newestFirst(int channelId) {
        return new JSONArray(StubServer.reversed(history.getOrDefault(channelId, List.of())));
    }

    /** Adds a message to a channel and sends it to the channel's members. */
    synchronized void post(int channelId, String memberId, String name, String headshot, String text, boolean fromAdmin) throws JSONException {
        lastMessageId = Math.max(lastMessageId + 1, System.currentTimeMillis());
        JSONObject m = new JSONObject().put("action", "receiveMessage").put("messageId", lastMessageId).put("memberId", memberId)
                .put("name", name).put("headshot", headshot).put("message", text).put("fromAdmin", fromAdmin);
        history.computeIfAbsent(channelId, k -> new ArrayList<>()).add(m);
        send(channelId, m);
    }

    synchronized boolean banMessage(long messageId) throws JSONException {
        for (Map.Entry<Integer, List<JSONObject>> e : history.entrySet()) {
            if (e.getValue().removeIf(m -> m.optLong("messageId") == messageId)) {
                send(e.getKey(), new JSONObject().put("action", "receiveBanMessage").put("messageId", messageId));
                return true;
            }
        }
        return false;
    }

    synchronized void banMember(String memberId) throws JSONException {
        for (Map.Entry<Integer, List<JSONObject>> e : history.entrySet()) {
            e.getValue().removeIf(m -> m.optString("memberId").equals(memberId));
            send(e.getKey(), new JSONObject().put("action", "receiveBanMember").put("memberId", memberId));
        }
    }

    private void send(int channelId, JSONObject frame) {
        for (Map.Entry<WebSocket, Integer> e : channelOf.entrySet()) {
            if (e.getValue() == channelId && e.getKey().isOpen()) e.getKey().send(frame.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject m = new JSONObject(text);
            String action = m.optString("action");
            if (action.equalsIgnoreCase("addChannel")) {
                channelOf.put(conn, m.optInt("channelId"));
                Integer member = server.tokens.get(m.optString("authorization"));
                if (member != null) memberOf.put(conn, member);
                else memberOf.remove(conn);
            } else if (action.equalsIgnoreCase("sendMessage")) {   // a member's message (the channel joined unless given)
                Integer member = m.has("authorization") ? server.tokens.get(m.optString("authorization")) : memberOf.get(conn);
                int channel = m.optInt("channelId", channelOf.getOrDefault(conn, 0));
                if (member == null || channel == 0) return;
                JSONObject who = server.byId("members", "memberId", member);
                post(channel, String.valueOf(member), who.optString("name"), who.optString("headshot"), m.optString("message"), false);
            }
        } catch (JSONException e) {
            System.out.println("[chat] bad frame: " + text);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        channelOf.remove(conn);
        memberOf.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[chat] " + ex);
    }

    @Override
    public void onStart() {
    }
}
