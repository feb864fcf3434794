package report;

import com.midero.goodtv.ui.base.FragmentViewModel;

import record.RecordListeners;

/** Callbacks of the player's watch-time and count reports: nothing waits for them, a refused one is only logged. */
public final class ReportListeners {
    public static final FragmentViewModel.ResponseCallback EPISODE_TIME = result -> RecordListeners.logFailure("Record/episode-time", result);
    public static final FragmentViewModel.ResponseCallback CHANNEL_COUNT = result -> RecordListeners.logFailure("Record/channel-count", result);
    public static final FragmentViewModel.ResponseCallback EPISODE_REPORT = result -> RecordListeners.logFailure("Record/report/episode", result);

    private ReportListeners() {
    }
}
