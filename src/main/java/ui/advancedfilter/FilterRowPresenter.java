package ui.advancedfilter;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * List row presenter that uses FilterHeaderPresenter for its row headers.
 */
public final class FilterRowPresenter extends ListRowPresenter {
	public FilterRowPresenter() {
		b = new FilterHeaderPresenter();
		h = false;
	}

	@Override
	public final void l(RowPresenter.ViewHolder viewHolder) {
		super.l(viewHolder);
		final HorizontalGridView horizontalGridView = ((ListRowPresenter.ViewHolder) viewHolder).n;

		// Applied after the base setup, so the row grid adds no padding or vertical spacing of its
		// own.
		horizontalGridView.setPadding(0, 0, 0, 0);
		horizontalGridView.setVerticalSpacing(0);
	}

	@Override
	public final void onBindRowViewHolder(final RowPresenter.ViewHolder viewHolder, final Object item) {
		super.onBindRowViewHolder(viewHolder, item);
	}

	@Override
	public final boolean y() {
		return false;
	}
}
