/*
 * Keeps the program schedule page's views in final fields that the constructor fills once, so
 * callers use the fields instead of searching the layout again. Twelve fields hold the views as
 * passed in. Three more are aliases for some of those same objects, so either name reaches the
 * same view. Nothing is inflated or checked here, and a null argument stays null in both of its
 * names.
 */
package binding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleDateGridView;
import com.midero.goodtv.ui.home.channel.programschedule.component.ProgramScheduleListGridView;

/**
 * Views of layout/fragment_program_schedule (the channel's program schedule page), looked up by
 * ProgramScheduleFragment.
 */
public final class FragmentProgramScheduleBinding {
    public final RelativeLayout rootView;
    public final ProgramScheduleDateGridView dateGridView;
    public final FrameLayout flContentFrame;
    public final ImageView ivMask;
    public final ProgramScheduleListGridView listGridView;
    public final SurfaceView playerSurfaceView;
    public final ProgressBar progressBar;
    public final RelativeLayout rlPreview;
    public final TextView tvChName;
    public final TextView tvNote;
    public final TextView tvSubTitle;
    public final TextView tvTitle;

    /** Names other files use for the same views: the preview frame, its surface and the list. */
    public final FrameLayout playerContainer;
    public final SurfaceView surfaceView;
    public final ProgramScheduleListGridView contentView;

    /**
     * Arguments arrive in the same order as the fields above. Each alias is filled from a
     * parameter, never by a separate lookup, so an alias can't end up pointing at a different view
     * than its original.
     */
    public FragmentProgramScheduleBinding(RelativeLayout rootView, ProgramScheduleDateGridView dateGridView,
            FrameLayout flContentFrame, ImageView ivMask, ProgramScheduleListGridView listGridView,
            SurfaceView playerSurfaceView, ProgressBar progressBar, RelativeLayout rlPreview, TextView tvChName,
            TextView tvNote, TextView tvSubTitle, TextView tvTitle) {
        this.rootView = rootView;
        this.dateGridView = dateGridView;
        this.flContentFrame = flContentFrame;
        this.ivMask = ivMask;
        this.listGridView = listGridView;
        this.playerSurfaceView = playerSurfaceView;
        this.progressBar = progressBar;
        this.rlPreview = rlPreview;
        this.tvChName = tvChName;
        this.tvNote = tvNote;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        // playerContainer is flContentFrame, surfaceView is playerSurfaceView and contentView is
        // listGridView. Code that sets up the preview through one name and hides it through the
        // other acts on a single view.
        this.playerContainer = flContentFrame;
        this.surfaceView = playerSurfaceView;
        this.contentView = listGridView;
    }
}
