/*
 * Inflates an empty-state layout, requires its rlRoot child, wraps both in an ActionViewBinding
 * and adds the inflated root as its only child.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import actionbinding.ActionViewBinding;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class EmptyCard extends RelativeLayout {

    public ActionViewBinding binding = null;

    public EmptyCard(Context context) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.view_empty_card, null, false);
        RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
        // With a single required view there is no missingId chain; a missing rlRoot throws with
        // that id's resource name.
        if (rootLayout == null) {
            String resourceName = root.getResources().getResourceName(R.id.rlRoot);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new ActionViewBinding((RelativeLayout) root, rootLayout, 4);
        this.addView(root);
    }
}
