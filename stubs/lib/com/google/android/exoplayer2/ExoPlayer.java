package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

/** Stand-in for ExoPlayer 2.17's ExoPlayer (ExoPlayer is not served here): the player built by its Builder. */
public interface ExoPlayer extends Player {

    final class Builder {
        final Context context;
        LoadControl loadControl = new DefaultLoadControl.Builder().build();
        int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        private boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            checkNotBuilt();
            this.loadControl = loadControl;
            return this;
        }

        public Builder setVideoScalingMode(int videoScalingMode) {
            checkNotBuilt();
            this.videoScalingMode = videoScalingMode;
            return this;
        }

        public ExoPlayer build() {
            checkNotBuilt();
            buildCalled = true;
            return new ExoPlayerImpl(this);
        }

        private void checkNotBuilt() {
            if (buildCalled) {
                throw new IllegalStateException("build() was already called");
            }
        }
    }
}
