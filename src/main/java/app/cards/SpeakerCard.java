/*
 * Inflates a speaker card, resolves its icon, inner root and name views in that order into a
 * TileLayouts binding, and adds the container. Each new card starts with the default speaker image
 * and an empty name.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.TileLayouts;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class SpeakerCard extends RelativeLayout {

    public Context context;

    public TileLayouts binding = null;
    public String imageUrl = null;

    public SpeakerCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_speaker_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.rivIcon;
        // missingId is set before each lookup, so a missing tvName, for example, is reported by
        // its own resource name.
        RoundedImageView iconView = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivIcon);
        if (iconView != null) {
            missingId = R.id.rlRoot;
            RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
            if (rootLayout != null) {
                missingId = R.id.tvName;
                TextView nameView = (TextView) ViewUtils.findChildViewById(root, R.id.tvName);
                if (nameView != null) {
                    binding = new TileLayouts((RelativeLayout) root, iconView, rootLayout, nameView, 5);
                    // The next lines cast primaryView to RoundedImageView and secondaryView to
                    // TextView, so the binding must hold the icon and name views in those fields.
                    this.addView(binding.getContainer());

                    ((RoundedImageView) binding.primaryView).setImageResource(R.drawable.default_image_speaker);
                    ((TextView) binding.secondaryView).setText("");
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
