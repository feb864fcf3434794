package report;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.common.AppLog;
import app.model.ApiResult;

/** Callbacks of the player's watch-time and count reports: nothing waits for them, a refused one is only logged. */
public final class ReportListeners {
    public static final FragmentViewModel.ResponseCallback EPISODE_TIME = result -> logFailure("Record/episode-time", result);
    public static final FragmentViewModel.ResponseCallback CHANNEL_COUNT = result -> logFailure("Record/channel-count", result);
    public static final FragmentViewModel.ResponseCallback EPISODE_REPORT = result -> logFailure("Record/report/episode", result);

    private ReportListeners() {
    }

    static void logFailure(String path, ApiResult result) {
        if (result == null || !result.isSuccess()) {
            AppLog.log(path + " failed: " + (result == null ? "no reply" : result.message));
        }
    }
}
