/*
 * Opens the program content screen. createIntent packs a program name, node id, parent id,
 * program-level flag and root program name into intent extras. onSetup copies those same five
 * values into a Bundle, sets it as the arguments of a new ProgramContentFragment and shows that
 * fragment through switchFragment. The extra keys are the fragment's own constants, so both sides
 * read and write the same names.
 */
package com.midero.goodtv.ui.home.program.programcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base2.BaseActivity;

public class ProgramContentActivity extends BaseActivity {
    /**
     * isProgram true marks a top-level program, whose name the fragment then takes as its root
     * program. Child screens pass false and carry rootProgram forward unchanged.
     */
    public static Intent createIntent(final Context context, final String programName, final int nodeId, final int parentId, final boolean isProgram, final String rootProgram) {
        final Intent intent = new Intent(context, ProgramContentActivity.class);
        intent.putExtra(ProgramContentFragment.BUNDLE_KEY_IS_PROGRAM, isProgram);
        intent.putExtra(ProgramContentFragment.BUNDLE_KEY_PROGRAM, programName);
        intent.putExtra(ProgramContentFragment.BUNDLE_KEY_ROOT_PROGRAM, rootProgram);
        intent.putExtra(ProgramContentFragment.BUNDLE_KEY_NODE_ID, nodeId);
        intent.putExtra(ProgramContentFragment.BUNDLE_KEY_PARENT_ID, parentId);
        return intent;
    }

    @Override
    public final void onSetup() {
        // These defaults match the fragment's own. With no extras the fragment opens at UNSET_ID
        // (0) for both ids, as a top-level program with empty names.
        int nodeId = ProgramContentFragment.UNSET_ID;
        int parentId = ProgramContentFragment.UNSET_ID;
        boolean isProgram = true;
        String programName = "";
        String rootProgram = "";
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isProgram = extras.getBoolean(ProgramContentFragment.BUNDLE_KEY_IS_PROGRAM, true);
            programName = extras.getString(ProgramContentFragment.BUNDLE_KEY_PROGRAM, "");
            rootProgram = extras.getString(ProgramContentFragment.BUNDLE_KEY_ROOT_PROGRAM, "");
            nodeId = extras.getInt(ProgramContentFragment.BUNDLE_KEY_NODE_ID, ProgramContentFragment.UNSET_ID);
            parentId = extras.getInt(ProgramContentFragment.BUNDLE_KEY_PARENT_ID, ProgramContentFragment.UNSET_ID);
        }
        final Bundle b = new Bundle();
        b.putBoolean(ProgramContentFragment.BUNDLE_KEY_IS_PROGRAM, isProgram);
        b.putString(ProgramContentFragment.BUNDLE_KEY_PROGRAM, programName);
        b.putString(ProgramContentFragment.BUNDLE_KEY_ROOT_PROGRAM, rootProgram);
        b.putInt(ProgramContentFragment.BUNDLE_KEY_NODE_ID, nodeId);
        b.putInt(ProgramContentFragment.BUNDLE_KEY_PARENT_ID, parentId);
        final ProgramContentFragment fragment = new ProgramContentFragment();
        fragment.setArguments(b);
        switchFragment(fragment);
    }
}
