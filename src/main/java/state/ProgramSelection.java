package state;

import java.util.Calendar;

import app.model.LookbackItem;

/** The TV program chosen for playback; startTime set means a replay from exactly that time. */
public final class ProgramSelection {
    public LookbackItem program;
    public Calendar startTime = null;

    public ProgramSelection(LookbackItem program) {
        this.program = program;
    }
}
