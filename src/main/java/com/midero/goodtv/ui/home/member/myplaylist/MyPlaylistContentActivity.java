/*
 * Opens the playlist content screen by copying the serialized playlist info from the intent extras
 * into a new MyPlayListContentFragment's arguments.
 */
package com.midero.goodtv.ui.home.member.myplaylist;

import app.base2.BaseActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 自訂清單內容
 */
public class MyPlaylistContentActivity extends BaseActivity {

    @Override
    public final void onSetup() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, an empty string is passed, and the fragment then skips loading.
        String playlistInfo = bundle != null ? bundle.getString("BUNDLE_KEY_PLAYLIST_INFO", "") : "";
        int defaultIndex = MyPlayListContentFragment.DEFAULT_INDEX;
        Bundle arguments = new Bundle();
        arguments.putString("BUNDLE_KEY_PLAYLIST_INFO", playlistInfo);
        Fragment fragment = new MyPlayListContentFragment();
        fragment.setArguments(arguments);
        switchFragment(fragment);
    }
}
