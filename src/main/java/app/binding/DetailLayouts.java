/*
 * Holds the views of a detail screen, which are a background image, a rounded poster, info and
 * footer sections and two text lines, with a variant tag in type. The eight-argument constructor
 * takes the tag from its caller, and the seven-argument one fixes type 2.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class DetailLayouts {
    public final RelativeLayout container;
    public final View imageView;
    public final RoundedImageView posterView;
    public final ViewGroup infoLayout;
    public final View footerLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final int type;
    public DetailLayouts(RelativeLayout container, ImageView imageView, RoundedImageView posterView, RelativeLayout infoLayout, RelativeLayout footerLayout, TextView titleView, TextView subtitleView, int i) {
        this.type = i;
        this.container = container;
        this.imageView = imageView;
        this.posterView = posterView;
        this.infoLayout = infoLayout;
        this.footerLayout = footerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    /**
     * Type 2 puts TextViews in the footerLayout and imageView slots and a LinearLayout in
     * infoLayout, which is why those fields are typed View and ViewGroup.
     */
    public DetailLayouts(RelativeLayout container, RoundedImageView posterView, LinearLayout infoLayout, TextView titleView, TextView subtitleView, TextView footerLayout, TextView imageView) {
        this.type = 2;
        this.container = container;
        this.posterView = posterView;
        this.infoLayout = infoLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerLayout = footerLayout;
        this.imageView = imageView;
    }
    /**
     * All branches return the same field, so the result does not depend on type.
     */
    public final RelativeLayout getContainer() {
        switch (this.type) {
            case 0: return this.container;
            case 1: return this.container;
            default: return this.container;
        }
    }
}
