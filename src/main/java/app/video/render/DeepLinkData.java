package app.video.render;

import android.net.Uri;
import android.text.TextUtils;

import app.common.AppLog;
import app.util.NumberUtils;

/**
 * A deep link (url_scheme://... or https://HOST/...) read by its query: type 1 an episode
 * ("episode", with "type" and "series" for a playlist), 2 a live channel ("ch"), 3 a channel
 * ("channel"), 4 a program node ("nodeId"); 0 when none of them is there.
 */
public final class DeepLinkData {
    public int type = 0;
    public Object uri = null;
    public int nodeId = 0;

    public DeepLinkData(Uri uri) {
        this.uri = uri;
        if (uri == null || uri.isOpaque()) {
            return;
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("episode")) || !TextUtils.isEmpty(uri.getQueryParameter("series"))) {
            type = 1;
        } else if (!TextUtils.isEmpty(uri.getQueryParameter("ch"))) {
            type = 2;
        } else if (!TextUtils.isEmpty(uri.getQueryParameter("channel"))) {
            type = 3;
        } else if (!TextUtils.isEmpty(uri.getQueryParameter("nodeId"))) {
            type = 4;
            nodeId = NumberUtils.parseIntSafe(uri.getQueryParameter("nodeId"));
        }
    }

    public final int getEpisodeId() {
        Uri link = (Uri) uri;
        return link == null || link.isOpaque() ? 0 : NumberUtils.parseIntSafe(link.getQueryParameter("episode"));
    }

    /** The link that opens a channel (type 3). */
    public static String buildUri(int channelId) {
        return AppLog.urlScheme + "://play?channel=" + channelId;
    }

    /** The link that opens a program node (type 4). */
    public static String buildProgramUri(int nodeId) {
        return AppLog.urlScheme + "://program?nodeId=" + nodeId;
    }

    @Override
    public final String toString() {
        return "type " + type + ", nodeId " + nodeId + ", uri " + uri;
    }
}
