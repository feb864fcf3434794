/*
 * A holder whose final fields are filled once by the constructor; getRoot returns the outer
 * LinearLayout passed in as root.
 */
package app.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of view_program_video_content: play, like and add-to buttons and the description block. */
public final class ProgramVideoContentViewBinding {
    public final LinearLayout root;
    public final Button btnAddTo;
    public final Button btnLike;
    public final Button btnPlay;
    public final LinearLayout llDesc;
    public final TextView tvDate;
    public final TextView tvDesc;
    public final TextView tvDescTitle;
    public final TextView tvEpisodeName;

    /**
     * The three buttons share a type, and so do the four TextViews, so a caller must keep this
     * order: add-to, like, play, then date, description, description title, episode name.
     */
    public ProgramVideoContentViewBinding(LinearLayout root, Button btnAddTo, Button btnLike, Button btnPlay, LinearLayout llDesc,
                                          TextView tvDate, TextView tvDesc, TextView tvDescTitle, TextView tvEpisodeName) {
        this.root = root;
        this.btnAddTo = btnAddTo;
        this.btnLike = btnLike;
        this.btnPlay = btnPlay;
        this.llDesc = llDesc;
        this.tvDate = tvDate;
        this.tvDesc = tvDesc;
        this.tvDescTitle = tvDescTitle;
        this.tvEpisodeName = tvEpisodeName;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
