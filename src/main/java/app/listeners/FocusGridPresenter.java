package app.listeners;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.y1_2;
import androidx.leanback.widget.z1_2;
import androidx.recyclerview.widget.RecyclerView;

public final class FocusGridPresenter extends y1_2 {

    public VerticalGridView gridView = null;
    public int selectedPosition = 0;

    public FocusGridPresenter() {
        // Three columns
        if (b != 3) {
            b = 3;
        }
        e = false;
    }

    /**
     * gridView must be assigned first, or this throws NullPointerException.
     */
    public final void selectPosition(final int selectPosition) {
        gridView.o0(selectPosition, new FocusRequestListener());
    }

    public final class FocusRequestListener implements z1_2 {
        @Override
        public void a(RecyclerView.ViewHolder holder) {
            // Focus goes to the returned holder's item view 100 ms later rather than at once.
            holder.itemView.postDelayed(new FocusRequestRunnable(holder, 0), 100);
        }
    }
}
