/*
 * Holds a main and a secondary relative layout, a text view and an int variant tag, all final and
 * set together by the constructor.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SeekLayouts {
    public final RelativeLayout container;
    public final RelativeLayout secondaryContainer;
    public final TextView textView;
    public final int type;
    public SeekLayouts(RelativeLayout container, RelativeLayout secondaryContainer, TextView textView, int i) {
        this.type = i;
        this.container = container;
        this.secondaryContainer = secondaryContainer;
        this.textView = textView;
    }
}
