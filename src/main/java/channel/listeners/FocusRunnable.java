/*
 * Requests focus on the held view holder's view when run; both kind branches do the same thing, so
 * kind does not change the result.
 */
package channel.listeners;

import androidx.leanback.widget.Presenter;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final Presenter.ViewHolder holder;

    public FocusRunnable(Presenter.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.holder = viewHolder;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0 -> holder.view.requestFocus();
            default -> holder.view.requestFocus();
        }
    }
}
