/*
 * Delivers a view model's background results on the looper it was built with, which
 * FragmentViewModel sets to the main looper. Request replies go to their callbacks unless the
 * server demands a new login. A finished cached request lowers the model's pending count, and a
 * refresh message calls onRefresh. A broadcast message puts a fetched program list into the
 * selected day of the schedule.
 */
package com.midero.goodtv.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.config.LoginManager;
import app.model.ApiResult;
import app.model.DaySchedule;
import app.model.TvSchedule;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleListener;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;

public final class MessageHandler extends Handler {
    /**
     * MESSAGE_RESPONSE, MESSAGE_REFRESH and MESSAGE_BROADCAST are removed from the queue when the
     * base view model pauses, so ones still queued then are dropped.
     */
    final static int MESSAGE_RESPONSE = 0;
    final static int MESSAGE_REFRESH = 1;
    final static int MESSAGE_BROADCAST = 2;
    /** A cached task finished; never removed at pause, so the loading count always comes down. */
    final static int MESSAGE_DONE = 3;

    public final FragmentViewModel viewModel;

    public MessageHandler(FragmentViewModel model, Looper loop) {
        super(loop);
        viewModel = model;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == MESSAGE_RESPONSE) {
            FragmentViewModel.ResponseHolder holder = (FragmentViewModel.ResponseHolder)msg.obj;
            if (holder != null) {
                ApiResult response = holder.response;

                // check force login first (error code 46)
                boolean forceLogin = (response != null && response.code == 46);

                // Code 46 logs the user out (when a LoginManager exists) and posts the reply's
                // data as the error text; the request's own callback is not called. Any other
                // reply, including null, goes to the callback.
                if (forceLogin) {
                    // log out
                    if (LoginManager.hasInstance()) {
                        LoginManager.getInstance().logout();
                    }

                    // report the message
                    viewModel.errorMessage.postValue(response != null ? (String) response.data : "");
                } else {
                    // deliver response
                    FragmentViewModel.ResponseCallback callback = holder.callback;
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            }
        } else if (msg.what == MESSAGE_DONE) {
            viewModel.finishRequest();
        } else if (msg.what == MESSAGE_REFRESH) {
            viewModel.onRefresh();
        } else if (msg.what == MESSAGE_BROADCAST) {
            FragmentViewModel.PendingMessage holder = (FragmentViewModel.PendingMessage)msg.obj;
            if (holder != null) {
                FragmentViewModel.Listener listener = holder.listener;
                if (listener != null) {

                    // update the program list of the selected day
                    ProgramScheduleListener handler = (ProgramScheduleListener)listener;
                    // Listeners are cast to ProgramScheduleListener and payloads to ScheduleSnapshot,
                    // so any other type fails the cast.
                    ProgramScheduleModel.ScheduleSnapshot obj = (ProgramScheduleModel.ScheduleSnapshot)holder.payload;

                    ProgramScheduleModel model = handler.model;
                    TvSchedule tvSchedule = model.scheduleLiveData.getValue();
                    if (tvSchedule != null) {
                        // The day is looked up by the selected menu item's id. Its program list is
                        // replaced only when the snapshot's name equals the day's date ignoring
                        // case, so a snapshot for another day is dropped.
                        DaySchedule daily = tvSchedule.days.get(model.selectedMenuItem.getId());
                        if (daily != null && obj.name.compareToIgnoreCase(daily.getSpecifiedDate()) == 0) {
                            // The day object is changed in place and then posted, so observers of
                            // dayLiveData get the updated list.
                            daily.programList = obj.programs;

                            // broadcast
                            model.dayLiveData.postValue(daily);
                        }
                    }
                }
            }
        }
    }
}
