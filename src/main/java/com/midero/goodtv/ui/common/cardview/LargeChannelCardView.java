/*
 * Card view that inflates a channel card layout, checks that every required child is present, and
 * wraps them in a DetailLayouts binding that it adds as a child. Construction fails fast with an
 * exception naming the first missing view. Selection on the card is mirrored onto the poster
 * image.
 */
package com.midero.goodtv.ui.common.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewUtils;

import app.binding.DetailLayouts;

import com.makeramen.roundedimageview.RoundedImageView;

import tv.goodtv.app.goodtv.cn.R;

public class LargeChannelCardView extends RelativeLayout
{
    public DetailLayouts binding = null;
    public Context context;
    public String title = null;
    public String subtitle = null;
    public String imageUrl = null;
    public int placeholderRes = -1;

    public LargeChannelCardView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        // The layout is inflated without a parent so it can be attached manually below. Because of
        // that, the root layout params from the XML are not applied at inflation.
        View v = LayoutInflater.from(context).inflate(R.layout.view_large_channel_card, null, false);
        // Tracks the ID currently being looked up, so that when a lookup fails the exception below
        // reports exactly that view.
        int id = R.id.ivType;
        ImageView imageview = (ImageView)ViewUtils.findChildViewById(v, R.id.ivType);
        RoundedImageView imageview1;
        RelativeLayout rlRoot;
        TextView textview;
        TextView textview1;
        if(imageview != null)
        {
            id = R.id.rivIcon;
            imageview1 = (RoundedImageView)ViewUtils.findChildViewById(v, R.id.rivIcon);
            if(imageview1 != null)
            {
                id = R.id.rlRoot;
                rlRoot = (RelativeLayout)ViewUtils.findChildViewById(v, R.id.rlRoot);
                if(rlRoot != null)
                {
                    RelativeLayout relativelayout = (RelativeLayout)v;
                    id = R.id.tvSubtitle;
                    textview = (TextView)ViewUtils.findChildViewById(v, R.id.tvSubtitle);
                    if(textview != null)
                    {
                        id = R.id.tvTitle;
                        textview1 = (TextView)ViewUtils.findChildViewById(v, R.id.tvTitle);
                        if(textview1 != null)
                        {
                            binding = new DetailLayouts(relativelayout, imageview, imageview1, rlRoot, relativelayout, textview, textview1, 0);
                            addView(binding.getContainer());
                            // Clears the poster to transparent and blanks both texts, so a new
                            // card shows nothing until it is filled.
                            binding.posterView.setImageResource(R.color.transparent);
                            binding.subtitleView.setText("");
                            binding.titleView.setText("");
                            return;
                        }
                    }
                }
            }
        }
        String s = v.getResources().getResourceName(id);
        // Reached only when a lookup returned null. The resource name of the last ID tried goes
        // into the message.
        throw new NullPointerException((new StringBuilder("Missing required view with ID: ")).append(s).toString());
    }

    @Override
    public void setSelected(boolean flag)
    {
        super.setSelected(flag);
        // Forwarding the state lets the poster's state-based drawables react when the card gains
        // or loses selection.
        binding.posterView.setSelected(flag);
    }

}
