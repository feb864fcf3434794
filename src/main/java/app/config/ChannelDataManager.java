/*
 * Keeps the channel guide loaded from the "System/channels" endpoint and refreshes it from a
 * background loop. ChannelUpdateThread checks every second and calls fetchChannels when no guide
 * is held or the last successful load is older than four hours. A failed fetch must wait 10
 * seconds, and fetching stops after 3 failures in a row. A successful fetch stores the guide under
 * the manager's lock, saves its text form in PreferenceCache and posts a ManagerTask to the UI
 * thread.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.ChannelGuide;
import app.model.NetTask;
import app.util.HttpClientHelper;

import org.json.JSONObject;

/**
 * 這個 ChannelDataManager 類別負責管理應用程式中的頻道資料。
 * 它使用背景執行緒定期從伺服器取得頻道資料，並提供查詢是否已有頻道資料的方法。
 */
public final class ChannelDataManager {

    public static ChannelDataManager instance;
    public Context context = null;
    public ChannelListener listener = null;
    public ChannelUpdateThread updateThread = null;
    public ChannelGuide channelData = null;

    public boolean loading = false;
    /**
     * Time of the last successful load; the loop compares it with the four-hour refresh age.
     */
    public long lastUpdateTime = 0;
    /**
     * Set on failure and cleared to 0 on success, so only failed attempts delay the next fetch.
     */
    public long lastAttemptTime = 0;
    /**
     * Consecutive failures; at 3 the loop no longer fetches, and a successful load resets it to 0.
     */
    public int failureCount = 0;

    public final boolean hasChannelData() {
        return channelData != null;
    }

    // Singleton instance ---------------------------------------------------------------------------------------------------

    public static ChannelDataManager getInstance() {
        if (instance == null) {
            instance = new ChannelDataManager();
        }
        return instance;
    }

    public static void fetchChannels(ChannelDataManager manager) {
        HttpClientHelper httpClient = new HttpClientHelper();
        Context context = manager.context;

        // 建立 NetTask
        JSONObject params = new JSONObject();
        NetTask netTask = AppLog.createNetTask(context, "System/channels", params, false, null);

        // 執行查詢
        ApiResult apiResult = httpClient.performRequest(netTask);
        // Any successful response saves and posts the callback, even when it has no JSON; the
        // stored guide then stays as it was.
        if (apiResult.isSuccess()) {
            synchronized (manager) {
                JSONObject json = apiResult.getJson();
                if (json != null) {
                    // The new guide replaces the old one, and lastUpdateTime starts the four-hour
                    // refresh age again.
                    manager.channelData = new ChannelGuide(json);
                    manager.lastUpdateTime = System.currentTimeMillis();
                    manager.lastAttemptTime = 0;
                    manager.failureCount = 0;
                }
            }

            // 在本機留存一份
            if (PreferenceCache.hasInstance()) {
                // The cache is written only if a PreferenceCache already exists; a null guide is
                // saved as an empty string.
                PreferenceCache cache = PreferenceCache.getInstance();
                ChannelGuide channelData = manager.channelData;
                cache.putString("SP_KEY_CHANNEL_DATA", channelData == null ? "" : channelData.toString());
            }
            // 在 UI 執行緒中執行 Callback
            ((Activity) manager.context).runOnUiThread(new ManagerTask(manager, 8));
        } else {
            // A failed request leaves any previous guide in place and only updates the retry
            // state.
            manager.lastAttemptTime = System.currentTimeMillis();
            manager.failureCount++;
        }
    }

    // Internal listeners ---------------------------------------------------------------------------------------------------

    public interface ChannelListener {
    }

    public final class ChannelUpdateThread implements Runnable {

        public boolean running = false;

        @Override
        public final void run() {
            AppLog.logDebug("ChannelDataManager thread started");

            long curTime;
            running = true;
            while (running) {
                try {
                    curTime = System.currentTimeMillis();
                    // Example: a guide loaded 14,400,001 ms (just over four hours) ago is
                    // refetched once 10 seconds have passed since any failure and fewer than 3
                    // failures have happened.
                    if ((channelData == null || (curTime - lastUpdateTime > 14400000L)) &&
                            (curTime - lastAttemptTime > 10000L) && failureCount < 3) {
                        fetchChannels(ChannelDataManager.this);
                    }
                    // The loop checks once per second; exceptions are printed and do not end it.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.logDebug("ChannelDataManager thread stopped");
        }
    }
}
