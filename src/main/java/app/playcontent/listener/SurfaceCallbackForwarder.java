/*
 * Each callback is passed on only when the fragment's surfaceCallback is set; a null callback just
 * skips the forwarding. playerState is written after forwarding, as 1 on creation and 0 on
 * destruction, and surfaceChanged leaves it alone.
 */
package app.playcontent.listener;

import android.view.SurfaceHolder;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;

// Forwards SurfaceHolder callbacks to the fragment's callback and tracks whether the surface exists
public final class SurfaceCallbackForwarder implements SurfaceHolder.Callback {
    private final PlayContentFragment fragment;

    public SurfaceCallbackForwarder(PlayContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.fragment.surfaceCallback != null) {
            this.fragment.surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (this.fragment.surfaceCallback != null) {
            this.fragment.surfaceCallback.surfaceCreated(holder);
        }
        // The state is set even when no surfaceCallback is attached.
        this.fragment.playerState = 1;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (this.fragment.surfaceCallback != null) {
            this.fragment.surfaceCallback.surfaceDestroyed(holder);
        }
        this.fragment.playerState = 0;
    }
}
