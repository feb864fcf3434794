package callbacks;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;
import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleDateGridView;

import java.util.Calendar;

import app.cards2.TagCardPresenter;
import app.common.AppLog;
import app.model.DaySchedule;
import app.model.MenuItem;
import app.model.TvSchedule;
import app.util.AlertDialogs;

/**
 * Observers of the program schedule page; type picks the stream: 0 the error text (alert), 1 the
 * channel's schedule (builds the date row and selects today), 2 the program airing now (refreshes
 * the program cards' state tags).
 */
public final class ScheduleObserverB implements Observer {
    public final ProgramScheduleFragment fragment;
    public final int type;

    public ScheduleObserverB(ProgramScheduleFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0: {
                String message = (String) obj;
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                fragment.binding.progressBar.setVisibility(View.GONE);
                // One alert at a time: the previous one is dismissed before it is replaced.
                if (fragment.confirmDialog != null) {
                    fragment.confirmDialog.dismiss();
                }
                fragment.confirmDialog = AlertDialogs.showAlertDialog(fragment.getContext(), message);
                return;
            }
            case 1: {
                TvSchedule schedule = (TvSchedule) obj;
                // reset() publishes null while the request is pending; the progress bar stays.
                if (schedule == null) {
                    return;
                }
                fragment.binding.progressBar.setVisibility(View.GONE);
                // One date tag per day; its id is the day's index in the schedule.
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new TagCardPresenter(false));
                String todayKey = AppLog.formatCalendar(Calendar.getInstance(), 14);
                int today = 0;
                for (int i = 0; i < schedule.days.size(); i++) {
                    DaySchedule day = schedule.days.get(i);
                    if (day != null && todayKey.equalsIgnoreCase(day.getDateKey())) {
                        today = i;
                    }
                    adapter.add(new MenuItem(7, 12, i, day != null ? day.getSpecifiedDate() : ""));
                }
                ProgramScheduleDateGridView dateGrid = fragment.binding.dateGridView;
                dateGrid.adapter = adapter;
                dateGrid.binding.gridView.setAdapter(new ItemBridgeAdapter(adapter));
                dateGrid.setVisibility(View.VISIBLE);
                if (adapter.size() > 0) {
                    // Scrolls to today; selecting it loads that day's programs.
                    dateGrid.selectedIndex = today;
                    dateGrid.setSelected(true);
                }
                return;
            }
            default: {
                ArrayObjectAdapter adapter = fragment.binding.listGridView.adapter;
                if (adapter != null && adapter.size() > 0) {
                    adapter.notifyArrayItemRangeChanged(0, adapter.size());
                }
                return;
            }
        }
    }
}
