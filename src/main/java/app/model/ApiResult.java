package app.model;

import org.json.JSONObject;

/**
 * One API reply: the envelope {"RtCode": n, "RtMsg": "...", payload fields...} as NetTask's
 * factories fill it. RtCode 0 is success; the payload is read straight from the whole object.
 */
public final class ApiResult {
    public int rawResultCode = 0;
    public int rtCode = 0;
    public String rtMsg = "";
    public JSONObject jsonObject = null;
    public Object taskObject = null;

    /** The names callers read: code is rtCode; message, errorMessage, error and data are rtMsg. */
    public int code = 0;
    public Object message = "";
    public Object errorMessage = "";
    public Object error = "";
    public Object data = "";

    /** Copies rtCode and rtMsg into the names the callers read. */
    public final ApiResult syncAliases() {
        code = rtCode;
        message = rtMsg;
        errorMessage = rtMsg;
        error = rtMsg;
        data = rtMsg;
        return this;
    }

    /** HTTP 200 with a parsed reply whose RtCode is 0. */
    public final boolean isSuccess() {
        return rawResultCode == 200 && rtCode == 0 && jsonObject != null;
    }

    public final JSONObject getJson() {
        return jsonObject;
    }

    public final JSONObject getData() {
        return jsonObject;
    }

    /** The tag the caller gave the request factory. */
    public final Object getTag() {
        return taskObject instanceof NetTask ? ((NetTask) taskObject).payload : null;
    }

    @Override
    public final String toString() {
        return "http " + rawResultCode + ", RtCode " + rtCode + ", RtMsg " + rtMsg
                + (jsonObject == null ? "" : ", " + jsonObject);
    }
}
