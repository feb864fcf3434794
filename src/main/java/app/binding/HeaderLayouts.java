/*
 * Holds the views of a header, namely a root relative layout, an image, left and right relative
 * sections and a text label. Every field is final and is assigned only by the constructor.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HeaderLayouts {
    public final RelativeLayout rootLayout;
    public final ImageView imageView;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final TextView textView;
    public HeaderLayouts(RelativeLayout rootLayout, ImageView imageView, RelativeLayout containerLayout, RelativeLayout leftLayout, RelativeLayout rightLayout, TextView textView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.textView = textView;
    }
}
