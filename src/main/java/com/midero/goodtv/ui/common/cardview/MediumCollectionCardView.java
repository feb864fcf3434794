/*
 * Inflates a collection card layout, validates its required children into an InfoLayouts binding,
 * and shows texts and a poster supplied through bind. Both constructors store the context before
 * calling bindViews, because inflation and later image loading read that field. bind turns null or
 * empty texts into empty strings, stores the values and starts an image load into the poster.
 * setSelected mirrors selection onto the poster.
 */
package com.midero.goodtv.ui.common.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ImageLoader;

import app.binding.InfoLayouts;

import tv.goodtv.app.goodtv.cn.R;

import app.common.AppLog;

public class MediumCollectionCardView extends RelativeLayout
{
    public InfoLayouts binding = null;
    public Context context;
    public String title = null;
    public String subtitle = null;
    public String imageUrl = null;
    public int placeholderRes = -1;

    public final void bindViews()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_medium_collection_card, null, false);
        int i = R.id.ivType;
        // The type icon is only checked for presence and is not kept in the binding. Its absence
        // still aborts construction.
        if((ImageView)ViewUtils.findChildViewById(view, R.id.ivType) != null)
        {
            i = R.id.rivIcon;
            RoundedImageView imageview1 = (RoundedImageView)ViewUtils.findChildViewById(view, R.id.rivIcon);
            if(imageview1 != null)
            {
                i = R.id.rlRoot;
                if((RelativeLayout)ViewUtils.findChildViewById(view, R.id.rlRoot) != null)
                {
                    RelativeLayout layout = (RelativeLayout)view;
                    i = R.id.tvSubtitle;
                    TextView textview = (TextView)ViewUtils.findChildViewById(view, R.id.tvSubtitle);
                    if(textview != null)
                    {
                        i = R.id.tvTitle;
                        TextView textview1 = (TextView)ViewUtils.findChildViewById(view, R.id.tvTitle);
                        if(textview1 != null)
                        {
                            // The layout root serves both as the binding's root and as the view
                            // added to this card.
                            binding = new InfoLayouts(layout, imageview1, textview, textview1);
                            addView(layout);
                            binding.posterView.setImageResource(R.color.transparent);
                            binding.subtitleView.setText("");
                            binding.titleView.setText("");
                            return;
                        }
                    }
                }
            }
        }
        // Here i holds the last ID tried, so the message names the child that was missing.
        String s = view.getResources().getResourceName(i);
        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(s).toString());
    }

    public MediumCollectionCardView(final Context context)
    {
        super(context);
        // Must be assigned before bindViews, which inflates through this field;
        // LayoutInflater.from would fail on a null context.
        this.context = context;
        bindViews();
    }

    public MediumCollectionCardView(final Context context, final AttributeSet set)
    {
        super(context, set);
        this.context = context;
        bindViews();
    }

    public final void bind(final String title, final String subtitle, final String imageUrl, final int placeholderRes) {
        // Null or empty texts become an empty string. For example, bind(null, "Live", url, res)
        // stores "" and "Live", while the image URL is kept exactly as given.
        this.title = (TextUtils.isEmpty((CharSequence)title) ? "" : title);
        this.subtitle = (TextUtils.isEmpty((CharSequence)subtitle) ? "" : subtitle);
        this.imageUrl = imageUrl;
        this.placeholderRes = placeholderRes;
        this.binding.subtitleView.setText((CharSequence)this.title);
        this.binding.titleView.setText((CharSequence)this.subtitle);
        // The loader receives the URL converted by AppLog.toImageUrl rather than the stored value,
        // and the placeholder resource is passed along unchanged.
        ImageLoader.loadImage(this.context, AppLog.toImageUrl(this.imageUrl), this.binding.posterView, this.placeholderRes);
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Forwarding selection lets the poster's state-based drawables track the card's selected
        // state.
        this.binding.posterView.setSelected(selected);
    }
}
