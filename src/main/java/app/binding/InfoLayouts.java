/*
 * Holds the three views of an info block, a rounded poster image plus title and subtitle text, as
 * final fields set once in the constructor.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class InfoLayouts {
    public final RoundedImageView posterView;
    public final TextView titleView;
    public final TextView subtitleView;
    public InfoLayouts(RelativeLayout container, RoundedImageView posterView, TextView titleView, TextView subtitleView) {
        this.posterView = posterView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
