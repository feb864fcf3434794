/*
 * Reads the launch intent's extras and, for each of three search keys that holds a non-empty
 * string (topic, speaker name, scripture), builds a SearchResultFragment whose arguments carry
 * only that key and hands it to switchFragment. The fragment turns that single key into a search
 * criterion.
 */
package com.midero.goodtv.ui.home.program.searchresult;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;

public class SearchResultActivity extends BaseActivity {

    @Override
    public final void onSetup() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, no fragment is created.
        if (bundle != null) {
            // A missing key and an empty string are treated alike: both skip fragment creation for
            // that key.
            String param = bundle.getString("BUNDLE_KEY_TOPIC_INFO", null);
            if (!TextUtils.isEmpty(param)) {
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_TOPIC_INFO", param);
                Fragment newFragment = new SearchResultFragment();
                newFragment.setArguments(args);
                switchFragment(newFragment);
            }
            // Keys are checked in the order topic, speaker, scripture; if several are present,
            // switchFragment is called once per key in that order, each time with a fragment
            // carrying one key.
            param = bundle.getString("BUNDLE_KEY_SPEAKER_NAME", null);
            if (!TextUtils.isEmpty(param)) {
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_SPEAKER_NAME", param);
                Fragment newFragment = new SearchResultFragment();
                newFragment.setArguments(args);
                switchFragment(newFragment);
            }
            param = bundle.getString("BUNDLE_KEY_SCRIPTURE_OBJECT", null);
            if (!TextUtils.isEmpty(param)) {
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_SCRIPTURE_OBJECT", param);
                Fragment newFragment = new SearchResultFragment();
                newFragment.setArguments(args);
                switchFragment(newFragment);
            }
        }
    }

}
