package record;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.common.AppLog;
import app.model.ApiResult;

/** Callbacks of the player's Record reports: nothing waits for them, a refused report is only logged. */
public final class RecordListeners {
    public static final FragmentViewModel.ResponseCallback EPISODE_COUNT = result -> logFailure("Record/episode-count", result);
    public static final FragmentViewModel.ResponseCallback TV_PROGRAM = result -> logFailure("Record/report/tvProgram", result);
    public static final FragmentViewModel.ResponseCallback EPG_PROGRAM = result -> logFailure("Record/report/epgProgram", result);
    public static final FragmentViewModel.ResponseCallback CHANNEL = result -> logFailure("Record/report/channel", result);

    private RecordListeners() {
    }

    /** Logs a report the server refused or never answered (reports are fire-and-forget). */
    public static void logFailure(String path, ApiResult result) {
        if (result == null || !result.isSuccess()) {
            AppLog.log(path + " failed: " + (result == null ? "no reply" : result.message));
        }
    }
}
