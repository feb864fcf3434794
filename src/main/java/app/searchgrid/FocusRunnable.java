/*
 * Task that, when run, requests input focus for the item view of the view holder it was built
 * with.
 */
package app.searchgrid;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRunnable implements Runnable {
    public final int index;
    public final RecyclerView.ViewHolder holder;

    public FocusRunnable(RecyclerView.ViewHolder holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.itemView.requestFocus();
    }
}
