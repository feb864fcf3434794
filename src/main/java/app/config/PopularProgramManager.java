/*
 * Keeps a cached popular-program list current from the server, persists it and notifies the UI
 * thread after each successful load. ProgramRefreshThread checks once a second and calls
 * fetchPrograms when programData is missing or over four hours old, but only if the last failure
 * was over ten seconds ago and fewer than three failures have built up. fetchPrograms swaps in the
 * new data and resets the failure counters under the manager's monitor, saves it when
 * PreferenceCache exists and posts ManagerTask with code 11 through runOnUiThread.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.common.AppLog;
import app.model.Action;
import app.model.ApiResult;
import app.util.HttpClientHelper;

import org.json.JSONObject;

public final class PopularProgramManager
{
    public static PopularProgramManager instance = null;

    // 取得 PopularProgramManager 單例物件，不存在時會自動 new 一個物件
    public  static PopularProgramManager getInstance()
    {
        if (instance == null)
        {
            instance = new PopularProgramManager();
        }
        return instance;
    }

    public Context context = null;
    public ProgramDataListener listener = null;
    public ProgramRefreshThread refreshThread = null;

    public Action programData = null;
    public boolean loading = false;
    public long lastUpdateTime = 0;
    public long lastFailureTime = 0;
    public int failureCount = 0;

    public static void fetchPrograms(PopularProgramManager manager)
    {
        HttpClientHelper helper = new HttpClientHelper();
        Context ctx = manager.context;

        JSONObject payload = new JSONObject();
        String url = "System/popularPrograms";
        ApiResult response = helper.performRequest(AppLog.requestData(ctx, url, payload, false, null));
        // context must be an Activity, because a successful fetch casts it in order to post the UI
        // task.
        if (response.isSuccess())
        {
            synchronized (manager)
            {
                JSONObject data = response.getData();
                // A success with null data leaves programData and the counters as they were, so
                // with programData still null the thread asks again a second later without
                // counting a failure.
                if (data != null)
                {
                    manager.programData = new Action(data, 2);
                    manager.lastUpdateTime = System.currentTimeMillis();
                    manager.lastFailureTime = 0;
                    manager.failureCount = 0;
                }
            }

            if (PreferenceCache.hasInstance())
            {
                PreferenceCache.getInstance().putString(
                    "SP_KEY_POPULAR_PROGRAM_DATA",
                    manager.programData == null ? "" : manager.programData.toString()
                );
            }

            ((Activity) manager.context).runOnUiThread(new ManagerTask(manager, 11));
        }
        else
        {
            manager.lastFailureTime = System.currentTimeMillis();
            // Nothing in this class lowers failureCount except a successful fetch, so after three
            // failures in a row the refresh test stays false while the count is 3.
            manager.failureCount += 1;
        }
    }

    public PopularProgramManager()
    {
    }

    public final class ProgramRefreshThread implements Runnable
    {
        public boolean running = false;

        @Override
        public final void run()
        {
            AppLog.logDebug("FlatProgramDataManager thread started");
            running = true;
            while (running)
            {
                try
                {
                    long now = System.currentTimeMillis();
                    // 4 * 60 * 60 * 1000 is 14,400,000 ms; with lastUpdateTime still 0 the age
                    // test also passes on the first round.
                    if (programData == null || now - lastUpdateTime > 4 * 60 * 60 * 1000)
                    {
                        // Example: a failure at time t blocks retries until t + 10,001 ms;
                        // lastFailureTime starting at 0 lets the first attempt through at once.
                        if (now - lastFailureTime > 10 * 1000 && failureCount < 3)
                        {
                            fetchPrograms(PopularProgramManager.this);
                        }
                    }
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppLog.logDebug("PopularProgramDataManager thread stopped");
        }
    }

    public interface ProgramDataListener
    {
    }
}
