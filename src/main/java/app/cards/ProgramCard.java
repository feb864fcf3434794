/*
 * Inflates a program card, resolves its rounded icon, inner root and title views into a
 * CardLayouts binding, and adds the container as its only child. setSelected passes the selected
 * state on to the image view. imageUrl and placeholderResId hold per-card values next to the
 * binding.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.CardLayouts;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class ProgramCard extends RelativeLayout {

    public Context context;

    public CardLayouts binding = null;

    public String imageUrl = null;
    /**
     * Stays -1 until a caller assigns a placeholder resource.
     */
    public int placeholderResId = -1;

    public ProgramCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_program_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.rivIcon;
        // missingId is updated before each lookup, so the exception names whichever of the three
        // ids was not found first.
        RoundedImageView iconView = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivIcon);
        if (iconView != null) {
            missingId = R.id.rlRoot;
            RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
            if (rootLayout != null) {
                // The cast requires a RelativeLayout root, which is then passed to CardLayouts
                // twice, as the first and fourth arguments.
                RelativeLayout container = (RelativeLayout) root;
                missingId = R.id.tvTitle;
                TextView titleView = (TextView) ViewUtils.findChildViewById(root, R.id.tvTitle);
                if (titleView != null) {
                    binding = new CardLayouts(container, iconView, rootLayout, container, titleView);
                    this.addView(binding.getRelativeContainer());
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setSelected(boolean selected) {
        // super marks the card, and the next line applies the same state to binding.imageView,
        // which must be a RoundedImageView for the cast to succeed.
        super.setSelected(selected);
        ((RoundedImageView) binding.imageView).setSelected(selected);
    }
}
