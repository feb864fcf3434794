/*
 * Keeps a cached list of popular tags fresh from the server, saves it under SP_KEY_POPULAR_TAGS
 * and posts ManagerTask with code 12 to the UI thread after each good load. TagRefreshThread loops
 * with a one-second sleep and calls fetchTags when tags is null or older than four hours, provided
 * ten seconds have passed since the last failure and failureCount is under 3. A successful fetch
 * replaces tags and clears both failure fields under the manager's monitor; a failed one only
 * records the time and raises the count.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.TypedArray2;
import app.util.HttpClientHelper;

import org.json.JSONObject;

public final class PopularTagsManager
{

    public static PopularTagsManager instance = null;

    // 取得 PopularTagsManager 單例物件，不存在時會自動 new 一個物件
    public  static PopularTagsManager getInstance()
    {
        if (instance == null)
        {
            instance = new PopularTagsManager();
        }
        return instance;
    }

    public Context context = null;
    public TagDataListener listener = null;
    public TagRefreshThread refreshThread = null;

    public TypedArray2 tags = null;
    public boolean loading = false;
    public long lastUpdateTime = 0;
    public long lastFailureTime = 0;
    public int failureCount = 0;

    public static void fetchTags(PopularTagsManager manager)
    {
        HttpClientHelper helper = new HttpClientHelper();
        Context ctx = manager.context;

        JSONObject payload = new JSONObject();
        String url = "System/popularTags";

        ApiResult response = helper.performRequest(AppLog.requestData(ctx, url, payload, false, null));
        // On success, context is cast to Activity to post the UI task, so it must hold an
        // Activity.
        if (response.isSuccess())
        {
            synchronized (manager)
            {
                JSONObject data = response.getData();
                if (data != null)
                {
                    // Only the popularTags array of the response is kept; the counters are reset
                    // whenever data is non-null, whether or not that array is present.
                    manager.tags = new TypedArray2(data.optJSONArray("popularTags"), 2);
                    manager.lastUpdateTime = System.currentTimeMillis();
                    manager.lastFailureTime = 0;
                    manager.failureCount = 0;
                }
            }

            // Persisting is skipped when no PreferenceCache exists yet, and does not create one.
            if (PreferenceCache.hasInstance())
            {
                PreferenceCache saver = PreferenceCache.getInstance();
                saver.putString(
                    "SP_KEY_POPULAR_TAGS",
                    manager.tags == null ? "" : manager.tags.toString()
                );
            }

            ((Activity) manager.context).runOnUiThread(new ManagerTask(manager, 12));
        }
        else
        {
            manager.lastFailureTime = System.currentTimeMillis();
            // Three failures in a row stop all further fetches, since only a successful fetch in
            // this class puts failureCount back to 0.
            manager.failureCount += 1;
        }
    }

    public PopularTagsManager()
    {
    }

    public final class TagRefreshThread implements Runnable
    {
        public boolean running = false;

        @Override
        public final void run()
        {
            AppLog.logDebug("PopularTagsManager thread started");
            running = true;
            while (running)
            {
                try
                {
                    long now = System.currentTimeMillis();
                    // 14,400,000 ms is four hours; a tags list that is still null is fetched on
                    // the first pass because lastFailureTime starts at 0.
                    if (tags == null || now - lastUpdateTime > 4 * 60 * 60 * 1000)
                    {
                        if (now - lastFailureTime > 10 * 1000 && failureCount < 3)
                        {
                            fetchTags(PopularTagsManager.this);
                        }
                    }
                    // Exceptions inside the loop, an interrupted sleep among them, are printed and
                    // the loop carries on; only clearing running stops it.
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppLog.logDebug("PopularTagsManager thread stopped");
        }
    }

    public interface TagDataListener
    {
    }
}
