/*
 * A plain holder whose final fields are set once in the constructor and never change.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of view_medium_video_card.
 */
public final class MediumVideoViewBinding {
    public final RelativeLayout rootView;
    /**
     * Field names differ from the parameter names: flPlaying becomes playingFrame, ivPlaying
     * becomes playingIcon, pbar becomes progressBar, rivIcon becomes iconView and rlRoot becomes
     * layoutHorizontalPoster.
     */
    public final FrameLayout playingFrame;
    public final ImageView playingIcon;
    public final ProgressBar progressBar;
    public final RoundedImageView iconView;
    public final RelativeLayout layoutHorizontalPoster;
    public final TextView durationView;
    public final TextView programView;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * The four TextViews share one type, so passing them out of order, for example title and
     * subtitle swapped, compiles but fills the wrong fields.
     */
    public MediumVideoViewBinding(RelativeLayout rootView, FrameLayout flPlaying, ImageView ivPlaying, ProgressBar pbar,
                                  RoundedImageView rivIcon, RelativeLayout rlRoot, TextView tvDuration,
                                  TextView tvProgram, TextView tvSubtitle, TextView tvTitle) {
        this.rootView = rootView;
        this.playingFrame = flPlaying;
        this.playingIcon = ivPlaying;
        this.progressBar = pbar;
        this.iconView = rivIcon;
        this.layoutHorizontalPoster = rlRoot;
        this.durationView = tvDuration;
        this.programView = tvProgram;
        this.subtitleView = tvSubtitle;
        this.titleView = tvTitle;
    }
}
