/*
 * Holds the views of whichever of three layouts was inflated, with one field group per layout. The
 * caller picks the layout through the constructor it calls, and Java chooses that constructor from
 * the argument types. Only rootView is shared. The fields of the other two groups stay null, so
 * code that reads a group must know which layout the binding was built for.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one of three nine-view layouts: view_large_video_card, view_schedule_card or
 * view_play_content_bar. Each constructor fills the fields of its own layout.
 */
public final class BarViewBinding {
    /**
     * Outermost layout, set by every constructor.
     */
    public final RelativeLayout rootView;

    // view_large_video_card
    public View progressBar;
    /**
     * Filled only by the first constructor: contentLayout receives the rlRoot argument, and root
     * receives the separate root argument.
     */
    public View iconView;
    public View contentLayout;
    public View root;
    public TextView durationView;
    public TextView programView;
    public TextView subtitleView;
    public TextView titleView;

    // view_schedule_card
    public View lookbackIcon;
    /**
     * Filled only by the second constructor; time, title and the three tags are typed View
     * although their arguments are TextViews, so setting their text needs a cast.
     */
    public View llRoot;
    public TextView subTitle;
    public View liveTag;
    public View notLookbackTag;
    public View prepareTag;
    public View time;
    public View title;

    // view_play_content_bar
    public View btnOpenChat;
    /**
     * Filled only by the third constructor, which stores some views under two or three names each.
     */
    public View btnSkip;
    public View dynamicSeekBarView;
    public View seekBar;
    public View timedStyleView;
    public View ibPlayPause;
    public View playPauseButton;
    public View leftButton;
    public View llTimeBar;
    public TextView tvDuration;
    public TextView timeText;
    public TextView tvLiveTitle;
    public TextView tvPosition;
    public TextView positionText;

    public BarViewBinding(RelativeLayout rootView, ProgressBar pbar, RoundedImageView rivIcon, RelativeLayout rlRoot,
                          RelativeLayout root, TextView tvDuration, TextView tvProgram, TextView tvSubtitle,
                          TextView tvTitle) {
        this.rootView = rootView;
        this.progressBar = pbar;
        this.iconView = rivIcon;
        this.contentLayout = rlRoot;
        this.root = root;
        this.durationView = tvDuration;
        this.programView = tvProgram;
        this.subtitleView = tvSubtitle;
        this.titleView = tvTitle;
    }

    public BarViewBinding(RelativeLayout rootView, ImageView ivCanLookback, LinearLayout llRoot, TextView tvSubTitle,
                          TextView tvTagLive, TextView tvTagNotLookback, TextView tvTagPrepare, TextView tvTime,
                          TextView tvTitle) {
        this.rootView = rootView;
        this.lookbackIcon = ivCanLookback;
        this.llRoot = llRoot;
        this.subTitle = tvSubTitle;
        this.liveTag = tvTagLive;
        this.notLookbackTag = tvTagNotLookback;
        this.prepareTag = tvTagPrepare;
        this.time = tvTime;
        this.title = tvTitle;
    }

    /**
     * seekBar mirrors dynamicSeekBarView, playPauseButton and leftButton mirror ibPlayPause,
     * timeText mirrors tvDuration, positionText mirrors tvPosition, and timedStyleView holds the
     * live title. Reassigning one of these fields later does not update its twins.
     */
    public BarViewBinding(RelativeLayout rootView, Button btnOpenChat, Button btnSkip, View dynamicSeekBarView,
                          ImageButton ibPlayPause, LinearLayout llTimeBar, TextView tvDuration, TextView tvLiveTitle,
                          TextView tvPosition) {
        this.rootView = rootView;
        this.btnOpenChat = btnOpenChat;
        this.btnSkip = btnSkip;
        this.dynamicSeekBarView = dynamicSeekBarView;
        this.seekBar = dynamicSeekBarView;
        this.timedStyleView = tvLiveTitle;
        this.ibPlayPause = ibPlayPause;
        this.playPauseButton = ibPlayPause;
        this.leftButton = ibPlayPause;
        this.llTimeBar = llTimeBar;
        this.tvDuration = tvDuration;
        this.timeText = tvDuration;
        this.tvLiveTitle = tvLiveTitle;
        this.tvPosition = tvPosition;
        this.positionText = tvPosition;
    }

    /**
     * Returns the outermost layout, whichever constructor built this binding.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
