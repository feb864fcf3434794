/*
 * Inflates a banner layout, finds its image view and inner root layout, and wraps them with the
 * inflated root in a BannerViewBinding. The inflated root is added as this card's only child, and
 * setBannerInfo then loads a feed item's image into the image view. binding is assigned only on
 * the success path, so setBannerInfo relies on a constructor that did not throw.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.binding.BannerViewBinding;

import app.model.FeedItem;
import app.util.ImageLoader;

import app.common.AppLog;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class BannerCard extends RelativeLayout {

    public Context context;
    public BannerViewBinding binding = null;

    public BannerCard(Context context) {
        super(context);

        this.context = context;

        // Inflated without a parent, so the view is attached only by the addView call below.
        View root = LayoutInflater.from(context).inflate(R.layout.view_banner_card, null, false);

        // bind child views, reporting the first missing id
        int missingId = R.id.rivBanner;
        // missingId is set before each lookup, so a null result reports the id that failed. Here a
        // missing rivBanner leaves missingId at rivBanner.
        RoundedImageView bannerImage = (RoundedImageView) ViewUtils.findChildViewById(root, R.id.rivBanner);
        if (bannerImage != null) {
            missingId = R.id.rlRoot;
            RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
            if (rootLayout != null) {
                binding = new BannerViewBinding((RelativeLayout) root, bannerImage, rootLayout);
                this.addView(root);
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setBannerInfo(FeedItem feedItem) {
        // The feed item's image path goes through AppLog.toImageUrl before loading, and
        // default_image_banner is passed as the fallback drawable.
        ImageLoader.loadImage(context,
                AppLog.toImageUrl(feedItem.getImage()),
                binding.rivBanner,
                R.drawable.default_image_banner);
    }
}
