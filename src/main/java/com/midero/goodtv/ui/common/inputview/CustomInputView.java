/*
 * Composite text field built from an inflated layout that holds an EditText and an error TextView,
 * configured from XML attributes. The constructor reads the attributes, inflates and validates the
 * children, and applies text, hint, input type, IME action, length and character filters. It then
 * shows any initial error and the inactive icon, and hands this view to a focus listener.
 * updateIcon swaps between focus and inactive drawables according to iconType. Most public setters
 * delegate straight to the EditText, so state such as enabled lives there rather than in this
 * container.
 */
package com.midero.goodtv.ui.common.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ViewUtils;

import app.binding.SwitcherLayouts;

import tv.goodtv.app.goodtv.cn.R;

import inputsupport.DefaultInputFilter;
import inputsupport.FocusChangeListener;
import inputsupport.PatternInputFilter;

public class CustomInputView extends RelativeLayout {
    public Context context;

    public SwitcherLayouts binding = null;
    /**
     * A value of 1 selects the user icon set and 2 the lock icon set. Other values leave the
     * EditText's drawables untouched.
     */
    public int iconType = 1;
    /**
     * The Integer.MAX_VALUE default makes the length filter effectively unlimited.
     */
    public int maxLength = Integer.MAX_VALUE;
    public String allowedPattern = "";
    public int inputTypeValue = 1;
    /**
     * When true, updateInputType forces plain text (InputType.TYPE_CLASS_TEXT, value 1); otherwise
     * it uses inputTypeValue. The constructor sets it to false only for iconType 2.
     */
    public boolean textMode = true;

    public final void showError(final String error) {
        // A null or empty message clears the error text and restores the normal background. Any
        // other text is shown and switches the field to the error background.
        if(!TextUtils.isEmpty((CharSequence)error)) {
            ((TextView)this.binding.thirdView).setText((CharSequence)error);
            ((EditText)binding.firstView).setBackgroundResource(R.drawable.custom_input_bg_error_selector);
        }
        else {
            ((TextView)this.binding.thirdView).setText((CharSequence)"");
            ((EditText)binding.firstView).setBackgroundResource(R.drawable.custom_input_bg_selector);
        }
    }

    public final void updateIcon(final boolean b) {
        final EditText editText = ((EditText)this.binding.firstView);
        final int iconType = this.iconType;
        // The chosen drawable is placed on the left, with no drawable on the other sides. Any
        // iconType other than 1 or 2 returns before reaching that call.
        int n = 0;
        if (iconType != 1) {
            if (iconType != 2) {
                return;
            }
            if (!b) {
                n = R.drawable.size_18_name_lock_state_inactive;
            }
            else {
                n = R.drawable.size_18_name_lock_state_focus;
            }
        }
        else if (!b) {
            n = R.drawable.size_18_name_user_state_inactive;
        }
        else {
            n = R.drawable.size_18_name_user_state_focus;
        }
        editText.setCompoundDrawablesWithIntrinsicBounds(n, 0, 0, 0);
    }

    public final void updateInputType() {
        final EditText editText = ((EditText)this.binding.firstView);
        int n;
        if (this.textMode) {
            n = 1;
        }
        else {
            n = this.inputTypeValue;
        }
        editText.setInputType(n);
    }

