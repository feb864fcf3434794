/*
 * Binds row headers for the filter screen, taking the title and id from a ListRow (its header name
 * and row id) or from a FilterTextItem. The row with id 0 gets the larger text and the logo. Any
 * other id, including -1 for an item of neither type, gets the smaller text and no logo.
 */
package ui.advancedfilter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.ListRow;

import app.model.FilterTextItem;

import java.util.Objects;

import tv.goodtv.app.goodtv.cn.R;

public final class FilterHeaderPresenter extends RowHeaderPresenter {
	public FilterHeaderPresenter() {
		// With this set, leanback hides the header view when it is bound to a null item.
		setNullItemVisibilityGone(true);
	}

	@Override
	public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
		String title = "";
		int rowId = -1;
		if (item instanceof ListRow) {
			final ListRow row;
			if ((row = (ListRow) item).getHeaderItem() != null) {
				title = row.getHeaderItem().getName();
			}
			rowId = (int) row.getId();
		} else if (item instanceof FilterTextItem) {
			title = ((FilterTextItem) item).name;
			rowId = ((FilterTextItem) item).id;
		}

		// item is reused from here on to hold the header view, which must be a FilterHeaderView as
		// built by onCreateViewHolder.
		Objects.requireNonNull((FilterHeaderView) (item = viewHolder.view));
		boolean iconVisible;
		int fontsize;
		// The first row gets the large header with the logo
		if (rowId == 0) {
			// Sizes are read in pixels, so the text size is later set with unit 0 (pixels); an
			// empty title then makes the text GONE (8) rather than VISIBLE (0).
			fontsize = ((FilterHeaderView) item).getResources().getDimensionPixelSize(R.dimen.textsize_28sp);
			iconVisible = true;
		} else {
			fontsize = ((FilterHeaderView) item).getResources().getDimensionPixelSize(R.dimen.textsize_16sp);
			iconVisible = false;
		}
		((FilterHeaderView) item).setIconVisible(iconVisible);
		((FilterHeaderView) item).binding.textView.setTextSize(0, (float) fontsize);
		((FilterHeaderView) item).binding.textView.setText(title = (TextUtils.isEmpty((CharSequence) title) ? "" : title));
		((FilterHeaderView) item).binding.textView.setVisibility(TextUtils.isEmpty((CharSequence) title) ? 8 : 0);
	}

	@Override
	public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ViewHolder(new FilterHeaderView(parent.getContext()));
	}

	@Override
	public final void onSelectLevelChanged(ViewHolder viewHolder) {
	}
}
