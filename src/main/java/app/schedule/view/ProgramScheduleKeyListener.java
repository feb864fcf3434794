package app.schedule.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import playback.PlaybackAdapter;
import playback.PlaybackGlue;

public final class ProgramScheduleKeyListener extends PlaybackGlue {
    /**
     * The int argument is ignored.
     */
    public ProgramScheduleKeyListener(Context context, PlaybackAdapter listener, int i) {
        super(context, listener);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves every key unconsumed, so it continues to the default handling.
        return false;
    }
}
