/*
 * Requests focus for the stored holder's item view when run, as FocusGridPresenter does after a
 * 100 ms delay.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRequestRunnable implements Runnable {
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public FocusRequestRunnable(RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }
    public final void run() {
        holder.itemView.requestFocus();
    }
}
