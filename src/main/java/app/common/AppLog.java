package app.common;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one static helper class: logging, the server settings read at start, and the helpers
 * that the tree calls through AppLog (request factories, URL, date and text helpers).
 */
public final class AppLog {

    public static boolean loggingEnabled = true;
    public static String logTag = "TvApp";

    /** Server settings, filled from R.string at start (BaseActivity). */
    public static String apiServerUrl = "";
    public static String resourceServerUrl = "";
    public static String urlScheme = "";
    public static String AES_KEY = "";
    public static String AES_IV = "";

    /** Host of the https deep links written into the TV home-screen programs. */
    public static final String HOST = "localhost";

    private AppLog() {
    }

    public static void log(String message) {
        if (loggingEnabled) {
            Log.d(logTag, String.valueOf(message));
        }
    }

    public static void log(StringBuilder message, int value) {
        log(message.append(value).toString());
    }

    public static void logDebug(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void logClick(String message) {
        log(message);
    }

    public static void logValue(StringBuilder message, int value) {
        log(message, value);
    }

    public static void appendAndLog(StringBuilder message, int value) {
        log(message, value);
    }

    public static String concat(String text, int value) {
        return text + value;
    }

    // ---- dates: every date text the app reads or writes uses one of these numbered formats ----

    private static String datePattern(int format) {
        switch (format) {
            case 5: return "HH:mm";                 // schedule start, chat time
            case 6: return "HH00";                  // start of the hour (replay file), format only
            case 7: return "yyyy/MM/dd";            // schedule day, display date
            case 8: return "yyyy-MM-dd";            // dates sent to Channel/tvProgramSchedule
            case 9: return "yyyy/MM/dd HH:mm";      // display date and time
            case 11: return "yyyy/MM/dd HH:mm:ss";  // schedule fullStart / end
            case 13: return "yyyy-MM-dd'T'HH:mm:ss"; // program fromDate
            case 14: return "yyyyMMdd";             // day key
            case 16: return "HHmm";
            case 17: return "yyyyMMddHHmm";         // day key + replay hour
            default: return null;
        }
    }

    /** Parses text in the given format; text that does not parse gives a calendar at time 0. */
    public static Calendar parseCalendar(String text, int format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0L);
        try {
            calendar.setTime(new SimpleDateFormat(datePattern(format), Locale.US).parse(text));
        } catch (Exception e) {
            // not a date in this format: keep time 0
        }
        return calendar;
    }

    public static Calendar toCalendar(String text, int format) {
        return parseCalendar(text, format);
    }

    public static Date parseDate(String text, int format) {
        return parseCalendar(text, format).getTime();
    }

