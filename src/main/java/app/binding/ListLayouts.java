/*
 * Holds a list row's linear container, an image, an inner linear info section and a text label,
 * plus an int variant tag, all final and fixed by the constructor.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ListLayouts {
    public final LinearLayout container;
    public final ImageView imageView;
    public final LinearLayout infoLayout;
    public final TextView textView;
    public final int type;
    public ListLayouts(LinearLayout container, ImageView imageView, LinearLayout infoLayout, TextView textView, int i) {
        this.type = i;
        this.container = container;
        this.imageView = imageView;
        this.infoLayout = infoLayout;
        this.textView = textView;
    }
}
