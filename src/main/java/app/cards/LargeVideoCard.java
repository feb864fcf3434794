/*
 * Inflates a large video card layout and resolves seven child views into a BarViewBinding:
 * progress bar, icon, inner root, duration, program, subtitle and title. If any view is absent it
 * throws with the first missing id. The public title, subtitle, program, imageUrl, duration and
 * defaultImageResId fields hold per-card values alongside the binding. setSelected gives this card
 * and the binding's root the same selected state.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.BarViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class LargeVideoCard extends RelativeLayout {

    public Context context;

    public BarViewBinding binding = null;

    public String title = null;
    public String subtitle = null;
    public String program = null;
    public String imageUrl = null;
    public String duration = null;

    public int defaultImageResId = R.drawable.default_image_video;

    public LargeVideoCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_large_video_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.pbar;
        ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(root, R.id.pbar);
        if (progressBar != null) {
            missingId = R.id.rivIcon;
            RoundedImageView iconView = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivIcon);
            if (iconView != null) {
                missingId = R.id.rlRoot;
                RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
                if (rootLayout != null) {
                    // The cast requires the inflated layout's top element to be a RelativeLayout.
                    // That same object is passed to BarViewBinding twice, as the first and fifth
                    // arguments.
                    RelativeLayout container = (RelativeLayout) root;
                    missingId = R.id.tvDuration;
                    TextView durationView = (TextView) ViewUtils.findChildViewById(root, R.id.tvDuration);
                    if (durationView != null) {
                        missingId = R.id.tvProgram;
                        TextView programView = (TextView) ViewUtils.findChildViewById(root, R.id.tvProgram);
                        if (programView != null) {
                            missingId = R.id.tvSubtitle;
                            TextView subtitleView = (TextView) ViewUtils.findChildViewById(root, R.id.tvSubtitle);
                            if (subtitleView != null) {
                                missingId = R.id.tvTitle;
                                TextView titleView = (TextView) ViewUtils.findChildViewById(root, R.id.tvTitle);
                                if (titleView != null) {
                                    binding = new BarViewBinding(container, progressBar, iconView, rootLayout,
                                            container, durationView, programView, subtitleView, titleView);
                                    this.addView(binding.getRoot());
                                    return;
                                }
                            }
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
        // super marks this card, and the next line applies the same state to binding.root, so both
        // views always agree.
        super.setSelected(selected);
        ((RelativeLayout) binding.root).setSelected(selected);
    }
}
