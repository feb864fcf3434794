/*
 * Describes one HTTP request: url, title, kind, headers and JSON params, plus flags and a payload
 * of any type. execute hands the task to HttpClientHelper, and the newResult methods build
 * ApiResult objects that point back to the task. Two tasks are equal when their url, title, kind
 * and params format to the same text, so headers, flags and payload play no part in equality or
 * hashing.
 */
package app.model;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public final class NetTask {
    public String title = "";
    public String url = "";
    public int kind = 0;
    public Hashtable<String, String> headers = null;
    public JSONObject params = null;
    public boolean enabled = true;
    public boolean cached = true;
    public String message = null;
    public Object payload = null;

    /**
     * Records the raw response code and sets rtCode to the fixed value 8998, with no message or
     * JSON body.
     */
    public final ApiResult newResult(int code) {
        ApiResult result = new ApiResult();
        result.rawResultCode = code;
        result.rtCode = 8998;
        result.taskObject = this;
        result.syncAliases();
        return result;
    }
    
    /**
     * Sets no raw code, only rtCode 8999 and the back-reference to this task.
     */
    public final ApiResult newEmptyResult() {
        ApiResult result = new ApiResult();
        result.rtCode = 8999;
        result.taskObject = this;
        result.syncAliases();
        return result;
    }
    
    /**
     * Copies RtCode and RtMsg from the reply; a missing RtCode reads as 0 and a missing RtMsg as
     * an empty string, and apiRtn must be non-null.
     */
    public final ApiResult newResultFromJson(int code, JSONObject apiRtn) {
        ApiResult result = new ApiResult();
        result.rawResultCode = code;
        result.rtCode = apiRtn.optInt("RtCode");
        result.rtMsg = apiRtn.optString("RtMsg");
        result.jsonObject = apiRtn;
        result.taskObject = this;
        result.syncAliases();
        return result;
    }
    
    public NetTask(String title, String url, int kind, Hashtable headers, JSONObject params, boolean enabled, Object payload) {
        this.title = title;
        this.url = url;
        this.kind = kind;
        this.headers = headers;
        this.params = params;
        this.enabled = true;
        this.cached = enabled;
        this.payload = payload;
        this.message = null;
    }
    
    public final boolean isTypeTwo() {
        if (kind == 2) return true;
        return false;
    }

    public final boolean isTypeThree() {
        if (kind == 3) return true;
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof NetTask)) return false;
        NetTask task2 = (NetTask)obj;
        String thisStr = this.toString();
        String task2Str = task2.toString();
        if (thisStr.equals(task2Str)) {
            return true;
        }
        return false;
    }

    public final boolean isTypeFour() {
        if (kind == 4) return true;
        return false;
    }

    public final boolean isTypeFive() {
        if (kind == 5)
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.toString()});
    }

    /**
     * Formats url, title, kind and params using the default locale; params is dereferenced, so
     * toString, equals and hashCode need it to be non-null.
     */
    @Override
    public final String toString() {
        return String.format(Locale.getDefault(), "%s, %s, %d, %s", url, title, kind, params.toString());
    }

    /** Sends the request on the calling thread (blocking) and returns the reply. */
    public final ApiResult execute() {
        return new app.util.HttpClientHelper().performRequest(this);
    }

    public final ApiResult executeAlt() {
        return execute();
    }
}
