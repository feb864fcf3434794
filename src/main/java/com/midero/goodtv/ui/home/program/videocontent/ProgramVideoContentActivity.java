/*
 * Reads the episode id from the launching intent, defaulting to 0 when there are no extras or no
 * such key. It passes the id under the same key to a new ProgramVideoContentFragment, which
 * switchFragment then shows.
 */
package com.midero.goodtv.ui.home.program.videocontent;

import android.os.Bundle;

import app.base2.BaseActivity;

public class ProgramVideoContentActivity extends BaseActivity {
    @Override
    public final void onSetup() {
        int episodeId;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            episodeId = extras.getInt("BUNDLE_KEY_EPISODE_ID", 0);
        } else {
            episodeId = 0;
        }
        int index = ProgramVideoContentFragment.defaultIndex;
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_EPISODE_ID", episodeId);
        ProgramVideoContentFragment programVideoContentFragment = new ProgramVideoContentFragment();
        programVideoContentFragment.setArguments(bundle);
        switchFragment(programVideoContentFragment);
    }
}
