/*
 * Inflates the filter header layout, binds its logo, root and text views, and adds the root as its
 * only child; FilterHeaderPresenter then sets the text and toggles the logo.
 */
package ui.advancedfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.ItemLayouts;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public final class FilterHeaderView extends RelativeLayout {
	public ItemLayouts binding = null;

	public FilterHeaderView(Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.view_advanced_filter_header, null, false);
		// id is moved forward before each lookup, so when one returns null the exception below
		// names that view.
		int id = R.id.ivLogo;
		ImageView imageView = (ImageView) ViewUtils.findRequiredView(view, R.id.ivLogo);
		if (imageView != null) {
			id = R.id.rlRoot;
			if ((RelativeLayout) ViewUtils.findRequiredView(view, R.id.rlRoot) != null) {
				id = R.id.tvHeader;
				TextView textView = (TextView) ViewUtils.findRequiredView(view, R.id.tvHeader);
				if (textView != null) {
					this.binding = new ItemLayouts((RelativeLayout) view, imageView, textView, 0);
					this.addView(this.binding.getContainer());
					return;
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	public void setIconVisible(boolean visibleIcon) {
		// 8 makes the logo GONE so it takes no space; 0 makes it VISIBLE.
		this.binding.imageView.setVisibility(visibleIcon ? 0 : 8);
	}
}
