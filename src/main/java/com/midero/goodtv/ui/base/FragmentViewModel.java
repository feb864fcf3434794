package com.midero.goodtv.ui.base;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DefaultLifecycleObserver;

import app.config.LoginManager;
import app.config.PreferenceCache;
import app.layout.SingleLiveEvent;
import app.model.ApiResult;
import app.model.NetTask;

import org.json.JSONObject;

import app.common.AppLog;

/**
 * Base view model that runs network tasks on worker threads and delivers results through a
 * main-looper MessageHandler. It also tracks login changes and a four-hour expiry across pause and
 * resume.
 */
public abstract class FragmentViewModel extends AndroidViewModel implements DefaultLifecycleObserver {
    public interface ResponseCallback {
        void onResponse(ApiResult result);
    }

    public interface Listener {
    }

    // holds an API response and its callback for delivery on the main thread
    public final class ResponseHolder {
        public ApiResult response;
        public ResponseCallback callback;

        public ResponseHolder(ApiResult result, ResponseCallback cb) {
            response = result;
            callback = cb;
        }
    }

    // holds a pending broadcast payload and its listener for delivery on the main thread
    public final class PendingMessage {
        public Object payload;
        public Listener listener;

        public PendingMessage(Object obj, Listener l) {
            payload = obj;
            listener = l;
        }
    }

    public boolean loggedIn = false;
    public long lastPauseTime = System.currentTimeMillis();

    /**
     * Incremented only for cached tasks, in runRequest and runRequestAlt, and lowered on the main
     * thread when their reply is in (finishRequest).
     */
    public int pendingRequests = 0;
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public MutableLiveData<Boolean> reloadFlag = new MutableLiveData<>();

    public SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();

    public String uuid = null;

    /**
     * Bound to the main looper, so delivered callbacks run on the UI thread whichever thread sent
     * them.
     */
    public final MessageHandler messageHandler = new MessageHandler(this, Looper.getMainLooper());

    //region // Lifecycle

    public FragmentViewModel(Application application) {
        super(application);

        setLoading(false);

        if (LoginManager.hasInstance()) {
            loggedIn = LoginManager.getInstance().isLoggedIn();
        }
    }

    /**
     * Responses still queued at pause are dropped, so their callbacks never run.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        // stop pending messages
        messageHandler.removeMessages(MessageHandler.MESSAGE_RESPONSE);
        messageHandler.removeMessages(MessageHandler.MESSAGE_REFRESH);
        messageHandler.removeMessages(MessageHandler.MESSAGE_BROADCAST);

        // reset reload flag
        reloadFlag.setValue(false);

        // save timestamp
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        boolean changed = false;
        if (LoginManager.hasInstance()) {
            boolean current = LoginManager.getInstance().isLoggedIn();
            changed = (current != loggedIn);
            loggedIn = current;
        }

        long currTimestamp = System.currentTimeMillis();

        // resume from pause
        long diff = currTimestamp - lastPauseTime;
        long expiredInterval = 4 * 60 * 60 * 1000;
        boolean expired = diff >= expiredInterval;

        // True when login state flipped since the last resume, or the pause lasted four hours or
        // more.
        reloadFlag.setValue(changed || expired);
    }

    public final boolean isReloadNeeded() {
        return reloadFlag.getValue();
    }

    public final void setLoading(boolean on) {
        // allow main thread to call and background thread to post
        if (isMainThread()) {
            loadingState.setValue(on);
        } else {
            loadingState.postValue(on);
        }
    }

    public void onRefresh() {
        // subclasses override this to refresh their data
    }

    public void onUuidReady(int requestId, Object payload) {
        // subclasses override this to re-send the request
    }
    //endregion

    //region // Helper methods
    public final boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    public final void fetchUuidThen(int requestId, Object payload) {
        // onUuidReady runs whether or not the fetch succeeds. A uuid in the reply is kept in
        // this.uuid and stored as SP_KEY_UUID.
        this.uuid = PreferenceCache.getInstance().getString("SP_KEY_UUID");
        if (!TextUtils.isEmpty(this.uuid)) {
            // uuid already obtained and cached
            onUuidReady(requestId, payload);
        } else {
            // fetch uuid
            JSONObject json = new JSONObject();
            NetTask task = AppLog.buildRequest(getApplication(), "Record/UUID", json, true, null);
            ResponseCallback handler = response -> {
                if (response != null && response.isSuccess()) {
                    JSONObject reply = response.getJson();
                    this.uuid = reply.isNull("uuid") ? "" : reply.optString("uuid");
                    if (!TextUtils.isEmpty(this.uuid)) {
                        PreferenceCache.getInstance().putString("SP_KEY_UUID", this.uuid);
                    }
                }
                // continue the original request
                onUuidReady(requestId, payload);
            };
            runRequest(task, handler);
        }
    }

    // request executor
    public final void runRequest(NetTask task, ResponseCallback handler) {
        // count request and turn on progress if needed
        if (task.cached) {
            // Only cached tasks raise the count and turn loading on; other tasks leave loading
            // state untouched.
            ++pendingRequests;
            setLoading(true);
        }

        // fire up request thread
        Thread thread = new Thread(() -> {
            // get response
            ApiResult result = task.execute();
            if (task.cached) {
                messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_DONE);
            }

            // With a null handler the result is discarded and nothing is posted.
            if (handler != null) {
                // prepare response holder
                ResponseHolder holder = new ResponseHolder(result, handler);

                // deliver message
                Message msg = messageHandler.obtainMessage(MessageHandler.MESSAGE_RESPONSE, holder);
                messageHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Same flow as runRequest, but the task runs through executeAlt.
     */
    public final void runRequestAlt(NetTask task, ResponseCallback handler) {
        // count request and turn on progress if needed
        if (task.cached) {
            ++pendingRequests;
            setLoading(true);
        }

        // fire up request thread
        Thread thread = new Thread(() -> {
            // get response
            ApiResult result = task.executeAlt();
            if (task.cached) {
                messageHandler.sendEmptyMessage(MessageHandler.MESSAGE_DONE);
            }

            if (handler != null) {
                // prepare response holder
                ResponseHolder holder = new ResponseHolder(result, handler);

                // deliver message
                Message msg = messageHandler.obtainMessage(MessageHandler.MESSAGE_RESPONSE, holder);
                messageHandler.sendMessage(msg);
            }
        });
        thread.start();
    }
    //endregion

    /**
     * A cached task's reply is in (MessageHandler.MESSAGE_DONE, main thread, also sent when the
     * reply itself is dropped at pause): loading stays on while other cached tasks still run.
     */
    public final void finishRequest() {
        if (pendingRequests > 0) {
            --pendingRequests;
        }
        setLoading(pendingRequests > 0);
    }
}
