/*
 * Builds a fixed-height action button whose look is picked by an integer style read from XML
 * attributes. The constructor reads the style, applies one of five sets of background, text color,
 * icon and padding, then applies the shared bold, single-line and fixed text size settings.
 * onMeasure then overrides the measured height. Styles 1 and 3 share applyPrimaryStyle, and styles
 * 4 and 5 differ only in their start icon.
 */
package com.midero.goodtv.ui.common.buttonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import app.util.ViewUtils;

import tv.goodtv.app.goodtv.cn.R;

public class CustomActionBtn extends Button
{
    /**
     * The chosen style stays 1 when no attributes are given or the attribute is absent. A value
     * outside 1 to 5 matches no branch, which leaves the platform button background and text color
     * in place.
     */
    public int style = 1;

    public CustomActionBtn(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        if(attributeSet != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ViewUtils.customActionBtnStyleable);
            // Index 0 of the styleable array holds the style, and the default of 1 selects the
            // primary look.
            style = typedArray.getInteger(0, 1);
            typedArray.recycle();
        }
        if(style == 1)
            applyPrimaryStyle();
        else
        if(style == 2)
        {
            setBackgroundResource(R.drawable.custom_action_btn_secondary_bg_selector);
            setTextColor(getResources().getColorStateList(R.color.custom_action_btn_secondary_text_color_selector, null));
        } else
        if(style == 3)
        {
            applyPrimaryStyle();
            // Uses a relative start drawable, so the icon sits on the left in left-to-right
            // layouts and on the right in right-to-left ones. Passing 0 clears the other three
            // sides.
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_action_btn_play_all_selector, 0, 0, 0);
            int i = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
            setPadding(i, 0, i, 0);
        } else
        if(style == 4)
        {
            setBackgroundResource(R.drawable.custom_action_btn_my_playlist_content_bg_selector);
            setTextColor(getResources().getColorStateList(R.color.custom_action_btn_my_playlist_content_text_color_selector, null));
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_8dp));
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_action_btn_play_all_selector, 0, 0, 0);
            int i = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
            setPadding(i, 0, i, 0);
        } else
        if(style == 5)
        {
            setBackgroundResource(R.drawable.custom_action_btn_my_playlist_content_bg_selector);
            setTextColor(getResources().getColorStateList(R.color.custom_action_btn_my_playlist_content_text_color_selector, null));
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_8dp));
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_action_btn_back_selector, 0, 0, 0);
            int i = getResources().getDimensionPixelSize(R.dimen.padding_10dp);
            setPadding(i, 0, i, 0);
        }
        setTypeface(getTypeface(), Typeface.BOLD);
        setSingleLine();
        // Removing the state list animator drops the platform button's press elevation animation.
        setStateListAnimator(null);
        // The dimension is already converted to pixels, so the unit is pixels to avoid scaling it
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_14sp));
    }

    public final void applyPrimaryStyle()
    {
        setBackgroundResource(R.drawable.custom_action_btn_primary_bg_selector);
        setTextColor(getResources().getColorStateList(R.color.custom_action_btn_primary_text_color_selector, null));
    }

    @Override
    public final void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        // Width is kept from the normal measure pass, but height is forced to the 40dp dimension,
        // ignoring the parent's height spec and wrap_content.
        setMeasuredDimension(getMeasuredWidth(), getResources().getDimensionPixelSize(R.dimen.padding_40dp));
    }
}
