/*
 * Builds a ranked card from an inflated layout that holds a rank image, a rounded icon image, a
 * title and a subtitle. The constructor checks each required child, wraps them in a PosterLayouts
 * binding, adds the layout to itself and blanks every image and text. setSelected then forwards
 * selection to one image of the binding.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.binding.PosterLayouts;

import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public final class TopRankCardView extends RelativeLayout {

    /**
     * Ten rank drawables ordered from first to tenth place, so index 0 is first place and the last
     * valid index is 9.
     */
    public static final int[] RANK_ICONS = {
        R.drawable.type_img_name_rank_first_state_none,
        R.drawable.type_img_name_rank_second_state_none,
        R.drawable.type_img_name_rank_third_state_none,
        R.drawable.type_img_name_rank_forth_state_none,
        R.drawable.type_img_name_rank_fifth_state_none,
        R.drawable.type_img_name_rank_sixth_state_none,
        R.drawable.type_img_name_rank_seventh_state_none,
        R.drawable.type_img_name_rank_eighth_state_none,
        R.drawable.type_img_name_rank_ninth_state_none,
        R.drawable.type_img_name_rank_tenth_state_none
    };

    public Context context;
    public PosterLayouts binding = null;

    public int rankIndex = 0;
    public String title = null;
    public String subtitle = null;
    public String imageUrl = null;
    public int placeholderResId = -1;

    public TopRankCardView(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, as in TagCardView; the root is attached by addView below.
        View rootView =
            LayoutInflater.from(this.context).inflate(R.layout.view_top_rank_card, null, false);

        // resourceId moves to each id just before its lookup, so the exception after the nested
        // checks names the first missing child among ivRank, rivIcon, rlRoot, tvSubtitle and
        // tvTitle.
        int resourceId = R.id.ivRank;
        ImageView ivRank = (ImageView) ViewUtils.findChildViewById(rootView, R.id.ivRank);
        if (ivRank != null) {
            resourceId = R.id.rivIcon;
            RoundedImageView rivIcon = (RoundedImageView) ViewUtils.findChildViewById(rootView, R.id.rivIcon);
            if (rivIcon != null) {
                resourceId = R.id.rlRoot;
                RelativeLayout rlRoot = (RelativeLayout) ViewUtils.findChildViewById(rootView, R.id.rlRoot);
                if (rlRoot != null) {
                    resourceId = R.id.tvSubtitle;
                    TextView tvSubtitle = (TextView) ViewUtils.findChildViewById(rootView, R.id.tvSubtitle);
                    if (tvSubtitle != null) {
                        resourceId = R.id.tvTitle;
                        TextView tvTitle = (TextView) ViewUtils.findChildViewById(rootView, R.id.tvTitle);
                        if (tvTitle != null) {
                            RelativeLayout rootLayout = (RelativeLayout) rootView;
                            binding = new PosterLayouts(rootLayout, ivRank, rivIcon,
                                                       tvTitle, tvSubtitle);
                            this.addView(rootLayout);
                            // Both images start transparent and both texts start empty, so a new
                            // card shows nothing until content is bound.
                            binding.posterView.setImageResource(R.color.transparent);
                            binding.imageView.setImageResource(R.color.transparent);
                            binding.subtitleView.setText("");
                            binding.titleView.setText("");
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returns null; the resource name of the failing
        // id goes into the message.
        String missingId = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: "
                                       + missingId);
    }


    @Override
    public void setSelected(boolean value) {
        super.setSelected(value);
        // Only the binding's poster view follows the card's selected state; the other image and
        // the texts keep their own.
        this.binding.posterView.setSelected(value);
    }
}
