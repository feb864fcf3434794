/*
 * Displays a video entry with title texts, a thumbnail, a watch-progress bar and an animated
 * playing indicator. The constructor checks that flIcon exists without keeping it, then binds the
 * other nine views into MediumVideoViewBinding. bindData applies the playing style first, turns
 * empty strings into "", writes the texts, sets progress only when not playing, and then loads the
 * thumbnail. The playing frame and the progress bar take turns being visible.
 */
package app.cards;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.MediumVideoViewBinding;
import app.util.ImageLoader;

import app.common.AppLog;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class MediumVideoCard extends RelativeLayout {

    public Context context;

    public MediumVideoViewBinding binding = null;

    public String title = null;
    public String subtitle = null;
    public String program = null;
    public String imageUrl = null;
    public String duration = null;

    public int defaultImageResId = R.drawable.default_image_video;

    public MediumVideoCard(Context context) {
        super(context);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.view_medium_video_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.flIcon;
        // flIcon is only checked for presence; its reference is not passed to the binding.
        if (ViewUtils.findChildViewById(root, R.id.flIcon) != null) {
            missingId = R.id.flPlaying;
            FrameLayout playingFrame = (FrameLayout) ViewUtils.findChildViewById(root, R.id.flPlaying);
            if (playingFrame != null) {
                missingId = R.id.ivPlaying;
                ImageView playingIcon = (ImageView) ViewUtils.findChildViewById(root, R.id.ivPlaying);
                if (playingIcon != null) {
                    missingId = R.id.pbar;
                    ProgressBar progressBar = (ProgressBar) ViewUtils.findChildViewById(root, R.id.pbar);
                    if (progressBar != null) {
                        missingId = R.id.rivIcon;
                        RoundedImageView iconView =
                                (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivIcon);
                        if (iconView != null) {
                            missingId = R.id.rlRoot;
                            RelativeLayout rootLayout =
                                    (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
                            if (rootLayout != null) {
                                RelativeLayout container = (RelativeLayout) root;
                                missingId = R.id.tvDuration;
                                TextView durationView = (TextView) ViewUtils.findChildViewById(root, R.id.tvDuration);
                                if (durationView != null) {
                                    missingId = R.id.tvProgram;
                                    TextView programView =
                                            (TextView) ViewUtils.findChildViewById(root, R.id.tvProgram);
                                    if (programView != null) {
                                        missingId = R.id.tvSubtitle;
                                        TextView subtitleView =
                                                (TextView) ViewUtils.findChildViewById(root, R.id.tvSubtitle);
                                        if (subtitleView != null) {
                                            missingId = R.id.tvTitle;
                                            TextView titleView =
                                                    (TextView) ViewUtils.findChildViewById(root, R.id.tvTitle);
                                            if (titleView != null) {
                                                binding = new MediumVideoViewBinding(container, playingFrame,
                                                        playingIcon, progressBar, iconView, rootLayout, durationView,
                                                        programView, subtitleView, titleView);
                                                this.addView(container);
                                                return;
                                            }
                                        }
                                    }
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
        super.setSelected(selected);
        binding.iconView.setSelected(selected);
    }

    /**
     * Playing shows the frame, hides the progress bar with INVISIBLE so it keeps its space, and
     * starts the frame animation. Not playing does the reverse and stops the animation. Both
     * branches cast ivPlaying's drawable to AnimationDrawable, so any other drawable type throws
     * ClassCastException.
     */
    private void setCellStyle(boolean isPlaying) {
        if (isPlaying) {
            binding.playingFrame.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.INVISIBLE);

            AnimationDrawable frameAnimation = (AnimationDrawable) binding.playingIcon.getDrawable();
            frameAnimation.start();
        } else {
            binding.playingFrame.setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);

            AnimationDrawable frameAnimation = (AnimationDrawable) binding.playingIcon.getDrawable();
            frameAnimation.stop();
        }
    }

    public void bindData(String title,
                         String subtitle,
                         String description,
                         String imageUrl,
                         String duration,
                         double progress,
                         boolean isPlaying) {
        // Runs first so the progress block below can override the bar visibility that the
        // not-playing style sets.
        setCellStyle(isPlaying);

        // TextUtils.isEmpty maps both null and "" to "", so these fields are never null
        // afterwards. imageUrl is stored unchanged and may stay null.
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.subtitle = TextUtils.isEmpty(subtitle) ? "" : subtitle;
        this.program = TextUtils.isEmpty(description) ? "" : description;
        this.imageUrl = imageUrl;
        this.duration = TextUtils.isEmpty(duration) ? "" : duration;
        // Reset on every bind, so the placeholder is the video drawable whatever was stored
        // before.
        this.defaultImageResId = R.drawable.default_image_video;

        binding.titleView.setText(this.title);
        binding.subtitleView.setText(this.subtitle);
        binding.programView.setText(this.program);
        binding.durationView.setText(this.duration);

        // progress
        if (!isPlaying) {
            // progress is multiplied by 100 and truncated to int: 0.456 gives 45 and 1.0 gives
            // 100. Zero or negative progress hides the bar instead of showing an empty one.
            if (progress > 0) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressBar.setProgress((int)(progress * 100));
            } else {
                binding.progressBar.setVisibility(View.INVISIBLE);
            }
        }

        // imageUrl goes through AppLog.toImageUrl even when null, with defaultImageResId passed as
        // the loader's placeholder.
        ImageLoader.loadImage(context, AppLog.toImageUrl(this.imageUrl), binding.iconView, this.defaultImageResId);
    }
}
