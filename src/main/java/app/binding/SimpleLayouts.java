/*
 * Pairs a relative-layout container with one text view and an int variant tag, each fixed by the
 * constructor.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SimpleLayouts {
    public final RelativeLayout container;
    public final TextView textView;
    public final int type;
    public SimpleLayouts(RelativeLayout container, TextView textView, int i) {
        this.type = i;
        this.container = container;
        this.textView = textView;
    }
}
