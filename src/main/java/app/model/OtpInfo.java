/*
 * Read-only wrapper over a JSON object whose "otp" string is returned, or null when that key is
 * absent or JSON null.
 */
package app.model;

import org.json.JSONObject;

public final class OtpInfo {
    public JSONObject json = null;

    public OtpInfo(JSONObject json) {
        this.json = json;
    }

    public final String getOtp() {
        return json == null ||
                json.isNull("otp") ? null : json.optString("otp");
    }

    @Override
    public final String toString() {
        return json == null ? "" : json.toString();
    }
}
