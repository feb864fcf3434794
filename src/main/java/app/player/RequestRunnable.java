package app.player;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.model.ApiResult;
import app.model.NetTask;

/**
 * Runs one request on the thread that runs it (kind 17: ChannelProgramStore.fetchAsync) and hands
 * the reply to the callback on that same thread.
 */
public final class RequestRunnable implements Runnable {
    public final NetTask task;
    public final FragmentViewModel.ResponseCallback callback;
    public final int kind;

    public RequestRunnable(NetTask task, FragmentViewModel.ResponseCallback callback, int kind) {
        this.task = task;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        ApiResult result = task.execute();
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
