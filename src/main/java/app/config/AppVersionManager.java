/*
 * Keeps the app's version record, fetched from the "System/appVersion" endpoint by a polling
 * background loop. AppVersionUpdateThread checks shared fields every 3 seconds and calls
 * fetchVersion when no version is held or needsUpdate is set. Retries are limited by
 * lastAttemptTime and failureCount. A successful fetch stores a MediaItem, resets the retry state
 * and posts a ManagerTask to the UI thread. getDownloadUrl reads the stored record's JSON.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.MediaItem;
import app.model.NetTask;
import app.util.HttpClientHelper;

import org.json.JSONObject;

/**
 * 這個 AppVersionManager 類別負責從伺服器取得 app 的版本資訊，並提供下載 URL。
 * 它使用背景執行緒，在尚未取得資料或需要更新時定期重新查詢。
 */
public final class AppVersionManager {

    public static AppVersionManager instance;
    public Context context = null;
    public VersionListener listener = null;
    public AppVersionUpdateThread updateThread = null;
    public MediaItem appVersion = null;

    public boolean checking = false;
    public boolean needsUpdate = false; // 是否需要進行資料更新
    /**
     * Time of the last failed fetch. A successful fetch sets it to 0, so the 10-second wait in the
     * loop no longer holds back a later fetch.
     */
    public long lastAttemptTime = 0;
    /**
     * Counts failed fetches since the last success; once it reaches 3 the loop stops fetching, and
     * a successful fetch resets it to 0.
     */
    public int failureCount = 0;

    public final String getDownloadUrl() {
        // Returns null when no version is held, when the record has no JSON, or when "downloadUrl"
        // is missing or JSON null.
        return appVersion == null ? null : (appVersion.json != null && !appVersion.json
                .isNull("downloadUrl") ? appVersion.json.optString("downloadUrl") : null);
    }

    // Singleton instance ---------------------------------------------------------------------------------------------------

    public static AppVersionManager getInstance() {
        // Lazy singleton: the first call creates the instance and later calls return the same
        // object.
        if (instance == null) {
            instance = new AppVersionManager();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return (instance != null);
    }

    public static void fetchVersion(AppVersionManager manager) {
        HttpClientHelper httpClient = new HttpClientHelper();
        Context context = manager.context;

        // 設定參數
        JSONObject params = new JSONObject();
        try {
            params.put("AppType", 2);

            // 作業系統類型
            params.put("OSType", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 建立 NetTask
        NetTask netTask = AppLog.createNetTask(context, "System/appVersion", params, false, null);

        // 執行查詢
        ApiResult apiResult = httpClient.performRequest(netTask);
        // Counters and needsUpdate are reset only when the response carries JSON, but the
        // UI-thread ManagerTask is posted after any success. This requires context to be an
        // Activity, or the cast throws.
        if (apiResult.isSuccess()) {
            // The record and counters are replaced under the manager's lock, so code that
            // synchronizes on the manager never sees a half-updated state.
            synchronized (manager) {
                JSONObject json = apiResult.getJson();
                if (json != null) {
                    manager.appVersion = new MediaItem(json, 0);
                    manager.lastAttemptTime = 0;
                    manager.failureCount = 0;
                    manager.needsUpdate = false;
                }
            }
            // 在 UI 執行緒中執行 Callback
            ((Activity) manager.context).runOnUiThread(new ManagerTask(manager, 7));
        } else {
            // A failure records when it happened, so the next attempt waits at least 10 seconds;
            // each failure also brings the 3-failure limit closer.
            manager.lastAttemptTime = System.currentTimeMillis();
            manager.failureCount++;
        }
    }

    // Internal listeners ---------------------------------------------------------------------------------------------------

    public interface VersionListener {
    }

    public final class AppVersionUpdateThread implements Runnable {

        public boolean running = false;

        @Override
        public final void run() {
            AppLog.logDebug("AppVersionManager thread started");

            long curTime;
            // run sets running to true itself, so setting it to false only stops the loop after
            // run has started; the check happens once per pass.
            running = true;
            while (running) {
                try {
                    curTime = System.currentTimeMillis();
                    // Example: 12 seconds after a failure with failureCount 1, curTime -
                    // lastAttemptTime is 12000 > 10000, so a fetch runs; with failureCount 3
                    // nothing is fetched.
                    if ((appVersion == null || needsUpdate) && (curTime - lastAttemptTime > 10000L) &&
                            failureCount < 3) {
                        fetchVersion(AppVersionManager.this);
                    }
                    // Exceptions from a fetch or the sleep are printed and the loop keeps going.
                    Thread.sleep(3000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.logDebug("AppVersionManager thread stopped");
        }
    }
}
