package app.programcontent;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.j0_2;

public final class ContentGridPresenter extends j0_2 {

    public ContentGridPresenter() {
        h = false;
    }

    @Override
    public final void l(e1_2.b_2 holder) {
        // After the base setup, the row's grid loses its padding and vertical spacing so items sit
        // flush.
        super.l(holder);
        HorizontalGridView gridView = ((j0_2.e_2) holder).n;
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVerticalSpacing(0);
    }

    @Override
    public final boolean y() {
        return false;
    }

    @Override
    public final void n(e1_2.b_2 viewHolder, Object item) {
        super.n(viewHolder, item);
    }
}
