/*
 * Builds one FilterFooterView per view holder for a leanback row and hands it the listener given
 * to the constructor; bind and unbind do nothing, so no footer holds per-item data and all of them
 * share that one listener.
 */
package ui.advancedfilter;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public final class FilterFooterPresenter extends Presenter {
	public FilterFooterView.FilterFooterListener listener;

	public FilterFooterPresenter(final FilterFooterView.FilterFooterListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onBindViewHolder(ViewHolder viewHolder, Object item) {

	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent) {
		FilterFooterView view = new FilterFooterView(parent.getContext());

		view.setListener(this.listener);

		return new ViewHolder(view);
	}

	@Override
	public final void onUnbindViewHolder(ViewHolder viewHolder) {

	}
}
