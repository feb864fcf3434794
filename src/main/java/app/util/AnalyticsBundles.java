/*
 * Builds the string-only Bundles of analytics parameters for videos, episodes, lists, topics,
 * related videos, searches and channels. Each builder fills a new Bundle under fixed keys. Most
 * builders turn empty or null text into "" through TextUtils.isEmpty. Every builder ends with the
 * member ID from getMemberId, which reads the login info held by LoginManager. Some builders also
 * add one combined key whose underscore-separated parts name the semicolon-joined fields of its
 * value, in the same order.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;

import app.config.LoginManager;
import app.model.Action;

public final class AnalyticsBundles {
    /**
     * Example: channelName "News", channelId 5, videoName "Ep1", videoId "v9", duration 120 and
     * watchRatio "0.5" give the combined value "5;120;0.5;v9;News;Ep1". The separate channel ID
     * entry becomes "" when channelId is 0 or negative, but the combined value still holds that
     * number. Null text appears as "null" in the combined value through string concatenation.
     */
    public static Bundle buildVideoBundle(String channelName, int channelId, String videoName, String videoId, long duration, String watchRatio) {
        Bundle bundle = new Bundle();
        bundle.putString("頻道ID_播放時長_觀看比例_影片ID_頻道名_影片名", "" + channelId + ";" + duration + ";" + watchRatio + ";" + videoId + ";" + channelName + ";" + videoName);
        bundle.putString("頻道", channelName);
        bundle.putString("影片", videoName);
        bundle.putString("頻道ID", channelId > 0 ? "" + channelId : "");
        bundle.putString("影片ID", videoId);
        bundle.putString("播放時長", duration + "");
        bundle.putString("會員ID", getMemberId());
        bundle.putString("觀看比例", watchRatio);
        return bundle;
    }

    public static Bundle buildEpisodeBundle(String videoName, String videoId, String episodeName, long duration, String watchRatio) {
        Bundle bundle = new Bundle();
        // videoId must be non-null because the StringBuilder constructor throws on null. The value
        // order is videoId;duration;watchRatio;videoName, e.g. "v9;120;0.5;Ep1".
        bundle.putString("影片ID_播放時長_觀看比例_影片名", new StringBuilder(videoId).append(";").append("" + duration).append(";").append(watchRatio).append(";").append(videoName).toString());
        bundle.putString("影片", videoName);
        // Only the episode name gets the empty fallback here; the other string fields are stored
        // as given, null included.
        bundle.putString("節目", TextUtils.isEmpty(episodeName) ? "" : episodeName);
        bundle.putString("影片ID", videoId);
        bundle.putString("播放時長", duration + "");
        bundle.putString("會員ID", getMemberId());
        bundle.putString("觀看比例", watchRatio);
        return bundle;
    }

    public static Bundle buildListBundle(String pageTitle, String listName, String listType) {
        Bundle bundle = new Bundle();
        bundle.putString("清單", TextUtils.isEmpty(listName) ? "" : listName);
        bundle.putString("清單種類", TextUtils.isEmpty(listType) ? "" : listType);
        bundle.putString("頁面", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        bundle.putString("會員ID", getMemberId());
        return bundle;
    }

    public static Bundle buildTopicBundle(String pageTitle, String topicName, String topicBlock, boolean topicHot) {
        Bundle bundle = new Bundle();
        bundle.putString("主題", TextUtils.isEmpty(topicName) ? "" : topicName);
        bundle.putString("首頁區塊", TextUtils.isEmpty(topicBlock) ? "" : topicBlock);
        bundle.putString("主題分類", TextUtils.isEmpty("") ? "" : "");
        // Boolean flags are stored as the text "是" for true and "否" for false, the same pair used
        // in buildRelatedVideoBundle.
        bundle.putString("是否為熱門主題", topicHot ? "是" : "否");
        bundle.putString("頁面", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        bundle.putString("會員ID", getMemberId());
        return bundle;
    }

    public static Bundle buildRelatedVideoBundle(String pageTitle, String videoName, String videoId, boolean isRelatedVideo, String episodeName, String topicBlock) {
        Bundle bundle = new Bundle();
        // The combined value is videoId;topicBlock;flag;pageTitle;videoName, e.g. "v9;;是;Home;Ep1"
        // when topicBlock is empty. Here videoId must be non-null, while the separate video ID
        // entry below tolerates null and turns it into "".
        bundle.putString("影片ID_首頁區塊_是否為相關影片_頁面_影片名", new StringBuilder(videoId).append(";").append(TextUtils.isEmpty(topicBlock) ? "" : topicBlock).append(";").append(isRelatedVideo ? "是" : "否").append(";").append(pageTitle).append(";").append(videoName).toString());
        bundle.putString("影片", TextUtils.isEmpty(videoName) ? "" : videoName);
        bundle.putString("是否為相關影片", !isRelatedVideo ? "否" : "是");
        bundle.putString("影片ID", TextUtils.isEmpty(videoId) ? "" : videoId);
        bundle.putString("節目", TextUtils.isEmpty(episodeName) ? "" : episodeName);
        bundle.putString("首頁區塊", TextUtils.isEmpty(topicBlock) ? "" : topicBlock);
        bundle.putString("頁面", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        bundle.putString("會員ID", getMemberId());
        return bundle;
    }

    public static Bundle buildSearchBundle(String query, String programs, String videoType, String publishYear, String language) {
        Bundle bundle = new Bundle();
        bundle.putString("節目", TextUtils.isEmpty(programs) ? "" : programs);
        bundle.putString("節目子分類", TextUtils.isEmpty("全部") ? "" : "全部");
        bundle.putString("屬性", TextUtils.isEmpty(videoType) ? "" : videoType);
        bundle.putString("首播日年份", TextUtils.isEmpty(publishYear) ? "" : publishYear);
        bundle.putString("語言", TextUtils.isEmpty(language) ? "" : language);
        bundle.putString("關鍵字", TextUtils.isEmpty(query) ? "" : query);
        // These two entries hold fixed text whatever the arguments are.
        bundle.putString("只搜標題", "不只搜標題");
        bundle.putString("字幕", "不含字幕");
        bundle.putString("會員ID", getMemberId());
        return bundle;
    }

    public static Bundle buildChannelBundle(String pageTitle, String channelName, int channelId, String topicBlock) {
        Bundle bundle = new Bundle();
        bundle.putString("頻道", channelName);
        // Unlike buildVideoBundle, the ID is written as-is, so 0 becomes "0" and -5 becomes "-5".
        bundle.putString("頻道ID", channelId + "");
        bundle.putString("首頁區塊", TextUtils.isEmpty(topicBlock) ? "" : topicBlock);
        bundle.putString("頁面", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        bundle.putString("會員ID", getMemberId());
        return bundle;
    }

    public static void trackScreen(String screenName, Class<?> screenClass) {
    }

    public static void logEvent(String eventName, Bundle bundle) {
    }

    /**
     * Returns "未登入" when there is no login info. It returns "-1" when the login JSON is missing or
     * memberId is absent or JSON null. Otherwise it returns the optInt value as decimal text;
     * optInt yields 0 for a value it cannot convert.
     */
    public static String getMemberId() {
        Action loginInfo = LoginManager.getInstance().loginInfo;
        return loginInfo == null ? "未登入" : "" + (loginInfo.json != null && !loginInfo.json.isNull("memberId") ? loginInfo.json.optInt("memberId") : -1);
    }
}
