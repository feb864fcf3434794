package app.util2;

import android.os.Message;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleListener;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;

import java.util.ArrayList;

import app.model.DaySchedule;
import app.model.LookbackItem;
import app.model.TvSchedule;

/**
 * Background load of one day of the program schedule: works out the states of that day's programs
 * now and hands them to the model's MessageHandler (broadcast message), which publishes the day.
 */
public final class ScheduleLoadTask implements Runnable {
    public final ProgramScheduleModel model;
    public final int dayIndex;
    public final ProgramScheduleListener listener;
    public final int kind;

    public ScheduleLoadTask(ProgramScheduleModel model, int dayIndex, ProgramScheduleListener listener, int kind) {
        this.model = model;
        this.dayIndex = dayIndex;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TvSchedule schedule = model.scheduleLiveData.getValue();
        if (schedule == null || dayIndex < 0 || dayIndex >= schedule.days.size()) {
            return;
        }
        DaySchedule day = schedule.days.get(dayIndex);
        if (day == null) {
            return;
        }
        ArrayList<LookbackItem> programs = day.getProgramsWithStatus();
        // 2 is MessageHandler.MESSAGE_BROADCAST.
        Message message = model.messageHandler.obtainMessage(2,
                model.new PendingMessage(model.new ScheduleSnapshot(day.getSpecifiedDate(), programs), listener));
        model.messageHandler.sendMessage(message);
    }
}
