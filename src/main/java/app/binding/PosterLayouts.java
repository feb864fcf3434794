/*
 * Holds the views of a poster entry, a background image, a rounded poster and title and subtitle
 * text, as final fields assigned once in the constructor.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class PosterLayouts {
    public final ImageView imageView;
    public final RoundedImageView posterView;
    public final TextView titleView;
    public final TextView subtitleView;
    public PosterLayouts(RelativeLayout container, ImageView imageView, RoundedImageView posterView, TextView titleView, TextView subtitleView) {
        this.imageView = imageView;
        this.posterView = posterView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
