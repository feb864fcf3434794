/*
 * Holds a tile's outer and inner relative layouts, two further views and an int variant tag.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

public final class TileLayouts {
    public final RelativeLayout container;
    public final View primaryView;
    public final RelativeLayout secondaryContainer;
    public final View secondaryView;
    public final int type;
    public TileLayouts(RelativeLayout container, View primaryView, RelativeLayout secondaryContainer, View secondaryView, int i) {
        this.type = i;
        this.container = container;
        this.primaryView = primaryView;
        this.secondaryContainer = secondaryContainer;
        this.secondaryView = secondaryView;
    }
    /**
     * Stores the same fields as the other constructor. Only the order and static types of the
     * second and third arguments differ, and those argument types decide which overload runs.
     */
    public TileLayouts(RelativeLayout container, RelativeLayout secondaryContainer, View primaryView, View secondaryView, int i) {
        this.type = i;
        this.container = container;
        this.secondaryContainer = secondaryContainer;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }
    /**
     * Every branch returns container, so any type value gives the same result.
     */
    public final RelativeLayout getContainer() {
        switch (this.type) {
            case 0: return this.container;
            case 1: return this.container;
            case 2: return this.container;
            case 3: return this.container;
            default: return this.container;
        }
    }
}
