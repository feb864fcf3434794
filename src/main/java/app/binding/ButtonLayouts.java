/*
 * Pairs an action button with its relative-layout container and an int variant tag, all fixed at
 * construction.
 */
package app.binding;

import android.widget.Button;
import android.widget.RelativeLayout;

public final class ButtonLayouts {
    public final RelativeLayout container;
    public final Button actionButton;
    public final int type;
    public ButtonLayouts(RelativeLayout container, Button actionButton, int i) {
        this.type = i;
        this.container = container;
        this.actionButton = actionButton;
    }
}
