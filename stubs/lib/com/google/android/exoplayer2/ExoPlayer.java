package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

/** Stand-in for ExoPlayer 2.17's ExoPlayer (ExoPlayer is not served here): the player built by its Builder. */
public interface ExoPlayer extends Player {

    final class Builder {
        LoadControl loadControl = new DefaultLoadControl.Builder().build();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        private boolean buildCalled;

        public Builder(Context context) {
        }

        public Builder setLoadControl(LoadControl loadControl) {
            checkNotBuilt();
            this.loadControl = loadControl;
            return this;
        }

        public Builder setVideoScalingMode(int videoScalingMode) {
            checkNotBuilt();   // the stand-in renders nothing, so no scaling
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
