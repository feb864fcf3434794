/*
 * Configures the leanback list rows of the filter screen: FilterHeaderPresenter draws the headers,
 * shadows are off, and each row grid has no padding or vertical spacing.
 */
package ui.advancedfilter;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public final class FilterRowPresenter extends ListRowPresenter {
	public FilterRowPresenter() {
		setHeaderPresenter(new FilterHeaderPresenter());
		setShadowEnabled(false);
	}

	@Override
	public final void initializeRowViewHolder(RowPresenter.ViewHolder viewHolder) {
		super.initializeRowViewHolder(viewHolder);
		final HorizontalGridView horizontalGridView = ((ListRowPresenter.ViewHolder) viewHolder).getGridView();

		horizontalGridView.setPadding(0, 0, 0, 0);
		horizontalGridView.setVerticalSpacing(0);
	}

	@Override
	public final void onBindRowViewHolder(final RowPresenter.ViewHolder viewHolder, final Object item) {
		super.onBindRowViewHolder(viewHolder, item);
	}

	@Override
	public final boolean isUsingDefaultListSelectEffect() {
		// Returning false stops leanback from applying its default select effect to each child of
		// the row grid.
		return false;
	}
}
