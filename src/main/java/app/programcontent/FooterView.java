/*
 * Shows a single pop-to button that finishes the ProgramContentActivity screens stacked above the
 * lowest one in the run at the top of the activity stack. The view inflates its layout once in the
 * constructor and registers itself as the button's key and click handler, and FooterPresenter
 * supplies the listener and label. Pressing up on the button hands focus to the sibling listener.
 */
package app.programcontent;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.base2.BaseActivity;
import app.binding.ButtonLayouts;
import app.layout.FocusSiblingLayout;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment.PopToListener;

import tv.goodtv.app.goodtv.cn.R;

public final class FooterView extends FocusSiblingLayout implements View.OnKeyListener, View.OnClickListener {

    public interface FooterListener {
    }

    public Context context;
    public ButtonLayouts binding = null;
    public FooterListener listener = null;


    public FooterView(Context context) {
        super(context);
        this.context = context;
        initLayoutId(context);
    }

    private void initLayoutId(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View binding_root = inflater.inflate(R.layout.view_program_content_footer, null, false);
        Button actionButton = (Button) ViewUtils.findChildViewById(binding_root, R.id.btnPopTo);
        if (actionButton == null) {
            // The layout must contain btnPopTo; otherwise construction fails with an exception
            // naming the missing resource.
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.btnPopTo)));
        }
        RelativeLayout container = (RelativeLayout) binding_root;
        this.binding = new ButtonLayouts(container, actionButton, 1);
        addView(container);
        binding.actionButton.setOnKeyListener(this);
        binding.actionButton.setOnClickListener(this);
    }

    @Override
    public final boolean canHandleFocus() {
        return (binding.actionButton.getVisibility() == View.VISIBLE);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int id = view.getId();
        // Only the key-down of DPAD_UP on the button is consumed, and only when a sibling listener
        // is set; every other key returns false so normal focus search handles it.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (id == R.id.btnPopTo) {
                if (focusSiblingListener != null) {
                    focusSiblingListener.onFocusUp();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPopTo) {
            if (listener != null) {
                // The listener must be a ProgramContentFragment.PopToListener, since its fragment
                // supplies the activity; a detached fragment returns null and nothing happens.
                BaseActivity activity = (BaseActivity) ((PopToListener) listener).fragment.getActivity();
                if (activity != null) {
                    String activity_name = ProgramContentActivity.class.getName();

                    // lowest index of the run of ProgramContentActivity entries at the top of the stack
                    int popToIndex = -1;
                    for (int i = BaseActivity.activityStack.size() - 1; i >= 0; --i) {
                        BaseActivity act = BaseActivity.activityStack.get(i);
                        if (act != null) {
                            // Class names are compared ignoring case. Null entries are skipped
                            // without ending the run, and the scan stops at the first non-null
                            // activity of another class, so a stack of [A, PC, PC, PC] yields
                            // popToIndex 1.
                            if (act.getClass().getName().compareToIgnoreCase(activity_name) == 0) {
                                popToIndex = i;
                            } else break;
                        }
                    }
                    // If the top non-null activity is not a ProgramContentActivity there is
                    // nothing to pop.
                    if (popToIndex < 0)
                        return;
                    // Finishes from the top down to popToIndex + 1, so in the example above
                    // indices 3 and 2 are finished and the activity at index 1 stays on screen.
                    for (int i = BaseActivity.activityStack.size() - 1; i > popToIndex; --i) {
                        BaseActivity needFinish = BaseActivity.activityStack.get(i);
                        if (needFinish != null)
                            needFinish.finish();
                    }
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            binding.actionButton.requestFocus();
        }
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    public void setData(String tag) {
        // The label is the resource string followed directly by the tag, with no separator.
        binding.actionButton.setText(String.format("%s%s", context.getString(R.string.program_content_pop_to), tag));
    }
}
