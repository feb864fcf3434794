/*
 * Sits between the schedule preview's SurfaceHolder and the fragment. Each surface event is passed
 * on to the fragment's surfaceCallback when that is set, and create or destroy then updates
 * fragment.surfaceState.
 */
package callbacks;

import android.view.SurfaceHolder;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;

/**
 * The schedule preview surface's callback: forwards to the player's callback (fragment.surfaceCallback,
 * set through ProgramScheduleSurfaceHolder) and records whether the surface exists (surfaceState 1/0).
 */
public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final ProgramScheduleFragment fragment;

    public PreviewSurfaceCallback(ProgramScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // While surfaceCallback is null, events are not passed on, but the create and destroy
        // handlers still update surfaceState.
        if (fragment.surfaceCallback != null) {
            fragment.surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (fragment.surfaceCallback != null) {
            fragment.surfaceCallback.surfaceCreated(holder);
        }
        // The flag is set only after the forwarded call returns, so code inside surfaceCallback
        // still reads the previous state.
        fragment.surfaceState = 1;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (fragment.surfaceCallback != null) {
            fragment.surfaceCallback.surfaceDestroyed(holder);
        }
        fragment.surfaceState = 0;
    }
}
