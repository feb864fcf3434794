/*
 * Wraps one chat message as JSON and reads its action, member id and message id, falling back to
 * an empty string or 0 when the object or the key is absent.
 */
package app.model;

import org.json.JSONObject;

public final class ChatMessage {
    public JSONObject json;

    /**
     * Text that does not parse is printed and leaves json null, so every getter returns its
     * fallback.
     */
    public ChatMessage(String expr) {
        json = null;
        try {
            json = new JSONObject(expr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatMessage(JSONObject obj) {
        json = obj;
    }

    public final String getAction() {
        if (json == null) return "";
        if (json.isNull("action")) return "";
        return json.optString("action", "");
    }

    public final String getMemberId() {
        if (json == null) return "";
        if (json.isNull("memberId")) return "";
        return json.optString("memberId", "");
    }

    public final long getMessageId() {
        if (json == null) return 0L;
        if (json.isNull("messageId")) return 0L;
        return json.optLong("messageId", 0L);
    }

}
