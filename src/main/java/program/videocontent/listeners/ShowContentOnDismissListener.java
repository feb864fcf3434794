/*
 * When a dialog is dismissed, makes the fragment's title view visible again. The same view is
 * shown when program details arrive, so the title is visible after either event.
 */
package program.videocontent.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;

public final class ShowContentOnDismissListener implements DialogInterface.OnDismissListener {
    public final ProgramVideoContentFragment fragment;

    public ShowContentOnDismissListener(ProgramVideoContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        ((RelativeLayout) this.fragment.binding.titleView).setVisibility(View.VISIBLE);
    }
}
