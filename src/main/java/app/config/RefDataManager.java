/*
 * Keeps reference data from the server cached, refreshed and persisted, and answers signal-source
 * URL lookups against it. RefDataRefreshThread checks each second and calls fetchRefData when
 * refData is missing or over four hours old, held back for ten seconds after a failure and stopped
 * once three failures build up. fetchRefData swaps in the new MediaItem and resets the counters
 * under the manager's monitor, saves it under SP_KEY_REF_DATA when PreferenceCache exists and
 * posts ManagerTask with code 13 on the UI thread. getSignalSourceUrl reads whatever refData holds
 * at call time, so it returns an empty string until a load succeeds.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.MediaItem;
import app.model.TypedArray2;
import app.util.HttpClientHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RefDataManager
{
    public static RefDataManager instance = null;

    // 取得 RefDataManager 單例物件，不存在時會自動 new 一個物件
    public  static RefDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new RefDataManager();
        }
        return instance;
    }

    // 檢查 RefDataManager 單例物件是否存在
    public static boolean hasInstance()
    {
        return instance != null;
    }

    public Context context = null;
    public RefDataListener listener = null;
    public RefDataRefreshThread refreshThread = null;

    public MediaItem refData = null;
    public boolean loading = false;
    public long lastUpdateTime = 0;
    public long lastFailureTime = 0;
    public int failureCount = 0;

    /**
     * Returns "" when there is no data, no signalSources array or no entry of the given type; for
     * a matching entry, arrIndex 0 to 3 picks the Audio, Audio2, Signal1 or Signal2 key, and any
     * other index returns "".
     */
    public final String getSignalSourceUrl(int signalType, int arrIndex)
    {
        String url = "";

        if (refData == null) return url;

        TypedArray2 signalSources = null;
        JSONArray sourceArray;
        // isNull is true for a missing key as well as a JSON null, so either case leaves
        // signalSources null and the method returns "".
        if (refData.json != null && !refData.json.isNull("signalSources")
            && (sourceArray = refData.json.optJSONArray("signalSources")) != null)
        {
            signalSources = new TypedArray2(sourceArray, 5);
        }

        if (signalSources == null) return url;

        MediaItem signalSource = null;
        // Takes the first entry whose type equals signalType; signalSource is reset to null at the
        // end of each pass that does not match, so after the loop it is non-null only on a match.
        for (int i = 0; i < signalSources.size(); ++i)
        {
            JSONObject item;
            if (i >= 0 && i < signalSources.size() && (item = signalSources.items.optJSONObject(i)) != null)
            {
                signalSource = new MediaItem(item, 8);
            }
            else
            {
                signalSource = null;
            }
            // An entry with no type or a null type counts as type 0, so a signalType of 0 also
            // matches untyped entries.
            int oneType = 0;
            if (signalSource.json != null && !signalSource.json.isNull("type"))
            {
                oneType = signalSource.json.optInt("type");
            }
            if (signalType == oneType) break;
            signalSource = null;
        }

        if (signalSource == null) return url;

        // 索引 0 到 3 找不到對應欄位時回傳 null
        if (arrIndex >= 0 && arrIndex <= 3)
        {
            url = null;
        }

        Locale localCn = Locale.CHINA;
        Locale localDefault = Locale.getDefault();

        // The cn keys are read only when the default locale's country and language both equal
        // those of Locale.CHINA, CN and zh, ignoring case; zh-TW, en-US or any other locale reads
        // the tw keys. Example: in zh-CN with arrIndex 2 the result is the entry's cnSignal1
        // value, or null when that key is absent.
        if (localDefault.getCountry().compareToIgnoreCase(localCn.getCountry()) == 0 &&
            localDefault.getLanguage().compareToIgnoreCase(localCn.getLanguage()) == 0)
        {
            if (arrIndex == 0)
            {
                if (signalSource.json != null && !signalSource.json.isNull("cnAudio"))
                {
                    url = signalSource.json.optString("cnAudio");
                }
            }
            else if (arrIndex == 1)
            {
                if (signalSource.json != null && !signalSource.json.isNull("cnAudio2"))
                {
                    url = signalSource.json.optString("cnAudio2");
                }
            }
            else if (arrIndex == 2)
            {
                if (signalSource.json != null && !signalSource.json.isNull("cnSignal1"))
                {
                    url = signalSource.json.optString("cnSignal1");
                }
            }
            else if (arrIndex == 3)
            {
                if (signalSource.json != null && !signalSource.json.isNull("cnSignal2"))
                {
                    url = signalSource.json.optString("cnSignal2");
                }
            }
        }
        else
        {
            if (arrIndex == 0)
            {
                if (signalSource.json != null && !signalSource.json.isNull("twAudio"))
                {
                    url = signalSource.json.optString("twAudio");
                }
            }
            else if (arrIndex == 1)
            {
                if (signalSource.json != null && !signalSource.json.isNull("twAudio2"))
                {
                    url = signalSource.json.optString("twAudio2");
                }
            }
            else if (arrIndex == 2)
            {
                if (signalSource.json != null && !signalSource.json.isNull("twSignal1"))
                {
                    url = signalSource.json.optString("twSignal1");
                }
            }
            else if (arrIndex == 3)
            {
                if (signalSource.json != null && !signalSource.json.isNull("twSignal2"))
                {
                    url = signalSource.json.optString("twSignal2");
                }
            }
        }

        return url;
    }

    public static void fetchRefData(RefDataManager manager)
    {
        HttpClientHelper helper = new HttpClientHelper();
        Context ctx = manager.context;

        JSONObject payload = new JSONObject();
        String url = "System/refData";
        ApiResult response = helper.performRequest(AppLog.requestData(ctx, url, payload, false, null));
        // Success is judged by the ApiResult alone; a success whose data is null changes nothing
        // in memory but still writes the current refData to preferences and posts the UI task.
        if (response.isSuccess())
        {
            synchronized (manager)
            {
                JSONObject data = response.getData();
                if (data != null)
                {
                    manager.refData = new MediaItem(data, 6);
                    manager.lastUpdateTime = System.currentTimeMillis();
                    manager.lastFailureTime = 0;
                    manager.failureCount = 0;
                }
            }

            // Persisting is skipped when no PreferenceCache exists, and this does not create one.
            if (PreferenceCache.hasInstance())
            {
                PreferenceCache saver = PreferenceCache.getInstance();
                saver.putString(
                    "SP_KEY_REF_DATA",
                    manager.refData == null ? "" : manager.refData.toString()
                );
            }

            ((Activity) manager.context).runOnUiThread(new ManagerTask(manager, 13));
        }
        else
        {
            // A failure keeps the old refData, so lookups go on using the last good data.
            manager.lastFailureTime = System.currentTimeMillis();
            manager.failureCount += 1;
        }
    }

    public RefDataManager()
    {
    }

    public final class RefDataRefreshThread implements Runnable
    {
        public boolean running = false;

        @Override
        public final void run()
        {
            AppLog.logDebug("RefDataManager thread started");
            running = true;
            while (running)
            {
                try
                {
                    long now = System.currentTimeMillis();
                    // 14,400,000 ms is four hours; once failureCount reaches 3 no fetch runs, and
                    // only a success in this class brings it back to 0.
                    if (refData == null || now - lastUpdateTime > 4 * 60 * 60 * 1000)
                    {
                        if (now - lastFailureTime > 10 * 1000 && failureCount < 3)
                        {
                            fetchRefData(RefDataManager.this);
                        }
                    }
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppLog.logDebug("RefDataManager thread stopped");
        }
    }

    public interface RefDataListener
    {
    }
}
