/*
 * Holds an item's relative container, its image and text views and an int variant tag, all final
 * and set by the single constructor.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemLayouts {
    public final RelativeLayout container;
    public final ImageView imageView;
    public final TextView textView;
    public final int type;
    public ItemLayouts(RelativeLayout container, ImageView imageView, TextView textView, int i) {
        this.type = i;
        this.container = container;
        this.imageView = imageView;
        this.textView = textView;
    }
    /**
     * Every branch returns container, so any type value yields the same view.
     */
    public final RelativeLayout getContainer() {
        switch (this.type) {
            case 0: return this.container;
            case 1: return this.container;
            default: return this.container;
        }
    }
}
