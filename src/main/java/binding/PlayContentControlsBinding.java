/*
 * Stores the control strip's views in final fields set once by the constructor. Five extra fields
 * alias the bar and the three text views, so any of the names reaches the same object.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentActionView;
import com.midero.goodtv.ui.home.home.playcontent.component.PlayContentBarView;

/**
 * The views of view_play_content_controls. Second names used elsewhere: barView/playContentBar for the bar,
 * tvTitle/tvSubtitle/tvDetail for the three texts.
 */
public final class PlayContentControlsBinding {
    public final LinearLayout root;
    public final PlayContentActionView playContentActionView;
    public final PlayContentBarView playContentBarView;
    public final TextView tvEpisodeName;
    public final TextView tvSubTitle1;
    public final TextView tvSubTitle2;

    public final PlayContentBarView barView;
    public final PlayContentBarView playContentBar;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    public final TextView tvDetail;

    public PlayContentControlsBinding(LinearLayout root, PlayContentActionView playContentActionView,
            PlayContentBarView playContentBarView, TextView tvEpisodeName, TextView tvSubTitle1, TextView tvSubTitle2) {
        this.root = root;
        this.playContentActionView = playContentActionView;
        this.playContentBarView = playContentBarView;
        this.tvEpisodeName = tvEpisodeName;
        this.tvSubTitle1 = tvSubTitle1;
        this.tvSubTitle2 = tvSubTitle2;
        // barView and playContentBar both point at playContentBarView.
        this.barView = playContentBarView;
        this.playContentBar = playContentBarView;
        // tvTitle is tvEpisodeName, tvSubtitle is tvSubTitle1 and tvDetail is tvSubTitle2. Note
        // that tvSubtitle differs from tvSubTitle1 only in the letter case of the T.
        this.tvTitle = tvEpisodeName;
        this.tvSubtitle = tvSubTitle1;
        this.tvDetail = tvSubTitle2;
    }
}
