/*
 * Implements FragmentViewModel.Listener and only keeps the ProgramScheduleModel passed to its
 * constructor in a final field.
 */
package com.midero.goodtv.ui.home.channel.programschedule;

import com.midero.goodtv.ui.base.FragmentViewModel;

public final class ProgramScheduleListener implements FragmentViewModel.Listener {

    public final ProgramScheduleModel model;

    public ProgramScheduleListener(ProgramScheduleModel viewModel) {
        this.model = viewModel;
    }

}
