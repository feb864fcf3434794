/*
 * Creates a FilterOptionView per view holder and, on bind, makes it focusable, gives it the
 * FilterOptions item and the listener, then calls bindData.
 */
package ui.advancedfilter;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.model.FilterOptions;

/**
 * Presenter for the option row. Items must be FilterOptions, or the cast throws.
 */
public final class FilterOptionViewPresenter extends Presenter {
	public FilterOptionView.FilterOptionListener listener;

	public FilterOptionViewPresenter(final FilterOptionView.FilterOptionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
		// data and listener are assigned before bindData, which reads data, and before any key
		// handler casts the listener.
		final FilterOptions sections = (FilterOptions) item;
		((FilterOptionView) viewHolder.view).setFocusable(true);
		((FilterOptionView) viewHolder.view).setFocusableInTouchMode(true);
		((FilterOptionView) viewHolder.view).data = sections;
		((FilterOptionView) viewHolder.view).listener = this.listener;
		((FilterOptionView) viewHolder.view).bindData();
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ViewHolder(new FilterOptionView(parent.getContext()));
	}

	/**
	 * Leaves data and listener on the view; the next bind overwrites them.
	 */
	@Override
	public final void onUnbindViewHolder(ViewHolder viewHolder) {
	}
}
