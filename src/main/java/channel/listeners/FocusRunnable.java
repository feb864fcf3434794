package channel.listeners;

import androidx.leanback.widget.y0_2;

/**
 * Both kind values run the same focus request on holder.a, so kind does not change behavior.
 */
public final class FocusRunnable implements Runnable {
    public final int kind;
    public final y0_2.a_2 holder;

    public FocusRunnable(y0_2.a_2 viewHolder, int kind) {
        this.kind = kind;
        this.holder = viewHolder;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0 -> holder.a.requestFocus();
            default -> holder.a.requestFocus();
        }
    }
}
