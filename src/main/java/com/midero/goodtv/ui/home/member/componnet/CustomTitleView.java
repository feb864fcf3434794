/*
 * Custom leanback title bar with a title text and a play-all button, exposed to the framework
 * through TitleViewAdapter.Provider. The constructor inflates and binds the layout and hides the
 * button. setKeyListener later shows the button and installs click and key handlers, or hides it
 * again when given null. Pressing down on the button hands focus back to the owning
 * FavoriteVideoFragment's grid at its stored selection.
 */
package com.midero.goodtv.ui.home.member.componnet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import app.binding.SwitcherLayouts;
import app.listeners.PlayAllClickListener;
import app.util.ViewUtils;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment.TitleActionListener;

import tv.goodtv.app.goodtv.cn.R;

public class CustomTitleView extends RelativeLayout implements TitleViewAdapter.Provider {

    /**
     * Marker interface with no methods. setKeyListener casts any non-null instance to
     * FavoriteVideoFragment.TitleActionListener, so any other implementation would fail at that
     * cast.
     */
    public interface TitleKeyListener {
    }

    public SwitcherLayouts binding = null;

    public TitleKeyListener keyListener = null;

    /**
     * No search affordance view is supplied. Titles set through this adapter are routed to the
     * private setTitle.
     */
    public final TitleViewAdapter titleViewAdapter =
            new TitleViewAdapter() {
                @Override
                public View getSearchAffordanceView() {
                    return null;
                }

                @Override
                public void setTitle(CharSequence titleText) {
                    CustomTitleView.this.setTitle(titleText.toString());
                }
            };

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent and then added as a child, so this view wraps
        // the inflated tree.
        View root = LayoutInflater.from(context).inflate(R.layout.view_custom_title, null, false);
        // missingId names the first view that cannot be found, for the exception thrown at the end
        // of the constructor.
        int missingId = R.id.btnPlayAll;
        CustomActionBtn playAllButton = (CustomActionBtn) ViewUtils.findChildViewById(root, R.id.btnPlayAll);
        if (playAllButton != null) {
            missingId = R.id.rlRoot;
            RelativeLayout layout = (RelativeLayout) ViewUtils.findChildViewById(root, R.id.rlRoot);
            if (layout != null) {
                missingId = R.id.tvTitle;
                TextView titleText = (TextView) ViewUtils.findChildViewById(root, R.id.tvTitle);
                if (titleText != null) {
                    binding = new SwitcherLayouts((RelativeLayout) root, playAllButton, layout, titleText, 2);
                    addView(binding.getContainer());

                    ((CustomActionBtn)binding.firstView).setVisibility(View.INVISIBLE);
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null or empty title is shown as an empty string.
     */
    private void setTitle(String title) {
        ((TextView)binding.thirdView).setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public final void setKeyListener(TitleKeyListener keyListener) {
        this.keyListener = keyListener;

        if (keyListener == null) {
            ((CustomActionBtn)binding.firstView).setVisibility(View.INVISIBLE);
        } else {
            ((CustomActionBtn)binding.firstView).setVisibility(View.VISIBLE);
            ((CustomActionBtn)binding.firstView).setOnClickListener(new PlayAllClickListener(this, 0));
            ((CustomActionBtn)binding.firstView).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled; key-up events pass through untouched.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            // Returning true consumes up, left and right, so focus cannot leave
                            // the button in those directions.
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                return true;
                            // Clears the owner's pendingRefocus and asks the grid presenter to
                            // select the owner's selectedIndex. The method still returns false, so
                            // default key handling continues.
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                TitleKeyListener keyListener = CustomTitleView.this.keyListener;
                                if (keyListener != null) {
                                    // Move focus from the title back to the last selected grid item
                                    FavoriteVideoFragment fragment = ((TitleActionListener)keyListener).owner;
                                    fragment.pendingRefocus = false;
                                    fragment.gridPresenter.selectItem(fragment.selectedIndex);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        // Returns the same adapter instance on every call.
        return titleViewAdapter;
    }
}
