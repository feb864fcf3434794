/*
 * Playback glue over a PlayerAdapter with its key handling switched off, so it drives transport
 * controls without taking key presses.
 */
package app.schedule.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;

public final class ProgramScheduleKeyListener extends PlaybackTransportControlGlue<PlayerAdapter> {
    public ProgramScheduleKeyListener(Context context, PlayerAdapter listener, int i) {
        super(context, listener);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }
}
