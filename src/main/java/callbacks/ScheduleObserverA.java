/*
 * Fills parts of the program schedule page from two LiveData streams. Type 0 ends the loading wait
 * and may show a toast. Every other type, not only 1, treats the value as a DaySchedule and
 * rebuilds the program list. The rebuild writes fields of ProgramScheduleListGridView directly, in
 * this order: adapter, cleared selection, presenter wiring, grid adapter, visibility.
 */
package callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;
import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleListGridView;

import app.model.DaySchedule;
import app.schedule.view.ScheduleCardPresenter;

/**
 * Observers of the program schedule page; type picks the stream: 0 a one-shot message (toast, e.g.
 * a failed schedule request), 1 the chosen day (fills the program list; null hides it).
 */
public final class ScheduleObserverA implements Observer {
    public final ProgramScheduleFragment fragment;
    public final int type;

    public ScheduleObserverA(ProgramScheduleFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0: {
                String message = (String) obj;
                // null is reset()'s initial value; "" still ends the wait (a failure without text).
                if (message != null) {
                    fragment.binding.progressBar.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // This branch is reached by any type other than 0, so a wrong type would cast its
            // value to DaySchedule.
            default: {
                DaySchedule day = (DaySchedule) obj;
                ProgramScheduleListGridView list = fragment.binding.listGridView;
                if (day == null) {
                    list.setVisibility(View.INVISIBLE);
                    return;
                }
                // Each day gets a new adapter, filled in programList order. A day with no programs
                // still ends up as a visible, empty grid.
                ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ScheduleCardPresenter());
                for (int i = 0; i < day.programList.size(); i++) {
                    adapter.add(day.programList.get(i));
                }
                list.adapter = adapter;
                // -1 clears the position left over from the previous day's list, which may be
                // longer than the new one.
                list.selectedPosition = -1;
                // itemPresenter is what the grid gets as its adapter. It takes the new data and
                // the list's listener before the grid sees it.
                list.itemPresenter.setAdapter(adapter);
                list.itemPresenter.setAdapterListener(list.itemListener);
                list.binding.gridView.setAdapter(list.itemPresenter);
                list.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
