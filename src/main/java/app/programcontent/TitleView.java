/*
 * Shows a content node's title, a subtitle path through its parent nodes, and an add button that
 * loads playlists for the current node. The constructor inflates the layout once, hides the button
 * and registers itself as its key and click handler; TitlePresenter then supplies the listener and
 * calls setTitle or setDate per bind. The button's visibility decides whether the view can take
 * focus, and pressing down on it hands focus to the sibling listener.
 */
package app.programcontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment.AddListener;

import app.base2.BaseActivity;
import app.binding.PanelLayouts;
import app.layout.FocusSiblingLayout;
import app.model.Action;
import app.model.ProgramTree;
import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class TitleView extends FocusSiblingLayout implements View.OnKeyListener, View.OnClickListener {

    public interface TitleListener {
    }

    public Context context = null;
    public PanelLayouts binding = null;
    public TitleListener listener = null;

    public TitleView(Context context) {
        super(context);
        this.context = context;
        initLayoutId(context);
    }

    private void initLayoutId(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View binding_root = inflater.inflate(R.layout.view_program_content_title, null, false);
        Button btnAdd = (Button) ViewUtils.findChildViewById(binding_root, R.id.btnAdd);
        if (btnAdd == null) {
            // Each of btnAdd, llTitle, tvNodeTitle and tvTagContainer is required; a missing one
            // aborts construction with an exception naming it.
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.btnAdd)));
        }
        LinearLayout llTitle = (LinearLayout) ViewUtils.findChildViewById(binding_root, R.id.llTitle);
        if (llTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.llTitle)));
        }
        TextView tvNodeTitle = (TextView) ViewUtils.findChildViewById(binding_root, R.id.tvNodeTitle);
        if (tvNodeTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.tvNodeTitle)));
        }
        TextView tvTagContainer = (TextView) ViewUtils.findChildViewById(binding_root, R.id.tvTagContainer);
        if (tvTagContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.tvTagContainer)));
        }
        this.binding = new PanelLayouts((RelativeLayout) binding_root, btnAdd, llTitle, tvNodeTitle, tvTagContainer);
        addView(binding.getRelativeContainer());
        ((Button) binding.iconView).setVisibility(View.GONE);
        ((Button) binding.iconView).setOnKeyListener(this);
        ((Button) binding.iconView).setOnClickListener(this);
    }

    @Override
    public final boolean canHandleFocus() {
        // Focus is offered only while the add button is visible, which setDate allows only for
        // nodes with episodes.
        return (((Button) binding.iconView).getVisibility() == View.VISIBLE);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int id = view.getId();
        // Only the key-down of DPAD_DOWN on the button is consumed, and only with a sibling
        // listener set; other keys return false so normal focus search runs.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (id == R.id.btnAdd) {
                if (focusSiblingListener != null) {
                    focusSiblingListener.onFocusDown();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAdd) {
            if (listener != null) {
                // The listener must be a ProgramContentFragment.AddListener, whose fragment
                // provides the activity and nodeId.
                BaseActivity activity = (BaseActivity) ((AddListener)listener).fragment.getActivity();
                // Playlists for the node are loaded only when ensureLoggedIn returns false for a
                // popular action built from the node id in decimal; a detached fragment does
                // nothing.
                if (activity != null && !activity.ensureLoggedIn(Action.createPopularAction(Integer.toString(((AddListener)listener).fragment.nodeId)))) {
                    ProgramContentFragment fragment = ((AddListener)listener).fragment;
                    fragment.viewModel.loadPlaylists(fragment.nodeId);
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selecting the view moves focus to the add button; deselecting leaves focus where it is.
        if (selected) {
            ((Button) binding.iconView).requestFocus();
        }
    }

    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

    public void setDate(ProgramTree node) {
        String dateText = "";
        int parentCount = 0;
        int episodeCount = 0;
        if (node != null) {
            parentCount = node.getParentCount();
            episodeCount = node.getEpisodeCount();
        }
        // The button is shown for a node with episodes and hidden for any other node.
        if (episodeCount > 0) {
            ((Button) binding.iconView).setVisibility(View.VISIBLE);
        } else {
            ((Button) binding.iconView).setVisibility(View.GONE);
        }
        // With parents, the subtitle starts from the program_content_program_search string and is
        // visible; without parents it is hidden and its text ends up empty.
        if (parentCount > 0) {
            ((TextView) binding.subtitleView).setVisibility(View.VISIBLE);
            dateText += context.getString(R.string.program_content_program_search);
        } else {
            ((TextView) binding.subtitleView).setVisibility(View.GONE);
        }

        String titleString = node.getKey();
        // An empty key falls back to the name of the last parent, at index parentCount - 1.
        if (TextUtils.isEmpty(titleString) && parentCount > 0) {
            Action action = node.getParent(parentCount - 1);
            titleString = action.getName();
        }
        setTitle(titleString);

        // Parents are appended from the last index down to 0, each as " > name": with a prefix P
        // and parents [A, B], the subtitle reads "P > B > A".
        for (int i = parentCount - 1; i >= 0; --i) {
            Action action = node.getParent(i);
            dateText = String.format("%s > %s", dateText, action.getName());
        }
        ((TextView) binding.subtitleView).setText(dateText);
    }

    public void setTitle(String text) {
        ((TextView) binding.titleView).setText(text);
    }

    public void setRootWidth(int width) {
        if (width == -1)
            return;
        View parent = binding.getRelativeContainer();
        // The container was added in initLayoutId, so it already has layout params whose width is
        // overwritten in place.
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = width;
    }
}