    public CustomInputView(final Context context, final AttributeSet set) {
        super(context, set);
        this.context = context;
        // 6 is EditorInfo.IME_ACTION_DONE, which applies when no attribute overrides it.
        int imeOptions = 6;
        String text = "";
        String hint = text;
        String error = hint;
        boolean enabled = true;
        if (set != null) {
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ViewUtils.customInputViewStyleable);
            imeOptions = obtainStyledAttributes.getInt(3, 6);
            // TypedArray.getString returns null for an absent attribute, so text, hint, error and
            // allowedPattern may be null from here on. The TextUtils.isEmpty checks below treat
            // null the same as empty.
            text = obtainStyledAttributes.getString(8);
            hint = obtainStyledAttributes.getString(6);
            error = obtainStyledAttributes.getString(5);
            enabled = obtainStyledAttributes.getBoolean(4, true);
            iconType = obtainStyledAttributes.getInt(7, 1);
            maxLength = obtainStyledAttributes.getInt(0, Integer.MAX_VALUE);
            allowedPattern = obtainStyledAttributes.getString(1);
            inputTypeValue = obtainStyledAttributes.getInt(2, 1);
            obtainStyledAttributes.recycle();
        }
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_custom_input, null, false);
        // Holds the ID being checked, so the exception below names the first missing child.
        int etInput = R.id.etInput;
        final EditText editText = (EditText)ViewUtils.findChildViewById(inflate, etInput);
        if (editText != null) {
            etInput = R.id.rlRoot;
            final RelativeLayout relativeLayout = (RelativeLayout)ViewUtils.findChildViewById(inflate, etInput);
            if (relativeLayout != null) {
                etInput = R.id.tvError;
                final TextView textView = (TextView)ViewUtils.findChildViewById(inflate, etInput);
                if (textView != null) {
                    // Filters run in array order, with the length cap first. A PatternInputFilter
                    // follows when allowedPattern is non-empty, otherwise a DefaultInputFilter.
                    // For example, maxLength 4 keeps at most four characters before the second
                    // filter applies.
                    this.addView((this.binding = new SwitcherLayouts((RelativeLayout)inflate, editText, relativeLayout, textView, 1)).getContainer());
                    ((EditText)this.binding.firstView).setText(text);
                    ((EditText)this.binding.firstView).setHint(hint);
                    ((EditText)this.binding.firstView).setInputType(this.inputTypeValue);
                    ((EditText)this.binding.firstView).setImeOptions(imeOptions);
                    ((EditText)this.binding.firstView).setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength), TextUtils.isEmpty((CharSequence)this.allowedPattern) ? new DefaultInputFilter() : new PatternInputFilter(this.allowedPattern) });
                    ((EditText)this.binding.firstView).setEnabled(enabled);
                    ((EditText)this.binding.firstView).setSingleLine(true);
                    ((EditText)this.binding.firstView).setGravity(Gravity.CENTER_VERTICAL);
                    ((EditText)this.binding.firstView).clearFocus();
                    ((EditText)this.binding.firstView).setOnFocusChangeListener((View.OnFocusChangeListener)new FocusChangeListener(this));
                    // This is computed after setInputType already applied inputTypeValue, so
                    // textMode only takes effect once updateInputType is called.
                    this.textMode = this.iconType != 2;
                    this.showError(error);
                    // The field starts with the inactive icon because focus was cleared just
                    // above.
                    this.updateIcon(false);
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(etInput));
    }

    public String getText() {
        return ((EditText)this.binding.firstView).getText().toString();
    }

    @Override
    public final boolean isEnabled() {
        // Reports the inner EditText's state, so setEnable and the XML enabled attribute decide
        // the result rather than the container's own enabled flag.
        return ((EditText)this.binding.firstView).isEnabled();
    }

    public void setEnable(final boolean enabled) {
        ((EditText)this.binding.firstView).setEnabled(enabled);
    }

    public void setHint(final String hint) {
        final EditText editText = (EditText)this.binding.firstView;
        final String s = "";
        String str;
        // Null and empty hints both end up as an empty hint.
        if (TextUtils.isEmpty((CharSequence)hint)) {
            str = s;
        }
        else {
            str = hint;
        }
        editText.setHint((CharSequence)str);
    }

    public void setImeOption(final int imeOptions) {
        ((EditText)this.binding.firstView).setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener onEditorActionListener) {
        ((EditText)this.binding.firstView).setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void setOnKeyListener(final View.OnKeyListener onKeyListener) {
        ((EditText)this.binding.firstView).setOnKeyListener(onKeyListener);
    }

    public void setText(final String text) {
        final EditText editText = (EditText)this.binding.firstView;
        final String s = "";
        String str;
        // Same rule as setHint: null becomes empty, so getText afterwards returns "".
        if (TextUtils.isEmpty((CharSequence)text)) {
            str = s;
        }
        else {
            str = text;
        }
        editText.setText((CharSequence)str);
    }

}
