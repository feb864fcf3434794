package com.google.android.exoplayer2.video.spherical;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for ExoPlayer 2.17's video.spherical.SphericalGLSurfaceView (ExoPlayer is not served
 * here; no 360° view is rendered): the surface state DispatchTask case 11 releases (public for that reason).
 */
public final class SphericalGLSurfaceView {

    /** Told when the view's video surface is created or destroyed. */
    public interface VideoSurfaceListener {
        void onVideoSurfaceDestroyed(Surface surface);
    }

    public final CopyOnWriteArrayList<VideoSurfaceListener> listeners = new CopyOnWriteArrayList<>();
    public SurfaceTexture surfaceTexture;
    public Surface surface;
}
