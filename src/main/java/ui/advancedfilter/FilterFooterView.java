/*
 * Shows a single to-top button inside a focus-aware layout and routes its click and D-pad keys. A
 * click reaches the owning fragment through the listener and asks it to select row position 1.
 * D-pad up is passed to the sibling focus listener, and every arrow key is consumed so focus
 * cannot leave the button by itself. The button takes focus when the view is selected, and the
 * view accepts focus only while the button is visible.
 */
package ui.advancedfilter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.binding.ButtonLayouts;
import app.layout.FocusSiblingLayout;
import app.layout.FocusSiblingListener;

import callback.FilterFooterCallback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;

import com.midero.goodtv.ui.home.channel.ChannelFragment.ChannelFocusTarget;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class FilterFooterView extends FocusSiblingLayout implements View.OnKeyListener, View.OnClickListener {

	public ButtonLayouts binding = null;
	public FilterFooterListener listener = null;

	public interface FilterFooterListener {
	}

	public FilterFooterView(Context context) {
		super(context);

		View view = LayoutInflater.from((Context) context).inflate(R.layout.view_advanced_filter_footer, null, false);
		Button button = (Button) ViewUtils.findRequiredView(view, R.id.btnToTop);
		// If the button lookup returns null, the exception names the missing view's resource id.
		if (button == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.btnToTop)));
		} else {
			this.binding = new ButtonLayouts((RelativeLayout) view, button, 0);
			this.addView((RelativeLayout) view);

			this.binding.actionButton.setOnKeyListener(this);
			binding.actionButton.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(final View view) {
		if (view.getId() == R.id.btnToTop) {
			FilterFooterListener listener = this.listener;
			if (listener != null) {
				// The listener must be a FilterFooterCallback or this cast throws; the fragment's
				// pendingFlag is set before the position change is requested.
				AdvancedFilterFragment fragment = ((FilterFooterCallback) listener).fragment;
				fragment.pendingFlag = true;
				fragment.setSelectedPosition(1, true, new ChannelFocusTarget(0));
			}
		}
	}

	@Override
	public final boolean canHandleFocus() {
		return binding.actionButton.getVisibility() == View.VISIBLE;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		final int viewId = v.getId();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				// This case has no break, so after notifying the sibling listener it falls through
				// and also returns true.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (viewId == R.id.btnToTop) {
						FocusSiblingListener listener;
						if ((listener = this.focusSiblingListener) != null) {
							listener.onFocusUp();
						}
					}
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// D-pad moves are consumed so focus stays on the button
					return true;

				default:
					return false;
			}
		}
		return false;
	}

	public void setListener(FilterFooterListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			binding.actionButton.requestFocus();
		}
	}

}
