/*
 * Configures a leanback list row presenter for flat rows: the constructor turns off shadows, each
 * new row's horizontal grid loses its padding and vertical spacing, and the default dimming select
 * effect is switched off, while binding is left entirely to the base class.
 */
package app.programcontent;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRowPresenter;

public final class ContentGridPresenter extends ListRowPresenter {

    public ContentGridPresenter() {
        setShadowEnabled(false);
    }

    @Override
    public final void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        HorizontalGridView gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVerticalSpacing(0);
    }

    @Override
    public final boolean isUsingDefaultListSelectEffect() {
        return false;
    }

    @Override
    public final void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);
    }
}
