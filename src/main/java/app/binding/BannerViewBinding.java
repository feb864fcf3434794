/*
 * Holds the three views of the banner card as handed in by its inflater: the outer layout, the
 * rounded banner image and an inner RelativeLayout.
 */
package app.binding;

import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of view_banner_card.
 */
public final class BannerViewBinding {
    public final RelativeLayout rootView;
    public final RoundedImageView rivBanner;
    public final RelativeLayout rlRoot;

    public BannerViewBinding(RelativeLayout rootView, RoundedImageView rivBanner, RelativeLayout rlRoot) {
        this.rootView = rootView;
        this.rivBanner = rivBanner;
        this.rlRoot = rlRoot;
    }
}
