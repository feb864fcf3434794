/*
 * Sends one NetTask over HTTP with OkHttp and turns the reply into an ApiResult. performRequest
 * picks one of three branches from the task's kind and type checks. The first puts the params in
 * the query string and sends GET, DELETE or PUT. The second sends the params as a JSON body with
 * POST, DELETE or PUT. The third posts a multipart form that may carry a JPEG file. Every branch
 * copies the task's headers, builds a client with 10-second timeouts, logs a request and a
 * response summary through AppLog, and turns any exception into newEmptyResult. A task matching no
 * branch gets null.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.model.ApiResult;
import app.model.NetTask;

import org.json.JSONObject;

import app.common.AppLog;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClientHelper {

    /**
     * jsonMediaType labels JSON bodies, including the query-branch PUT. jpegMediaType labels the
     * optional file part of the multipart branch.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    public static final MediaType jpegMediaType = MediaType.get("image/jpeg");

    /**
     * The conditions are tested in order, so a task that meets the first test takes the
     * query-string branch even if it would also meet a later one. When enabled is set, every
     * branch AES-decrypts the reply, and the two body branches also encrypt the params.
     */
    public final ApiResult performRequest(NetTask request) {
        if ((request.kind == 0) || request.isTypeTwo() || request.isTypeFour()) {
            StringBuilder sbRequest = new StringBuilder();
            StringBuilder sbResponse = new StringBuilder();
            ApiResult apiResult;
            try {
                HttpUrl toHttpUrlOrNull;
                // A malformed URL makes HttpUrl.get throw and leaves the URL null. The newBuilder
                // call then throws, and the outer catch returns newEmptyResult.
                try {
                    toHttpUrlOrNull = HttpUrl.get(request.url);
                } catch (IllegalArgumentException unused) {
                    toHttpUrlOrNull = null;
                }
                HttpUrl.Builder newBuilder = toHttpUrlOrNull.newBuilder();
                Iterator<String> keys = request.params.keys();
                while (keys.hasNext()) {
                    final String next = keys.next();
                    newBuilder.addQueryParameter(next, request.params.optString(next));
                }
                final String urlString = newBuilder.build().toString();
                // Kind 0 sets no method, so Request.Builder keeps its default GET, which matches
                // the logged method.
                final Request.Builder builder3 = new Request.Builder();
                builder3.url(urlString);
                if (request.isTypeTwo()) {
                    // DELETE sends an empty body with no media type, while PUT sends the text "{}"
                    // as JSON.
                    builder3.method("DELETE", RequestBody.create(new byte[0], null));
                } else if (request.isTypeFour()) {
                    builder3.method("PUT", RequestBody.create(new JSONObject().toString(), jsonMediaType));
                }
                // A new OkHttpClient is built on each call, so no connection pool is shared
                // between calls. The read, connect and write timeouts are each 10000 ms.
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                clientBuilder.readTimeout(10000, unit);
                clientBuilder.connectTimeout(10000, unit);
                clientBuilder.writeTimeout(10000, unit);
                final OkHttpClient httpClient = clientBuilder.build();
                // header() replaces any earlier value with the same name. The JSONObject copy of
                // the headers only feeds the log line.
                final Enumeration<String> keys2 = request.headers.keys();
                final JSONObject jsonObject = new JSONObject();
                while (keys2.hasMoreElements()) {
                    final String nextElement = keys2.nextElement();
                    final String str3 = request.headers.get(nextElement);
                    builder3.header(nextElement, str3);
                    jsonObject.put(nextElement, str3);
                }
                // This string is used only for logging; the actual method was set above by the
                // same checks in the same order.
                final String method = request.isTypeTwo() ? "DELETE" : request.isTypeFour() ? "PUT" : "GET";
                sbRequest.append("Request Info\n");
                sbRequest.append("======================================\n");
                sbRequest.append("req method = ");
                sbRequest.append(method);
                sbRequest.append("\n");
                sbRequest.append("req url = ");
                sbRequest.append(urlString);
                sbRequest.append("\n");
                sbRequest.append("req cmd = ");
                sbRequest.append(request.title);
                sbRequest.append("\n");
                sbRequest.append("req header = ");
                sbRequest.append(jsonObject.toString());
                sbRequest.append("\n");
                sbRequest.append("====================================\n");
                AppLog.log(sbRequest.toString());
                final Request build = builder3.build();
                // execute blocks the calling thread until a response arrives or a timeout fires,
                // so performRequest must run off the Android main thread.
                final Response response = httpClient.newCall(build).execute();
                // string() reads the whole body into memory and closes it, so the response body
                // cannot be read again.
                String str = response.body().string();
                // With enabled set, the whole reply text is decrypted with AppLog's key and IV
                // before any JSON check.
                if (request.enabled) {
                    str = AesCrypto.decryptAes(AppLog.AES_KEY, AppLog.AES_IV, str);
                }
                sbResponse.append("Response Info\n");
                sbResponse.append("======================================\n");
                sbResponse.append("resp method = ");
                sbResponse.append(method);
                sbResponse.append("\n");
                sbResponse.append("resp url = ");
                sbResponse.append(urlString);
                sbResponse.append("\n");
                sbResponse.append("resp cmd = ");
                sbResponse.append(request.title);
                sbResponse.append("\n");
                sbResponse.append("resp http status code = ");
                sbResponse.append(response.code());
                sbResponse.append(",  status msg = ");
                sbResponse.append(response.message());
                sbResponse.append("\n");
                // Only text starting with '{' is parsed as JSON. An empty body, a JSON array or
                // plain text yields newResult with just the status code, e.g. a 204 with no body.
                // Text that starts with '{' but fails to parse throws JSONException, which ends in
                // the catch.
                if (TextUtils.isEmpty(str) || str.charAt(0) != '{') {
                    apiResult = request.newResult(response.code());
                } else {
                    apiResult = request.newResultFromJson(response.code(), new JSONObject(str));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                apiResult = request.newEmptyResult();
            }
            // The response is logged after the try/catch so that failed calls are logged too,
            // showing the empty result.
            AppLog.log(sbResponse.append("resp data = ").append(apiResult.toString()).append("\n").append("======================================").toString());
            return apiResult;
        } else if ((request.kind == 1) || request.isTypeThree() || request.isTypeFive()) {
            String str4 = "PUT";
            StringBuilder sbRequest = new StringBuilder();
            StringBuilder sbResponse = new StringBuilder();

            ApiResult apiResult;
            try {
                final Request.Builder builder6 = new Request.Builder();
                builder6.url(request.url);
                final Enumeration<String> keys = request.headers.keys();
                final JSONObject jsonObject2 = new JSONObject();
                while (keys.hasMoreElements()) {
                    final String nextElement2 = keys.nextElement();
                    final String str5 = request.headers.get(nextElement2);
                    builder6.header(nextElement2, str5);
                    jsonObject2.put(nextElement2, str5);
                }
                // The body is the params JSON text, encrypted when enabled. Both the plain and the
                // encoded forms are written to the request log below.
                final String str6 = request.enabled ? AesCrypto.encryptAes(AppLog.AES_KEY, AppLog.AES_IV, request.params.toString()) : request.params.toString();
                // str4 starts as "PUT", so only the DELETE and POST cases need to overwrite it for
                // the log.
                if (request.isTypeThree()) {
                    builder6.method("DELETE", RequestBody.create(str6, jsonMediaType));
                    str4 = "DELETE";
                } else if (request.isTypeFive()) {
                    builder6.method("PUT", RequestBody.create(str6, jsonMediaType));
                } else {
                    builder6.method("POST", RequestBody.create(str6, jsonMediaType));
                    str4 = "POST";
                }
                sbRequest.append("Request Info\n");
                sbRequest.append("======================================\n");
                sbRequest.append("req method = ");
                sbRequest.append(str4);
                sbRequest.append("\n");
                sbRequest.append("req url = ");
                sbRequest.append(request.url);
                sbRequest.append("\n");
                sbRequest.append("req cmd = ");
                sbRequest.append(request.title);
                sbRequest.append("\n");
                sbRequest.append("req header = ");
                sbRequest.append(jsonObject2.toString());
                sbRequest.append("\n");
                sbRequest.append("req body = ");
                sbRequest.append(request.params.toString());
                sbRequest.append("\n");
                sbRequest.append("req body encoded = ");
                sbRequest.append(str6);
                sbRequest.append("\n");
                sbRequest.append("====================================\n");
                AppLog.log(sbRequest.toString());
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                clientBuilder.readTimeout(10000, unit);
                clientBuilder.connectTimeout(10000, unit);
                clientBuilder.writeTimeout(10000, unit);
                final OkHttpClient val7 = clientBuilder.build();
                final Request build2 = builder6.build();
                final Response response3 = val7.newCall(build2).execute();
                String str2 = response3.body().string();
                if (request.enabled) {
                    str2 = AesCrypto.decryptAes(AppLog.AES_KEY, AppLog.AES_IV, str2);
                }
                sbResponse.append("Response Info\n");
                sbResponse.append("======================================\n");
                sbResponse.append("resp method = ");
                sbResponse.append(str4);
                sbResponse.append("\n");
                sbResponse.append("resp url = ");
                sbResponse.append(request.url);
                sbResponse.append("\n");
                sbResponse.append("resp cmd = ");
                sbResponse.append(request.title);
                sbResponse.append("\n");
                sbResponse.append("resp http status code = ");
                sbResponse.append(response3.code());
                sbResponse.append(",  status msg = ");
                sbResponse.append(response3.message());
                sbResponse.append("\n");
                if (TextUtils.isEmpty(str2) || str2.charAt(0) != '{') {
                    apiResult = request.newResult(response3.code());
                } else {
                    apiResult = request.newResultFromJson(response3.code(), new JSONObject(str2));
                }
            } catch (Exception exception2) {
                exception2.printStackTrace();
                apiResult = request.newEmptyResult();
            }
            AppLog.log(sbResponse.append("resp data = ").append(apiResult.toString()).append("\n").append("======================================").toString());
            return apiResult;
        } else if ((request.kind == 6)) {
            StringBuilder sbRequest = new StringBuilder();
            StringBuilder sbResponse = new StringBuilder();

            ApiResult apiResult;
            try {
                final Request.Builder builder11 = new Request.Builder();
                builder11.url(request.url);
                final Enumeration<String> keys2 = request.headers.keys();
                final JSONObject jsonObject3 = new JSONObject();
                while (keys2.hasMoreElements()) {
                    final String nextElement3 = keys2.nextElement();
                    final String str8 = request.headers.get(nextElement3);
                    builder11.header(nextElement3, str8);
                    jsonObject3.put(nextElement3, str8);
                }
                // A random UUID is used as the boundary for each request, so it will not collide
                // with part content.
                final String uuid = UUID.randomUUID().toString();
                final MultipartBody.Builder multipartBoundary = new MultipartBody.Builder(uuid);
                final MediaType type = MultipartBody.FORM;
                final ArrayList<MultipartBody.Part> arrayList = new ArrayList<>();
                final MediaType multipart = type;
                // MultipartBody.FORM has type "multipart", so this check passes; it applies the
                // same rule MultipartBody.Builder.setType enforces.
                if (!Objects.equals(multipart.type(), "multipart")) {
                    final String string = "multipart != " + multipart;
                    throw new IllegalArgumentException(string.toString());
                }
                final String str10 = (request.enabled) ? AesCrypto.encryptAes(AppLog.AES_KEY, AppLog.AES_IV, request.params.toString()) : request.params.toString();
                final MultipartBody.Part.Companion companion = MultipartBody.Part.Companion;
                // The first part is a form field named "Param" with no filename and no content
                // type. It carries the params text, encrypted when enabled.
                arrayList.add(companion.createFormData("Param", null, RequestBody.create(str10, null)));
                File file = null;
                // A file is attached only when payload is non-null and message is non-empty.
                // payload is cast to String and used as a file path, and message becomes the field
                // name. The part is labelled image/jpeg whatever the file holds. A non-String
                // payload throws ClassCastException and ends in newEmptyResult.
                if (request.payload != null && !TextUtils.isEmpty(request.message)) {
                    file = new File((String) request.payload);
                    final String message = request.message;
                    final String name = file.getName();
                    final RequestBody type2 = RequestBody.create(file, jpegMediaType);
                    arrayList.add(companion.createFormData(message, name, type2));
                }
                // The list always holds the Param part by this point, so this check never throws.
                if (arrayList.isEmpty()) {
                    throw new IllegalStateException("Multipart body must have at least one part.".toString());
                }
                // The type and the parts must be set on the builder before build() creates the
                // body.
                multipartBoundary.setType(multipart);
                for (MultipartBody.Part part : arrayList) multipartBoundary.addPart(part);
                final MultipartBody method = multipartBoundary.build();
                builder11.method("POST", method);
                sbRequest.append("Request Info\n");
                sbRequest.append("======================================\n");
                sbRequest.append("req method = POST FORM-DATA\n");
                sbRequest.append("req url = ");
                sbRequest.append(request.url);
                sbRequest.append("\n");
                sbRequest.append("req cmd = ");
                sbRequest.append(request.title);
                sbRequest.append("\n");
                sbRequest.append("req header = ");
                sbRequest.append(jsonObject3.toString());
                sbRequest.append("\n");
                sbRequest.append("req param = ");
                sbRequest.append(request.params.toString());
                sbRequest.append("\n");
                sbRequest.append("req param encoded = ");
                sbRequest.append(str10);
                sbRequest.append("\n");
                sbRequest.append("req file name = ");
                // The file name is logged as "" when no file part was added.
                sbRequest.append(file == null ? "" : file.getName());
                sbRequest.append("\n");
                sbRequest.append("====================================\n");
                AppLog.log(sbRequest.toString());
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                clientBuilder.readTimeout(10000, unit);
                clientBuilder.connectTimeout(10000, unit);
                clientBuilder.writeTimeout(10000, unit);
                final OkHttpClient httpClient3 = clientBuilder.build();
                final Request build3 = builder11.build();
                final Response response5 = httpClient3.newCall(build3).execute();
                String str12 = response5.body().string();
                if (request.enabled) {
                    str12 = AesCrypto.decryptAes(AppLog.AES_KEY, AppLog.AES_IV, str12);
                }
                sbResponse.append("Response Info\n");
                sbResponse.append("======================================\n");
                sbResponse.append("resp method = ");
                sbResponse.append("MULTI-PART-FORM-DATA");
                sbResponse.append("\n");
                sbResponse.append("resp url = ");
                sbResponse.append(request.url);
                sbResponse.append("\n");
                sbResponse.append("resp cmd = ");
                sbResponse.append(request.title);
                sbResponse.append("\n");
                sbResponse.append("resp http status code = ");
                sbResponse.append(response5.code());
                sbResponse.append(",  status msg = ");
                sbResponse.append(response5.message());
                sbResponse.append("\n");
                if (TextUtils.isEmpty(str12) || str12.charAt(0) != '{') {
                    apiResult = request.newResult(response5.code());
                } else {
                    apiResult = request.newResultFromJson(response5.code(), new JSONObject(str12));
                }
            } catch (Exception exception3) {
                exception3.printStackTrace();
                apiResult = request.newEmptyResult();
            }
            AppLog.log(sbResponse.append("resp data = ").append(apiResult.toString()).append("\n").append("======================================").toString());
            return apiResult;
        }
        // A kind that fits no branch gets null, so callers must handle a null result.
        return null;
    }
}
