/*
 * Hosts one leanback guided-step dialog. onCreate copies the title, description and button texts
 * from the launching intent into the fragment's arguments and installs the fragment over the
 * content view, while the back setting stays in this activity. On a restore it adds nothing. With
 * back disabled, the activity closes only when the fragment finishes it after a click.
 */
package com.midero.goodtv.ui.alertdialog;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class AlertDialogActivity extends FragmentActivity {

    /**
     * Read once from BUNDLE_KEY_CAN_BACK in onCreate; when false, onBackPressed swallows back.
     * Stays true when the intent has no extras or no such key.
     */
    public boolean canGoBack = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // We're being restored, so don't create a new fragment, as it's already in memory.
            return;
        }

        // Without extras these stay null and are passed on as null; with extras a missing key
        // gives an empty string instead.
        String title = null;
        String desc = null;
        String yesText = null;
        String noText = null;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString(AlertDialogFragment.BUNDLE_KEY_TITLE, "");
            desc = b.getString(AlertDialogFragment.BUNDLE_KEY_DESC, "");
            yesText = b.getString(AlertDialogFragment.BUNDLE_KEY_YES_TEXT, "");
            noText = b.getString(AlertDialogFragment.BUNDLE_KEY_NO_TEXT, "");
            canGoBack = b.getBoolean(AlertDialogFragment.BUNDLE_KEY_CAN_BACK, true);
        }

        Bundle args = new Bundle();
        args.putString(AlertDialogFragment.BUNDLE_KEY_TITLE, title);
        args.putString(AlertDialogFragment.BUNDLE_KEY_DESC, desc);
        args.putString(AlertDialogFragment.BUNDLE_KEY_YES_TEXT, yesText);
        args.putString(AlertDialogFragment.BUNDLE_KEY_NO_TEXT, noText);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);

        // add the fragment as the root guided step of this activity
        getWindow().getDecorView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already under this tag means one was attached earlier, so no second one is
        // added.
        if (fragmentManager.findFragmentByTag("leanBackGuidedStepSupportFragment") != null) {
            Log.w("GuidedStepF",
                    "Fragment is already exists, likely calling addAsRoot() when savedInstanceState is not null in Activity.onCreate().");
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // switch the fragment to UI style 2
            Bundle arguments = fragment.getArguments();
            // The arguments were set just above and hold no uiStyle key, so oldUiStyle is 1, isNew
            // stays false and uiStyle becomes 2. Since 1 differs from 2, the fragment's
            // transitions are set up before the commit.
            int oldUiStyle = arguments == null ? 1 : arguments.getInt("uiStyle", 1);
            boolean isNew = false;
            if (arguments == null) {
                arguments = new Bundle();
                isNew = true;
            }
            arguments.putInt("uiStyle", 2);
            if (isNew) {
                fragment.setArguments(arguments);
            }
            if (oldUiStyle != 2) {
                fragment.onProvideFragmentTransitions();
            }

            transaction.replace(android.R.id.content, fragment, "leanBackGuidedStepSupportFragment");
            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        if (canGoBack) {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