    public static String formatCalendar(Calendar calendar, int format) {
        try {
            return new SimpleDateFormat(datePattern(format), Locale.US).format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDate(Calendar calendar, int format) {
        return formatCalendar(calendar, format);
    }

    /** Rewrites a date text from one format to another; "" when it does not parse. */
    public static String formatDate(String text, int fromFormat, int toFormat) {
        try {
            Date date = new SimpleDateFormat(datePattern(fromFormat), Locale.US).parse(text);
            return new SimpleDateFormat(datePattern(toFormat), Locale.US).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String reformatDate(String text, int fromFormat, int toFormat) {
        return formatDate(text, fromFormat, toFormat);
    }

    public static String formatTime(String text, int fromFormat, int toFormat) {
        return formatDate(text, fromFormat, toFormat);
    }

    public static String substringOf(String text, int fromFormat, int toFormat) {
        return formatDate(text, fromFormat, toFormat);
    }

    public static String substring(String text, int fromFormat, int toFormat) {
        return formatDate(text, fromFormat, toFormat);
    }

    // ---- urls ----

    /** A server path relative to the resource server becomes a full URL; empty and absolute URLs pass. */
    public static String toImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url == null ? "" : url;
        }
        String base = resourceServerUrl == null ? "" : resourceServerUrl;
        if (base.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        }
        return base + url;
    }

    public static String resolveUrl(String url) {
        return toImageUrl(url);
    }

    public static String convertImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String buildImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String getImageUrl(String url) {
        return toImageUrl(url);
    }

    // ---- request factories (core): one NetTask builder under the names the callers use ----
    // Each takes (context, path, params, showLoading, tag): the URL is apiServerUrl + path, the
    // params go as the AES-encrypted JSON body of a POST (createGetRequest: GET query), showLoading
    // raises the screen's loading count, and tag comes back from ApiResult.getTag().

    public static app.model.NetTask buildRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask createGetRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(0, path, params, showLoading, tag);
    }

    public static app.model.NetTask createPostRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask createRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask createNetTask(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask requestData(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask requestWithToken(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask createApiRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildSearchRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildHomeRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildRecordRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildScheduleRequest(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildUrl(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    public static app.model.NetTask buildRequestUrl(android.content.Context context, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        return newRequest(1, path, params, showLoading, tag);
    }

    /** kind is NetTask's method code (0 GET, 1 POST); the headers carry "authorization" when logged in. */
    private static app.model.NetTask newRequest(int kind, String path, org.json.JSONObject params, boolean showLoading, Object tag) {
        java.util.Hashtable<String, String> headers = new java.util.Hashtable<>();
        String token = getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("authorization", token);
        }
        return new app.model.NetTask(path, apiServerUrl + path, kind, headers,
                params == null ? new org.json.JSONObject() : params, showLoading, tag);
    }

    /** The member's token from the stored login info ("token"), "" when logged out. */
    public static String getToken() {
        app.config.LoginManager manager = app.config.LoginManager.instance;
        if (manager == null || manager.loginInfo == null || manager.loginInfo.json == null) {
            return "";
        }
        return manager.loginInfo.json.optString("token", "");
    }

    public static String getAuthToken() {
        return getToken();
    }

    // ---- home area: request bodies and stream URLs ----

    public static org.json.JSONObject uuidParams(String uuid) {
        return buildParams(uuid);
    }

    /** Body of Home/recommendChannels: the device uuid, "" when there is none. */
    public static org.json.JSONObject recommendChannelsParams(String uuid) {
        return buildParams(uuid);
    }

    /** Body of Home/recommendMoreEpisodes: the device uuid, "" when there is none. */
    public static org.json.JSONObject recommendMoreEpisodesParams(String uuid) {
        return buildParams(uuid);
    }

    /** Body of Channel/tvProgramSchedule: the TV channel and the days (format 8) to fetch. */
    public static org.json.JSONObject buildQuery(int channelId, java.util.ArrayList<String> dates) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("channelId", channelId);
            json.put("dates", new org.json.JSONArray(dates));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static org.json.JSONObject buildScheduleParams(int channelId, java.util.ArrayList<String> dates) {
        return buildQuery(channelId, dates);
    }

    /** Live stream of a TV channel: the signal source of that channel, field chosen by quality. */
    public static String buildStreamUrl(int quality, int channelId) {
        return app.config.RefDataManager.getInstance().getSignalSourceUrl(channelId, quality);
    }

    public static String getLiveUrl(int quality, int channelId) {
        return buildStreamUrl(quality, channelId);
    }

    /** Look-back stream: the hour file (hhmm, format 6) of a day (format 14) of a channel key. */
    public static String buildLookbackUrl(int quality, String channelKey, String date, String hhmm) {
        return resourceServerUrl + "replay/" + channelKey + "/" + date + "/" + hhmm + ".m3u8";
    }

    public static String getReplayUrl(int quality, String channelKey, String date, String hhmm) {
        return buildLookbackUrl(quality, channelKey, date, hhmm);
    }

    /** The body {"uuid": uuid} of the uuid-keyed requests (Home/banners for the TV channel). */
    public static org.json.JSONObject buildParams(String uuid) {
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            params.put("uuid", uuid == null ? "" : uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // ---- program area: request bodies (Member/customPlaylist(s), PlayEpisode/*, Record/favorite, Search/*) ----

    /** Body of Member/customPlaylists: the page to read (1 = first). */
    public static org.json.JSONObject buildPageParams(int page) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static org.json.JSONObject customPlaylistParams(int page) {
        return buildPageParams(page);
    }

    /** Body of the PlayEpisode requests: {"uuid", "episodeId"}. */
    public static org.json.JSONObject episodeDetailParams(int episodeId, String uuid) {
        org.json.JSONObject json = buildParams(uuid);
        try {
            json.put("episodeId", episodeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static org.json.JSONObject episodePlaylistParams(int episodeId, String uuid) {
        return episodeDetailParams(episodeId, uuid);
    }

    public static org.json.JSONObject relatedListParams(int episodeId, String uuid) {
        return episodeDetailParams(episodeId, uuid);
    }

    /** Body of Record/favorite: the episode and its new like state. */
    public static org.json.JSONObject favoriteParams(int episodeId, boolean liked) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("episodeId", episodeId);
            json.put("favorite", liked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Body of Member/customPlaylist (add): the playlists to add to and the episodes to add. */
    public static org.json.JSONObject buildPlaylistBody(org.json.JSONArray customPlaylistIds, org.json.JSONArray episodeIds) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("customPlaylistIds", customPlaylistIds);
            json.put("episodeIds", episodeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Body of Search/episode by topic (tag): {"uuid", "tagIds": [ids]}. */
    public static org.json.JSONObject buildTopicEpisodeQuery(String uuid, org.json.JSONArray tagIds) {
        org.json.JSONObject json = buildParams(uuid);
        try {
            json.put("tagIds", tagIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Body of Search/playlist by topic (tag): {"tagId"}. */
    public static org.json.JSONObject buildTopicPlaylistQuery(int tagId) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("tagId", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // ---- member area: request bodies (Search/episode by keyword and by the advanced filter) ----

    /**
     * Body of Search/episode by keyword and filters: {"uuid", "condition": 1, "keyword", "sort"
     * (1 popular, 2 newest), "programName" (null = any), "attributeId", "year", "language"
     * (-1 = any)}.
     */
    public static org.json.JSONObject searchEpisodeParams(String uuid, String keyword, int sort, String programName, int attributeId, int year, int language) {
        org.json.JSONObject json = buildParams(uuid);
        try {
            json.put("condition", 1);
            json.put("keyword", keyword == null ? "" : keyword);
            json.put("sort", sort);
            json.put("programName", programName == null ? org.json.JSONObject.NULL : programName);
            json.put("attributeId", attributeId);
            json.put("year", year);
            json.put("language", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // ---- play area: stream URLs ----

    /** VOD stream of an episode (its video id, episodeIdPms): the HLS playlist on the resource server. */
    public static String getVodUrl(int quality, String videoId) {
        return resourceServerUrl + "vod/" + videoId + ".m3u8";
    }

    // ---- lib area: the Rainbow keys' array comparisons (BouncyCastle's RainbowUtil.equals, merged here) ----

    /** True if both matrices have the same rows. */
    public static boolean equalsMatrix(short[][] left, short[][] right) {
        return java.util.Arrays.deepEquals(left, right);
    }

    /** True if both vectors hold the same elements. */
    public static boolean equalsVector(short[] left, short[] right) {
        return java.util.Arrays.equals(left, right);
    }

    // ---- lib area: Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics, merged here) ----

    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
