package observers;

import androidx.lifecycle.Observer;

import app.common.AppLog;

/** The member pages' shared loadingState observer: it holds no page, so it only logs the state. */
public final class LoadingStateObserver implements Observer<Boolean> {
    public static final LoadingStateObserver INSTANCE = new LoadingStateObserver();

    private LoadingStateObserver() {
    }

    @Override
    public void onChanged(Boolean loading) {
        AppLog.logDebug("loading " + loading);
    }
}
