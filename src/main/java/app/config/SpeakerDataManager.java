/*
 * Keeps speaker data cached from the server, persists it under SP_KEY_SPEAKER_DATA and posts a
 * DispatchTask with code 19 to the UI thread after each good load. SpeakerRefreshThread sleeps a
 * second between rounds and calls fetchSpeakers when speakerData is null or more than four hours
 * old, but only if over ten seconds have passed since the last failure and failureCount is below
 * 3. A successful fetch replaces speakerData and clears the failure fields under the manager's
 * monitor; a failed one keeps the old data and records the failure.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.base.DispatchTask;
import app.common.AppLog;
import app.model.Action;
import app.model.ApiResult;
import app.util.HttpClientHelper;

import org.json.JSONObject;

public final class SpeakerDataManager
{
    public static SpeakerDataManager instance = null;

    // 取得 SpeakerDataManager 單例物件，不存在時會自動 new 一個物件
    public  static SpeakerDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new SpeakerDataManager();
        }
        return instance;
    }

    public Context context = null;
    public SpeakerDataListener listener = null;
    public SpeakerRefreshThread refreshThread = null;

    public Action speakerData = null;
    public boolean loading = false;
    public long lastUpdateTime = 0;
    public long lastFailureTime = 0;
    public int failureCount = 0;

    public static void fetchSpeakers(SpeakerDataManager manager)
    {
        HttpClientHelper helper = new HttpClientHelper();
        Context ctx = manager.context;

        JSONObject payload = new JSONObject();
        String url = "System/speakers";

        ApiResult response = helper.performRequest(AppLog.requestData(ctx, url, payload, false, null));
        // On success context is cast to Activity for runOnUiThread, so it must hold an Activity.
        if (response.isSuccess())
        {
            synchronized (manager)
            {
                JSONObject data = response.getData();
                // With null data, speakerData and the counters stay as they were, yet the current
                // data is still saved and the UI task still posted.
                if (data != null)
                {
                    manager.speakerData = new Action(data, 4);
                    manager.lastUpdateTime = System.currentTimeMillis();
                    manager.lastFailureTime = 0;
                    manager.failureCount = 0;
                }
            }

            // Saving is skipped when no PreferenceCache exists, and this does not create one.
            if (PreferenceCache.hasInstance())
            {
                PreferenceCache saver = PreferenceCache.getInstance();
                saver.putString(
                    "SP_KEY_SPEAKER_DATA",
                    manager.speakerData == null ? "" : manager.speakerData.toString()
                );
            }

            ((Activity) manager.context).runOnUiThread(new DispatchTask(manager, 19));
        }
        else
        {
            manager.lastFailureTime = System.currentTimeMillis();
            // Only a successful fetch in this class resets failureCount, so after three failures
            // in a row the thread stops fetching while the count stays at 3.
            manager.failureCount += 1;
        }
    }

    public SpeakerDataManager()
    {
    }

    public final class SpeakerRefreshThread implements Runnable
    {
        public boolean running = false;

        @Override
        public final void run()
        {
            AppLog.logDebug("SpeakerDataManager thread started");
            running = true;
            while (running)
            {
                try
                {
                    long now = System.currentTimeMillis();
                    // 4 * 60 * 60 * 1000 is 14,400,000 ms; with lastUpdateTime still 0 this test
                    // passes on the first pass.
                    if (speakerData == null || now - lastUpdateTime > 4 * 60 * 60 * 1000)
                    {
                        // Example: after a failure at time t the next attempt can run no earlier
                        // than t + 10,001 ms; lastFailureTime starting at 0 lets the first attempt
                        // through.
                        if (now - lastFailureTime > 10 * 1000 && failureCount < 3)
                        {
                            fetchSpeakers(SpeakerDataManager.this);
                        }
                    }
                    // An interrupted sleep lands in the catch below and the loop continues, so
                    // only clearing running ends the thread.
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppLog.logDebug("SpeakerDataManager thread stopped");
        }
    }

    public interface SpeakerDataListener
    {
    }
}
