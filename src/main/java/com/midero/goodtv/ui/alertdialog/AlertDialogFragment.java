/*
 * Arguments are read in onCreate into public fields. onCreateGuidance turns those fields into the
 * title block and onCreateActions turns them into the buttons. Clicking a button ends the host
 * activity with that button's id as its result.
 */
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

    public static final String BUNDLE_KEY_USER_ACTION = "BUNDLE_KEY_USER_ACTION";
    public static final int DEFAULT_ACTION = 0;

    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_DESC = "BUNDLE_KEY_DESC";
    public static final String BUNDLE_KEY_YES_TEXT = "BUNDLE_KEY_YES_TEXT";
    public static final String BUNDLE_KEY_NO_TEXT = "BUNDLE_KEY_NO_TEXT";
    public static final String BUNDLE_KEY_CAN_BACK = "BUNDLE_KEY_CAN_BACK";

    /**
     * Filled from the arguments in onCreate: null when there are no arguments, empty when a key is
     * missing.
     */
    public String title = null;
    public String description = null;
    public String yesText = null;
    public String noText = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, which in leanback builds the actions
        // through onCreateActions, so yesText and noText must already be set.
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
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(title, description, null, null);
    }

    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // yes action, id 1
        GuidedAction yesAction = new GuidedAction.Builder(getActivity())
                .id(1L)
                .title(yesText)
                .build();
        // The yes action is added even when its text is empty.
        actions.add(yesAction);

        // The no action appears only for non-empty text; null or empty gives a one-button dialog.
        if (!TextUtils.isEmpty(noText)) {
            // no action, id 2
            GuidedAction noAction = new GuidedAction.Builder(getActivity())
                    .id(2L)
                    .title(noText)
                    .build();
            actions.add(noAction);
        }
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        // Ids are 1 for yes and 2 for no, so the result extra is 1 or 2. RESULT_OK is set in both
        // cases, then the activity closes.
        int userAction = (int) action.getId();
        Intent i = new Intent();
        i.putExtra(BUNDLE_KEY_USER_ACTION, userAction);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    /** Overridden so AlertDialogActivity (same package) can call it when it sets the UI style. */
    @Override
    protected void onProvideFragmentTransitions() {
        super.onProvideFragmentTransitions();
    }
}
