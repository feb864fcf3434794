/*
 * A RelativeLayout base that holds one focus-sibling listener, replaced on each set call, and
 * leaves canHandleFocus to each subclass.
 */
package app.layout;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class FocusSiblingLayout extends RelativeLayout {
    public FocusSiblingListener focusSiblingListener = null;

    public FocusSiblingLayout(Context context) {
        super(context);
    }

    public abstract boolean canHandleFocus();

    public void setOnFocusSiblingListener(FocusSiblingListener l) {
        this.focusSiblingListener = l;
    }
}
