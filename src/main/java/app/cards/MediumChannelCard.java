/*
 * Inflates a medium channel card and resolves five child views into a DetailLayouts binding: type
 * image, icon, inner root, subtitle and title. It then clears the poster image and both texts so a
 * new card starts blank. setSelected mirrors the card's selected state onto the poster view. The
 * public title, subtitle, imageUrl and position fields hold per-card values next to the binding.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.DetailLayouts;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class MediumChannelCard extends RelativeLayout {

    public Context context;

    public DetailLayouts binding = null;

    public String title = null;
    public String subtitle = null;
    public String imageUrl = null;
    /**
     * Stays -1 until a caller assigns a position.
     */
    public int position = -1;

    public MediumChannelCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_medium_channel_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.ivType;
        // Each lookup stores its id in missingId first, so the exception names the first view that
        // was not found.
        ImageView typeView = (ImageView) ViewUtils.findChildViewById(root, R.id.ivType);
        if (typeView != null) {
            missingId = R.id.rivIcon;
            RoundedImageView iconView = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivIcon);
            if (iconView != null) {
                missingId = R.id.rlRoot;
                RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
                if (rootLayout != null) {
                    RelativeLayout container = (RelativeLayout) root;
                    missingId = R.id.tvSubtitle;
                    TextView subtitleView = (TextView) ViewUtils.findChildViewById(root, R.id.tvSubtitle);
                    if (subtitleView != null) {
                        missingId = R.id.tvTitle;
                        TextView titleView = (TextView) ViewUtils.findChildViewById(root, R.id.tvTitle);
                        if (titleView != null) {
                            // The inflated root is passed as both the first and the fifth
                            // argument.
                            binding = new DetailLayouts(container, typeView, iconView, rootLayout, container,
                                    subtitleView, titleView, 1);
                            this.addView(binding.getContainer());

                            // The transparent color resource replaces any image the layout set on
                            // the poster, and the empty strings clear any text it set.
                            binding.posterView.setImageResource(R.color.transparent);
                            binding.subtitleView.setText("");
                            binding.titleView.setText("");
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        binding.posterView.setSelected(selected);
    }
}
