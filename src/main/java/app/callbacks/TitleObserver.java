/*
 * The kind given at construction fixes how each value is read: kind 0 casts it to String, and any
 * other kind casts it to ProgramTree.
 */
package app.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.model.ProgramTree;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment;

/** ProgramContentFragment's observers: kind 0 toasts a message, kind 1 builds the rows of a loaded tree. */
public final class TitleObserver implements Observer<Object> {
    public final ProgramContentFragment fragment;
    public final int kind;

    public TitleObserver(ProgramContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 0) {
            // A null or empty message is skipped, and so is one that arrives while the fragment
            // has no activity, since the toast needs the activity as its context.
            if (!TextUtils.isEmpty((String) value) && fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), (String) value, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (value != null) {
            fragment.applyProgramData((ProgramTree) value);
        }
    }
}
