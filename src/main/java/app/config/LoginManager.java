/*
 * Holds the login state in a lazily created singleton and runs a session check against the server.
 * login and logout set loginInfo and mirror it into PreferenceCache under SP_KEY_LOGIN_INFO.
 * AliveThread, once run on a thread, wakes about once a second and calls checkAlive while no
 * response is cached or the cached one is marked stale. checkAlive builds its request from
 * context, so context should be set before the thread starts.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppLog;
import app.model.Action;
import app.model.ApiResult;
import app.util.HttpClientHelper;

import org.json.JSONObject;

public final class LoginManager
{
    public static LoginManager instance = null;

    // 取得 LoginManager 單例物件，不存在時會自動 new 一個物件
    public  static LoginManager getInstance()
    {
        if (instance == null)
        {
            instance = new LoginManager();
        }
        return instance;
    }

    // 檢查 LoginManager 單例物件是否存在
    public static boolean hasInstance()
    {
        return instance != null;
    }

    public Context context = null;

    public Action loginInfo = null;
    public boolean autoLogin = true;
    public boolean aliveCheckEnabled = true;

    public boolean busy = false;
    public AliveThread aliveThread = null;

    public ApiResult lastResponse = null;
    public boolean stale = false;

    /** Set when the activity view model pauses; the next resume reads inBackground only then. */
    public boolean paused = false;
    /** Set when the app's UI went to the background (MainActivity.onTrimMemory), cleared on resume. */
    public boolean inBackground = false;

    public static void checkAlive(LoginManager manager)
    {
        // With loginInfo null it returns before any request, leaving lastResponse and stale
        // unchanged, so the thread keeps calling again each second.
        if (!manager.isLoggedIn()) return;

        HttpClientHelper helper = new HttpClientHelper();
        Context ctx = manager.context;
        JSONObject payload = new JSONObject();
        String token = AppLog.getToken();
        try
        {
            // A null or empty token is sent as an empty string, so the payload always carries the
            // token key.
            payload.put("token", TextUtils.isEmpty(token) ? "" : token);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String url = "Identity/alive";
        ApiResult response = helper.performRequest(AppLog.requestWithToken(ctx, url, payload, false, null));
        // Both fields are written under the manager's monitor, so a reader that also locks the
        // manager sees the new response and the cleared stale flag together.
        synchronized (manager)
        {
            manager.lastResponse = response;
            manager.stale = false;
        }
    }

    public LoginManager()
    {
    }

    public final void login(Action action)
    {
        loginInfo = action;
        PreferenceCache.getInstance()
            .putString(
                "SP_KEY_LOGIN_INFO",
                loginInfo == null ? "" : loginInfo.toString()
            );
    }

    public final boolean isLoggedIn()
    {
        return loginInfo != null;
    }

    public final void logout()
    {
        loginInfo = null;
        // loginInfo was just set to null, so this always stores an empty string, overwriting any
        // saved login.
        PreferenceCache.getInstance().putString(
            "SP_KEY_LOGIN_INFO",
            loginInfo == null ? "" : loginInfo.toString()
        );
    }

    public final class AliveThread implements Runnable
    {
        public boolean running = false;

        @Override
        public final void run()
        {
            AppLog.logDebug("LoginManager alive thread started");
            // running is set here, so clearing it before the thread starts has no effect; clearing
            // it while the loop runs ends it within about a second.
            running = true;
            while (running)
            {
                // Every exception, including an interrupt during sleep, is printed and the loop
                // goes on, so only running ends it.
                try
                {
                    System.currentTimeMillis();
                    // Once a response is cached, no further checks happen until another caller
                    // sets stale or clears lastResponse.
                    if (lastResponse == null || stale)
                    {
                        checkAlive(LoginManager.this);
                    }
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            AppLog.logDebug("LoginManager alive thread stopped");
        }
    }
}
