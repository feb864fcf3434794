/*
 * A row header view holding a text label and a frame slot into which a title view can be attached.
 * The constructor inflates the header layout and wraps its parts in a TileLayouts binding that
 * HeaderPresenter reads. Focus queries and the focus-sibling listener are forwarded to the
 * attached view when it is a TitleView, so the header takes focus only through that title's
 * button.
 */
package app.programcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.TileLayouts;
import app.layout.FocusSiblingLayout;
import app.layout.FocusSiblingListener;
import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class HeaderView extends FocusSiblingLayout {

    /**
     * Holds the header id written by HeaderPresenter; 2 selects right padding on the title slot.
     */
    public int type = -1;
    public TileLayouts binding = null;
    public View titleView = null;

    public HeaderView(Context context) {
        super(context);
        initLayoutId(context);
    }

    private void initLayoutId(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View binding_root = inflater.inflate(R.layout.view_program_content_header, null, false);
        FrameLayout flTitle = (FrameLayout) ViewUtils.findChildViewById(binding_root, R.id.flTitle);
        if (flTitle == null) {
            // Each of flTitle, rlRoot and tvHeader is required; a missing one aborts construction
            // with an exception naming that resource.
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.flTitle)));
        }
        RelativeLayout rlRoot = (RelativeLayout) ViewUtils.findChildViewById(binding_root, R.id.rlRoot);
        if (rlRoot == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.rlRoot)));
        }
        TextView tvHeader = (TextView) ViewUtils.findChildViewById(binding_root, R.id.tvHeader);
        if (tvHeader == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(binding_root.getResources().getResourceName(R.id.tvHeader)));
        }
        this.binding = new TileLayouts((RelativeLayout) binding_root, flTitle, rlRoot, tvHeader, 2);
        addView(binding.getContainer());
    }

    @Override
    public void setOnFocusSiblingListener(FocusSiblingListener listener) {
        // The listener is not kept here: it reaches only a title view already attached through
        // setTitleView, so a call made before that has no effect.
        if (titleView != null) {
            if (titleView instanceof TitleView) {
                ((TitleView) titleView).setOnFocusSiblingListener(listener);
            }
        }
    }

    @Override
    public final boolean canHandleFocus() {
        if (titleView != null) {
            if (titleView instanceof TitleView) {
                return ((TitleView) titleView).canHandleFocus();
            }
        }
        return false;
    }

    public void setTitleView(View view) {
        titleView = view;
        // The same child is bound again on every header bind: it is added only the first time.
        if (view.getParent() == null)
        ((FrameLayout) binding.primaryView).addView(view);
    }
}
