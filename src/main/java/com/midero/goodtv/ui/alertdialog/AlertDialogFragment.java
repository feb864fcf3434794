package com.midero.goodtv.ui.alertdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

/**
 * Guided step dialog with a yes action and an optional no action.
 * The id of the clicked action is returned to the activity, which is then finished.
 */
public class AlertDialogFragment extends GuidedStepSupportFragment {

    /**
     * Result extra holding the clicked action id: 1 for yes, 2 for no.
     */
    public static final String BUNDLE_KEY_USER_ACTION = "BUNDLE_KEY_USER_ACTION";
    /**
     * Matches neither action id, so it can serve as the read default that means no choice was
     * made.
     */
    public static final int DEFAULT_ACTION = 0;

    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_DESC = "BUNDLE_KEY_DESC";
    public static final String BUNDLE_KEY_YES_TEXT = "BUNDLE_KEY_YES_TEXT";
    public static final String BUNDLE_KEY_NO_TEXT = "BUNDLE_KEY_NO_TEXT";
    public static final String BUNDLE_KEY_CAN_BACK = "BUNDLE_KEY_CAN_BACK";

    public String title = null;
    public String description = null;
    public String yesText = null;
    public String noText = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they are ready before the superclass
        // setup runs.
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString(BUNDLE_KEY_TITLE, "");
            description = b.getString(BUNDLE_KEY_DESC, "");
            yesText = b.getString(BUNDLE_KEY_YES_TEXT, "");
            noText = b.getString(BUNDLE_KEY_NO_TEXT, "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final GuidanceStylist.Guidance t0() {
        return new GuidanceStylist.Guidance(title, description);
    }

    /**
     * Ids here are the values returned to the caller: 1 for yes and 2 for no.
     */
    @Override
    public final void s0(List actions) {
        // yes action, id 1
        GuidedAction yesAction = new GuidedAction();
        yesAction.a = 1L;
        yesAction.c = yesText;
        yesAction.f = null;
        yesAction.d = null;
        yesAction.g = null;
        yesAction.b = null;
        yesAction.h = 524289;
        yesAction.i = 524289;
        yesAction.j = 1;
        yesAction.k = 1;
        yesAction.e = 112;
        actions.add(yesAction);

        // The yes action is always added. A null or "" noText gives a single-button dialog.
        if (!TextUtils.isEmpty(noText)) {
            // no action, id 2
            GuidedAction noAction = new GuidedAction();
            noAction.a = 2L;
            noAction.c = noText;
            noAction.f = null;
            noAction.d = null;
            noAction.g = null;
            noAction.b = null;
            noAction.h = 524289;
            noAction.i = 524289;
            noAction.j = 1;
            noAction.k = 1;
            noAction.e = 112;
            actions.add(noAction);
        }
    }

    @Override
    public final void u0(GuidedAction action) {
        // Ids are only 1 or 2, so the narrowing cast loses nothing.
        int userAction = (int) action.a;
        Intent i = new Intent();
        i.putExtra(BUNDLE_KEY_USER_ACTION, userAction);
        // The result is set before finishing so the calling activity receives it.
        l().setResult(Activity.RESULT_OK, i);
        l().finish();
    }
}
