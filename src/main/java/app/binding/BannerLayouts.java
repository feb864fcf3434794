/*
 * Groups the views of a banner, a linear row plus left and right relative sections, each set once
 * by the constructor and read directly as final fields.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class BannerLayouts {
    public final LinearLayout linearLayout;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public BannerLayouts(RelativeLayout container, LinearLayout linearLayout, RelativeLayout leftLayout, RelativeLayout rightLayout) {
        this.linearLayout = linearLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }
}
