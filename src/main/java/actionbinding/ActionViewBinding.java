package actionbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a layout root and its one bound child: view_empty_card (type 4, rlRoot) or
 * view_play_content_action (type 5, llContent).
 */
public final class ActionViewBinding {
    public final ViewGroup rootView;
    public final View llContent;
    public final int type;

    public ActionViewBinding(ViewGroup rootView, View child, int type) {
        this.rootView = rootView;
        this.llContent = child;
        this.type = type;
    }

    public ViewGroup getRoot() {
        return rootView;
    }
}
